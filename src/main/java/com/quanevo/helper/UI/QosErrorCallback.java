package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.model.PromptDialog;

/**
 * Shows a server error in detail and, for request type 0, turns the switch back to its previous state.
 */
class QosErrorCallback implements PromptDialog.ResultCallback {
    final QosManagerActivity activity;

    private final int requestType;

    QosErrorCallback(QosManagerActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }
    @Override
    public void onResponse(ApiResult apiResult) {
        ToastHelper.show(activity, apiResult.code, apiResult.message, apiResult.type,
                apiResult.extra, Toast.LENGTH_SHORT, ToastHelper.ToastType.ERROR);
        if (requestType == 0) {
            // Type 0 is the on/off switch request, so a failure undoes the toggle.
            activity.slideSwitch.setChecked(!activity.slideSwitch.isChecked());
        }
    }
}
