/*
 * Callback for a request that disconnects the selected device. It shows the activity's loading
 * state on start and hides it on finish. On success it shows a toast, raises the blacklist count
 * in the title, marks selectedDevice as offline and wireless, and refreshes the time in
 * devicesList.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class DisconnectDeviceCallback extends JsonCallback {
    final ICheckCheckActivity activity;

    DisconnectDeviceCallback(ICheckCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.showLoading();
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {
        Logger.logDebug("Link:", response.toString());
        // A reply whose text is empty gets no handling apart from the superclass call.
        if (response != null && !"".equals(response.toString())) {
            ApiResult result = new ApiResult(response);
            if (result.isSuccess()) {
                ToastHelper.show(this.activity, -1, this.activity.getString(R.string.text_disconnected_the_device_successfully), 0);
                // The pre-increment makes the title show the new count, so a count of 2 appears as
                // "(3)".
                this.activity.setRightText2(new StringBuilder(String.valueOf(this.activity.getString(R.string.text_blacklist))).append("(").append(String.valueOf(++this.activity.blacklistCount)).append(")").toString());
                this.activity.selectedDevice.setOnline(false);
                this.activity.selectedDevice.setWireless(true);
                this.activity.devicesList.updateNowTime();
            } else if (result.code > 9999) {
                ToastHelper.show(this.activity, -1, result.message, 0);
            } else {
                ToastHelper.show(this.activity, result.code, result.message, 0);
            }
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable throwable, String error) {
        Logger.logDebug("failure S:", error);
        TextUtils.isEmpty(error);
        super.onFailure(throwable, error);
    }

    @Override
    public void onFinish() {
        // Balances the showLoading call made in onStart.
        this.activity.hideLoading();
        super.onFinish();
    }
}
