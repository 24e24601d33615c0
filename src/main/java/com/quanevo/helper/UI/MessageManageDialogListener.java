/*
 * Confirmation-dialog listener for MessageManageActivity: the confirm button starts upgradeRom,
 * and the cancel button does nothing.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.DialogButtonListener;

class MessageManageDialogListener implements DialogButtonListener {

    final MessageManageActivity activity;

    MessageManageDialogListener(MessageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.upgradeRom();
    }

    @Override
    public void onCancel() {
    }

}
