/*
 * Confirm calls switchWifi. Cancel sets onOffSwitch back to checked, which undoes the user's
 * toggle in the view without sending a request.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.DialogButtonListener;

class MyHiwifiSwitchDialogListener implements DialogButtonListener {

    final MyHiwifiActivity activity;

    MyHiwifiSwitchDialogListener(MyHiwifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.switchWifi();
    }

    @Override
    public void onCancel() {
        activity.onOffSwitch.setChecked(true);
    }

}
