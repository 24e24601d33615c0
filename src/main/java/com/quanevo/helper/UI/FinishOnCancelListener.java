/*
 * Closes the add-speed screen when the user cancels the loading dialog shown while its device list
 * loads.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class FinishOnCancelListener implements DialogHelper.LoadingCancelCallback {
	final SingleAddSpeedListCallback parent;

	FinishOnCancelListener(SingleAddSpeedListCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel() {
		parent.activity.finish();
	}
}
