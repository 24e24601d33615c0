/*
 * Dialog button handler for the settings screen that only closes the dialog it was attached to.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	DismissClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss(); // 关闭对话框
	}
}
