/*
 * Drives a request that saves the Wi-Fi sleep schedule. The switch is locked and a loading dialog
 * is shown from onStart until onFinish. On success it stores the two displayed times in timePrefs,
 * sets the switch and picker from activity.timeStart and timeEnd, shows a toast and broadcasts a
 * "wifi_time" update. On failure, restoreWifiTimeSwitch puts the switch back and an error toast is
 * shown.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;

import org.json.JSONObject;

class WifiTimeSaveCallback implements ResultCallback {
    private final boolean showProgress;
    final HeathRouterActivity activity;

    WifiTimeSaveCallback(HeathRouterActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void onStart() {
        activity.wifiTimeSwitch.setClickable(false);
        DialogHelper.showLoadingDialog(activity, null);
    }

    @Override
    public void onResult(ApiResult result, Object obj, Object result1) {
        if (result.isSuccess()) {
            Intent intent = new Intent();
            intent.setAction("com.helper.updatevalue");
            // The editor is kept in activity.prefsEditor. commit writes synchronously, so the
            // times are stored before the broadcast goes out.
            activity.prefsEditor = activity.timePrefs.edit();
            // The texts are saved before the views are changed further down, so they hold what was
            // on screen when the reply arrived.
            activity.prefsEditor.putString("timestart", activity.timeStartView.getText().toString());
            activity.prefsEditor.putString("endtime", activity.timeEndView.getText().toString());
            activity.prefsEditor.commit();
            // Both times at "0" mean the schedule was cancelled, so the picker is hidden with 1
            // and the switch is unchecked. Any other pair checks the switch and shows the picker
            // with 0.
            if (activity.timeStart.equals("0") && activity.timeEnd.equals("0")) {
                activity.animateVisibility(activity.timePickerLayout, 1);
                activity.wifiTimeSwitch.setChecked(false);
                ToastHelper.show(activity, -1, activity.getString(R.string.text_cancel_timing_successfully), 0, ToastHelper.ToastType.SUCCESS);
            } else {
                activity.wifiTimeSwitch.setChecked(true);
                activity.animateVisibility(activity.timePickerLayout, 0);
                ToastHelper.show(activity, -1, activity.getString(R.string.text_timing_success), 0, ToastHelper.ToastType.SUCCESS);
            }
            intent.putExtra("type", "wifi_time");
            // The extras carry timeStart and timeEnd, not the displayed text.
            intent.putExtra("wifi_sleep_start", activity.timeStart);
            intent.putExtra("wifi_sleep_end", activity.timeEnd);
            activity.sendOrderedBroadcast(intent, null);
            // Only the view the user tapped last gets its pending text; the other keeps what it
            // shows.
            if (activity.lastClickedView == activity.timeStartView) {
                activity.timeStartView.setText(activity.pendingStartTime);
            } else if (activity.lastClickedView == activity.timeEndView) {
                activity.timeEndView.setText(activity.pendingEndTime);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, String error) {
        activity.restoreWifiTimeSwitch(this.showProgress);
        ToastHelper.show(activity, -1, activity.getString(R.string.text_operation_failed), 0);
    }

    @Override
    public void onFinish(ApiResult result) {
        activity.wifiTimeSwitch.setClickable(true);
        DialogHelper.dismissLoadingDialog();
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return null;
    }
}
