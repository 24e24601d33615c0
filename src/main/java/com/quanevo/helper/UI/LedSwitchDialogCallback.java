/*
 * Inverts ledSwitch when the dialog is confirmed: a checked switch becomes unchecked, and an
 * unchecked one becomes checked.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.LoadingDialog;

/**
 * When the dialog is confirmed, flips the LED switch.
 */
class LedSwitchDialogCallback implements LoadingDialog.DialogListener {
    final HeathRouterActivity activity;

    LedSwitchDialogCallback(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // This if/else has the same effect as setChecked(!isChecked()), which LedToggleRunnable
        // uses.
        if (this.activity.ledSwitch.isChecked()) {
            this.activity.ledSwitch.setChecked(false);
        } else {
            this.activity.ledSwitch.setChecked(true);
        }
    }
}
