/*
 * Handles the save of a device's new name. onStart shows a loading dialog without a cancel
 * callback, and onFinish dismisses it. On success it toasts, renames the activity's current device
 * and title, then reports the change as an activity result or through sendAction. On failure it
 * only shows an error toast.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.R;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.DialogHelper.LoadingCancelCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;

import org.json.JSONObject;

class DeviceNameSaveCallback implements ResultCallback {
    /**
     * The name sent in the request; it is applied locally only after a successful result.
     */
    private final String deviceName;

    DeviceNameSaveCallback(ICheckCheckOneActivity activity,
                           String deviceName2) {
        this.activity = activity;
        this.deviceName = deviceName2;
    }

    @Override
    public void onResult(ApiResult result, Object data, Object extra) {
        if (result.isSuccess()) {
            ToastHelper.show(this.activity, -1, this.activity.getString(R.string.text_successful_operation), 0, ToastHelper.ToastType.SUCCESS);
            this.activity.currentDevice.setName(this.deviceName);
            this.activity.setTitle(this.deviceName);
            // When opened from a push message, the new name goes back through result code 9031.
            // Otherwise the changed device goes back to the traffic list as result 1281.
            if ("PUSH_MESSAGE".equals(this.activity.source)) {
                Intent intent = new Intent();
                intent.putExtra("devName", this.deviceName);
                this.activity.setResult(9031, intent);
            } else {
                this.activity.sendAction(this.activity.currentDevice, null);
            }
        } else if (result.code > 9999) {
            ToastHelper.show(this.activity, -1, result.message, 0, ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.show(this.activity, result.code, result.message, 0, ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public Object parseResponse(JSONObject jsonObject) {
        return null;
    }

    /**
     * Transport failures show nothing from this callback.
     */
    @Override
    public void onFailure(Throwable e, String errorResponse) {
    }

    @Override
    public void onStart() {
        // No cancel callback is given, unlike the chart callbacks, where cancelling the dialog
        // finishes the activity.
        DialogHelper.showLoadingDialog(this.activity, (LoadingCancelCallback) null);
    }

    @Override
    public void onFinish(ApiResult result) {
        DialogHelper.dismissLoadingDialog();
    }

    /** 引用到Activity上下文 */
    final ICheckCheckOneActivity activity;
}
