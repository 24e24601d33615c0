package com.quanevo.helper.UI.view.util;

import android.app.Dialog;

/**
 * The dialog that shows a check-up result.
 */
public class ResultDialog {

	private Dialog dialog;

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
