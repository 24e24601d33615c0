package com.quanevo.helper.UI.view.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * Builds a plain alert with one button, shown as a system alert (its caller has only the
 * application context).
 */
public class DialogFactory {

	public static Dialog createDialog(Context context, String title, String message, String positive,
			String negative, int iconRes) {
		// A button with a null listener still closes the dialog when tapped.
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, null).create();
		// The window type has to be set before show(); a system alert window needs the overlay
		// permission on the app.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return dialog;
	}
}
