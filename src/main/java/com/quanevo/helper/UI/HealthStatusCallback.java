/*
 * Applies a router health-status reply to HeathRouterActivity. The LED switch follows led_status,
 * the Wi-Fi sleep switch and time picker follow wifi_sleep_start and wifi_sleep_end, and
 * routerInfo is updated and sent out in an ordered "com.helper.updatevalue" broadcast. A loading
 * dialog is shown and dismissed around the request only when showProgress is true. parseResponse
 * returns null, so onResult casts the raw response to JSONObject.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class HealthStatusCallback implements ResultCallback {
    private final boolean showProgress;
    final HeathRouterActivity activity;

    HealthStatusCallback(HeathRouterActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void onResult(ApiResult result, Object obj, Object response) {
        if (result.isSuccess() && response != null) {
            JSONObject data_json = ((JSONObject) response).optJSONObject("app_data");
            if (data_json != null) {
                // Both times default to "0", so a missing field counts as having no schedule.
                String timeStart = data_json.optString("wifi_sleep_start", "0");
                String timeEnd = data_json.optString("wifi_sleep_end", "0");
                int led_state = data_json.optInt("led_status", 0);
                // Any value other than 0 or 1 leaves the switch as it is.
                if (led_state == 0) {
                    this.activity.ledSwitch.setChecked(false);
                } else if (led_state == 1) {
                    this.activity.ledSwitch.setChecked(true);
                }
                // The schedule counts as off only when both times are "0"; in that case
                // scheduleDisabled is set and the picker is animated with 1. Otherwise the picker
                // is animated with 0, but only if it is not already shown.
                if (timeStart.equals("0") && timeEnd.equals("0")) {
                    this.activity.scheduleDisabled = true;
                    this.activity.wifiTimeSwitch.setChecked(false);
                    this.activity.animateVisibility(this.activity.timePickerLayout, 1);
                } else {
                    this.activity.scheduleDisabled = false;
                    this.activity.wifiTimeSwitch.setChecked(true);
                    // formatClock receives the raw server value, not the default.
                    this.activity.timeStartView.setText(MiscUtils.formatClock(timeStart));
                    this.activity.timeEndView.setText(MiscUtils.formatClock(timeEnd));
                    if (!this.activity.timePickerLayout.isShown()) {
                        this.activity.animateVisibility(this.activity.timePickerLayout, 0);
                    }
                }
                // Without routerInfo, the views are still updated but no broadcast is sent.
                if (this.activity.routerInfo != null) {
                    this.activity.routerInfo.setSleepStart(timeStart);
                    this.activity.routerInfo.setSleepEnd(timeEnd);
                    this.activity.routerInfo.setLedStatus(led_state);
                    Intent intent = new Intent();
                    intent.setAction("com.helper.updatevalue");
                    intent.putExtra("type", "updateHeath");
                    intent.putExtra("routerInfo", this.activity.routerInfo);
                    // The "type" extra "updateHeath" tells this broadcast apart from the "led" and
                    // "wifi_time" broadcasts that other callbacks send on the same action.
                    this.activity.sendOrderedBroadcast(intent, null);
                    Logger.logDebug("REQUEST->", "FAGUAHKFJAKFJSKAFA");
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (this.showProgress) {
            DialogHelper.showLoadingDialog(this.activity, null);
        }
    }

    @Override
    public void onFinish(ApiResult result) {
        if (this.showProgress) {
            DialogHelper.dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(Throwable throwable, String error) {
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return null;
    }
}
