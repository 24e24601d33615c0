/*
 * Dialog button handler for the time editor that takes no action of its own when clicked.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateTimeActivity activity;

	CancelClickListener(UpdateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
