/*
 * Forwards the text confirmed in the rename field to the activity's renameDevice, unchanged.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.ChangeNameEditText;

class NameChangeListener implements ChangeNameEditText.OnConfirmListener {
	final ICheckCheckOneActivity activity;

	NameChangeListener(ICheckCheckOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String text) {
		activity.renameDevice(text);
	}
}
