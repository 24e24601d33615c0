/*
 * Confirm listener for ChangeNameEditText. It passes the confirmed name unchanged to the
 * activity's renameDevice.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.ChangeNameEditText;

class NameEditCallbackAdapter implements ChangeNameEditText.OnConfirmListener {
    final ICheckCheckActivity activity;

    NameEditCallbackAdapter(ICheckCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String newName) {
        this.activity.renameDevice(newName);
    }
}
