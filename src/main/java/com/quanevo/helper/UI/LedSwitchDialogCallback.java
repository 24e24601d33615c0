package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.LoadingDialog;

/**
 * When the dialog is confirmed, resets the layout and then flips the LED switch.
 */
class LedSwitchDialogCallback implements LoadingDialog.DialogListener {
    final HeathRouterActivity activity;

    LedSwitchDialogCallback(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The layout is reset before the flip, so the flip is the last change to the switch.
        this.activity.initLayout();
        if (this.activity.ledSwitch.isChecked()) {
            this.activity.ledSwitch.setChecked(false);
        } else {
            this.activity.ledSwitch.setChecked(true);
        }
    }
}
