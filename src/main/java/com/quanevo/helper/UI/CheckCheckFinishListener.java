/*
 * Cancel handler for CheckCheckCallback's loading dialog; cancelling finishes the activity reached
 * through the owning callback.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.LoadingCancelCallback;

class CheckCheckFinishListener implements LoadingCancelCallback {

    @Override
    public void onCancel() {
        this.owner.activity.finish();
    }

    CheckCheckFinishListener(CheckCheckCallback owner) {
        this.owner = owner;
    }

    final CheckCheckCallback owner;
}
