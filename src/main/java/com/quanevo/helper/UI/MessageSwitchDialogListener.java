/*
 * Handles the dialog about turning off one switch. When switch_id is -1, confirm rebuilds the
 * layout with initLayout. Any other id is passed to trackClosePush and sent to changeSwitchStatus
 * with state 0. Cancel calls applySwitchState with state 1, even for -1.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.DialogButtonListener;

class MessageSwitchDialogListener implements DialogButtonListener {

    final MessageSwitchActivity activity;
    private final int switch_id;

    MessageSwitchDialogListener(MessageSwitchActivity activity, int switch_id) {
        this.activity = activity;
        this.switch_id = switch_id;
    }

    @Override
    public void onSure() {
        if (switch_id == -1){
            activity.initLayout();
        }else {
            activity.trackClosePush(String.valueOf(switch_id));
            activity.changeSwitchStatus(switch_id, 0);
        }
    }

    @Override
    public void onCancel() {
        activity.applySwitchState(switch_id, 1);
    }

}
