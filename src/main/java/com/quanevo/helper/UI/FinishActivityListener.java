/*
 * Cancel handler for DeviceListCallback's loading dialog: cancelling the dialog finishes the
 * owning activity.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class FinishActivityListener implements DialogHelper.LoadingCancelCallback {
	final DeviceListCallback owner;

	FinishActivityListener(DeviceListCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		owner.activity.finish();
	}
}
