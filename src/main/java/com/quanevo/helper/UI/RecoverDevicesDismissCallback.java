/*
 * Cancel hook for the recover-devices loading dialog: cancelling the dialog closes the screen.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class RecoverDevicesDismissCallback implements DialogHelper.LoadingCancelCallback {
    final RecoverDevicesActivity activity;

    RecoverDevicesDismissCallback(RecoverDevicesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel() {
        this.activity.finish();
    }
}
