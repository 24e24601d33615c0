/*
 * Dialog button listener: confirming asks ICheckCheckActivity2 to bind parent control, and
 * cancelling does nothing.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class ActivityProgressListener implements DialogHelper.DialogButtonListener {
	final ICheckCheckActivity2 activity;

	ActivityProgressListener(ICheckCheckActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onSure() {
		activity.bindParentControl();
	}

	@Override
	public void onCancel() {

	}
}
