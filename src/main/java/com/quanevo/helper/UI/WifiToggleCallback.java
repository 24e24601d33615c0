/*
 * Follows a Wi-Fi on/off request from MyHiwifiActivity. onStart shows a spinner and locks the
 * switch, and onFinish undoes both. On success it records the switch position as wifiStatus 1 or 0
 * and broadcasts a wifiChange update with the router id. On an error result or a failed request,
 * the switch is flipped back.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class WifiToggleCallback implements ResultCallback {

	final MyHiwifiActivity activity;
	
	WifiToggleCallback(MyHiwifiActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		activity.onOffProgress.setVisibility(View.VISIBLE);
		activity.onOffSwitch.setClickable(false);
	}

	@Override
	public Object parseResponse(JSONObject response) {
		return null;
	}

	@Override
	public void onResult(ApiResult result, Object view, Object responObject) {
		Logger.logDebug("hehe", responObject.toString());
		if(result.isSuccess()){
			ToastHelper.show(activity, -1, activity.getString(R.string.text_successful_operation), Toast.LENGTH_SHORT, ToastType.SUCCESS);
			// The switch's checked state becomes the new status: checked gives 1 and unchecked
			// gives 0.
			if(activity.onOffSwitch.isChecked()){
				activity.routerInfo.setWifiStatus(1);
			}else{
				activity.routerInfo.setWifiStatus(0);
			}
          Intent intent = new Intent();
  		intent.putExtra("type", "wifiChange");
  		// Sent as a boolean, unlike the 1 or 0 stored in routerInfo.
  		intent.putExtra("wifiStatus", activity.onOffSwitch.isChecked());
  		intent.putExtra("rid", activity.routerInfo.getRouterId());
  		intent.setAction("com.helper.updatevalue");
  		activity.sendBroadcast(intent);
		}else{
			// Codes above 9999 show the server message instead of a message looked up by code.
			if(result.code > 9999){
				ToastHelper.show(activity, -1, result.message, Toast.LENGTH_SHORT);
				// Flips the switch back; the ternary is the same as plain negation.
				activity.onOffSwitch.setChecked((!activity.onOffSwitch.isChecked())?true:false);
			}else{
				ToastHelper.show(activity, result.code, "", Toast.LENGTH_SHORT);
				activity.onOffSwitch.setChecked((!activity.onOffSwitch.isChecked())?true:false);
			}
		}
	}

	@Override
	public void onFailure(Throwable t, String content) {
		ToastHelper.show(activity, -1, activity.getString(R.string.text_operation_failed), Toast.LENGTH_SHORT, ToastType.ERROR);
		// A failed request also reverts the toggle, after a generic error toast.
		activity.onOffSwitch.setChecked(!activity.onOffSwitch.isChecked());
	}

	@Override
	public void onFinish(ApiResult result) {
		activity.onOffProgress.setVisibility(View.GONE);
		activity.onOffSwitch.setClickable(true);
	}


}
