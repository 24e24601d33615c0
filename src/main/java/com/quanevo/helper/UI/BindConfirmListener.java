/*
 * Cancel hook for the loading dialog of a router bind request: cancelling the dialog cancels the
 * activity's pending HTTP requests.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class BindConfirmListener implements DialogHelper.LoadingCancelCallback{
    final RouterBindCallback parent;

    BindConfirmListener(RouterBindCallback parent){
        this.parent = parent;
    }
    @Override
    public void onCancel() {
        parent.activity.httpClient.cancelRequests(parent.activity, true);
    }
}
