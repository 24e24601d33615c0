/*
 * Cancel handler for CheckOneCallback's loading dialog; cancelling finishes the owning callback's
 * activity.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.LoadingCancelCallback;

class CheckOneFinishListener implements LoadingCancelCallback {

    @Override
    public void onCancel() {
        this.owner.activity.finish();
    }

    CheckOneFinishListener(CheckOneCallback owner) {
        this.owner = owner;
    }

    final CheckOneCallback owner;
}
