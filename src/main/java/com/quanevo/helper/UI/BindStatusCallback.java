/*
 * Handles a JSON reply for ICheckCheckActivity2. The loading view is shown on start, then the
 * reply is checked through ApiResult in three stages: it must be valid, it must have data, and it
 * must carry a success code. Every path hides the loading view before it acts. An invalid reply
 * ends quietly, with no dialog or toast.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;

import org.json.JSONObject;

/**
 * Reply to delete_pc_schedule. No data, an error code, or a failure all show the bind dialog; an OK
 * code clears the device's schedule.
 */
class BindStatusCallback extends JsonCallback {
    final ICheckCheckActivity2 activity;

    BindStatusCallback(ICheckCheckActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();

        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json != null) {
            ApiResult apiResultCode = new ApiResult(json);
            // An invalid reply returns before super.onSuccess, so the base class never sees it.
            // Only the loading view is hidden.
            if (!apiResultCode.isValid()) {
                activity.hideLoading();
                return;
            }

            if (!apiResultCode.hasData()) {
                activity.hideLoading();
                activity.showBindDialog(activity, true, "please bind and try again");
                return;
            }

            // The loading view is hidden before clearDeviceSchedule or the toast runs.
            activity.hideLoading();

            boolean isCodeOk = apiResultCode.isSuccess();
            if (isCodeOk) {
                activity.clearDeviceSchedule();
            } else {
                // The error toast uses the reply's code, message, type and extra on the
                // application context. The bind dialog then opens on top of it.
                ToastHelper.show(activity.getApplicationContext(),
                        apiResultCode.code, apiResultCode.message, apiResultCode.type, apiResultCode.extra, 0, ToastHelper.ToastType.ERROR);
                activity.showBindDialog(activity, true, "please bind and try again");
            }
        }

        super.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable error, String errorMsg) {
        activity.hideLoading();
        // A transport failure toasts the raw errorMsg with code -1. It hides loading first and
        // opens the bind dialog last, after the base handler.
        ToastHelper.show(activity, -1,
                errorMsg, Toast.LENGTH_SHORT);

        super.onFailure(error, errorMsg);
        activity.showBindDialog(activity, true, "please bind and try again");
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
