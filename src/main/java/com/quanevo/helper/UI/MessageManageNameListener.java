/*
 * Passes the confirmed text from ChangeNameEditText to renameDevice unchanged, so empty or
 * unchanged names go through as typed.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.ChangeNameEditText;

class MessageManageNameListener implements ChangeNameEditText.OnConfirmListener {

    final MessageManageActivity activity;

    MessageManageNameListener(MessageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        activity.renameDevice(text);
    }

}
