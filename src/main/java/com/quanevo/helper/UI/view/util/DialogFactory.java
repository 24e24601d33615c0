package com.quanevo.helper.UI.view.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * Builds a plain alert; from a context that is not an activity it is shown as a system alert.
 */
public class DialogFactory {

	public static Dialog createDialog(Context context, String title, String message, String positive,
			String negative, int iconRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, null);
		if (negative != null) {
			builder.setNegativeButton(negative, null);
		}
		if (iconRes > 0) {
			builder.setIcon(iconRes);
		}
		Dialog dialog = builder.create();
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		return dialog;
	}
}
