/*
 * Drives a request that sets the router LED. The switch is made unclickable and a loading dialog
 * is shown until onFinish restores both. On success it shows a toast and broadcasts a "led"
 * update; on failure it shows an error toast and flips the switch back.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class LedSetCallback implements ResultCallback {
    final HeathRouterActivity activity;

    LedSetCallback(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.ledSwitch.setClickable(false);
        DialogHelper.showLoadingDialog(this.activity, null);
    }

    @Override
    public void onResult(ApiResult result, Object obj, Object response) {
        Logger.logDebug("setled", response.toString());
        if (result.isSuccess()) {
            ToastHelper.show(this.activity, -1, this.activity.getString(R.string.text_successful_operation), 0, ToastHelper.ToastType.SUCCESS);
            Intent intent = new Intent();
            intent.setAction("com.helper.updatevalue");
            intent.putExtra("type", "led");
            // The status extra is parsed from timeSwitchState, so that string must hold an integer
            // or parseInt throws NumberFormatException.
            intent.putExtra("status", Integer.parseInt(this.activity.timeSwitchState));
            this.activity.sendOrderedBroadcast(intent, null);
        }
    }

    @Override
    public void onFailure(Throwable throwable, String error) {
        ToastHelper.show(this.activity, -1, this.activity.getString(R.string.text_operation_failed), 0, ToastHelper.ToastType.ERROR);
        // Inverting the switch restores the state it had before the user's toggle.
        this.activity.ledSwitch.setChecked(!this.activity.ledSwitch.isChecked());
    }

    @Override
    public void onFinish(ApiResult result) {
        this.activity.ledSwitch.setClickable(true);
        DialogHelper.dismissLoadingDialog();
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return null;
    }
}
