/*
 * Drives oneKeyCrossSwitch around a router setting request on HeathRouterActivity: onStart locks
 * the switch and shows a spinner, and onFinish unlocks it and hides the spinner. On success, the
 * activity's speedLimit picks selectedIndex, the switch is set to match, and an ordered broadcast
 * carries the new index. On failure the switch is flipped back and an error toast is shown.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;

import org.json.JSONObject;

class RouterSettingCallback implements ResultCallback {
	final HeathRouterActivity activity;

	RouterSettingCallback(HeathRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ApiResult result, Object target,
			Object extraData) {
		if (result.isSuccess()) {
			ToastHelper.show(activity, -1,
                    activity.getString(R.string.text_successful_operation), 0,
                    ToastHelper.ToastType.SUCCESS);

			// Only "max" and "140" change selectedIndex; any other speedLimit keeps the previous
			// index, and the switch is then set from that index.
			if ("max".equals(activity.speedLimit)) {
				 activity.selectedIndex=0;
			} else if ("140".equals(activity.speedLimit)) {
				activity.selectedIndex=1;
			}
			if (activity.selectedIndex==0) {
				activity.oneKeyCrossSwitch.setChecked(false);
			} else if (activity.selectedIndex==1) {
				activity.oneKeyCrossSwitch.setChecked(true);
			}
			// Receivers get the index under wifi_txpwr_status; for example, speedLimit "140" sends
			// 1 and checks the switch.
			Intent intent = new Intent();
			intent.setAction("com.helper.updatevalue");
			intent.putExtra("type", "cross");
			intent.putExtra("wifi_txpwr_status", activity.selectedIndex);
			activity.sendOrderedBroadcast(intent, null);
		}
	}

	@Override
	public void onStart() {
		activity.oneKeyCrossSwitch.setClickable(false);
		activity.onKeyCrossProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish(ApiResult result) {
		activity.oneKeyCrossSwitch.setClickable(true);
		activity.onKeyCrossProgress.setVisibility(View.GONE);
	}

	@Override
    public void onFailure(Throwable error, String content) {
        activity.oneKeyCrossSwitch.setChecked(!activity.oneKeyCrossSwitch
                .isChecked());
        ToastHelper.show(activity, -1,
                activity.getString(R.string.text_operation_failed), 0,
                ToastHelper.ToastType.ERROR);
	}

	@Override
	public Object parseResponse(JSONObject response) {
		return null;
	}
}
