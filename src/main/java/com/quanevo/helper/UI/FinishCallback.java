/*
 * Cancel hook for the loading dialog of CheckHistoryCallback. Cancelling the dialog finishes the
 * activity that owns the request, which is reached through the parent callback.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class FinishCallback implements DialogHelper.LoadingCancelCallback {
    final CheckHistoryCallback parent;

    FinishCallback(CheckHistoryCallback checkHistoryCallback) {
        this.parent = checkHistoryCallback;
    }

    @Override
    public void onCancel() {
        this.parent.activity.finish();
    }
}
