/*
 * Checks the reply with the same three ApiResult stages as BindStatusCallback, but hides the
 * loading view at different points. On an OK code, updateParentControlState runs while loading is
 * still shown, and the hideLoading after the branch removes it. On an error code, control reaches
 * that hideLoading a second time.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;

import org.json.JSONObject;

/**
 * Reply to enable/disable_pc_schedule: same as BindStatusCallback, but an OK code calls
 * updateParentControlState instead of clearDeviceSchedule.
 */
class BindStatusRetryCallback extends JsonCallback {
    final ICheckCheckActivity2 activity;

    BindStatusRetryCallback(ICheckCheckActivity2 activity) {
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
            if (!apiResultCode.isValid()) {
                activity.hideLoading();
                return;
            }

            // The bind dialog is shown before hideLoading here, the reverse of the order in
            // BindStatusCallback.
            if (!apiResultCode.hasData()) {
                activity.showBindDialog(activity, true, "please bind and try again");
                activity.hideLoading();
                return;
            }

            boolean isCodeOk = apiResultCode.isSuccess();
            if (isCodeOk) {
                activity.updateParentControlState();
            } else {
                // Error path: toast with the reply's fields, hide loading, then show the bind
                // dialog. Control then falls through to the shared hideLoading below.
                ToastHelper.show(activity.getApplicationContext(),
                        apiResultCode.code, apiResultCode.message, apiResultCode.type, apiResultCode.extra, 0, ToastHelper.ToastType.ERROR);
                activity.hideLoading();
                activity.showBindDialog(activity, true, "please bind and try again");
            }

            // Hides the loading view after updateParentControlState as well.
            activity.hideLoading();
        }

        super.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable error, String errorMsg) {
        // Failure toasts the raw errorMsg with code -1 before hiding loading. super.onFailure runs
        // before the bind dialog opens.
        ToastHelper.show(activity, -1,
                errorMsg, Toast.LENGTH_SHORT);

        activity.hideLoading();
        super.onFailure(error, errorMsg);
        activity.showBindDialog(activity, true, "please bind and try again");
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
