/*
 * Loading-dialog cancel callback that finishes the main activity reached through the owning
 * MobileViewCallback, so cancelling that wait closes the screen.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class FinishActivityCallback implements DialogHelper.LoadingCancelCallback {
    final MobileViewCallback owner;

    FinishActivityCallback(MobileViewCallback mobileViewCallback){
        owner = mobileViewCallback;
    }

    @Override
    public void onCancel() {
        owner.activity.finish();
    }
}
