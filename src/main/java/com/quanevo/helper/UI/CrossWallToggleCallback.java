/*
 * Drives the cross switch on OneKeyCrossWallActivity through an API request. onStart locks the
 * switch and shows a spinner, and onFinish unlocks the switch and hides the spinner. On success
 * the switch position is set from activity.crossMode, and an ordered broadcast carries the new
 * state as wifi_txpwr_status. On failure the switch is flipped back and an error toast is shown.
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

class CrossWallToggleCallback implements ResultCallback {
	
	final OneKeyCrossWallActivity activity;
	
	CrossWallToggleCallback(OneKeyCrossWallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(ApiResult result, Object view, Object responObject) {
		Logger.logDebug("hehe", responObject.toString());
		if(result.isSuccess()){
			ToastHelper.show(activity, -1, activity.getString(R.string.text_successful_operation), Toast.LENGTH_SHORT, ToastType.SUCCESS);
			// A crossMode of "max" maps to state 0 and "140" maps to state 1. Any other mode keeps
			// the previous pendingState.
			if("max".equals(activity.crossMode)){
				activity.pendingState = 0;
			}else if("140".equals(activity.crossMode)){
				activity.pendingState = 1;
			}
			if (activity.pendingState == 0) {
				activity.crossSwitch.setChecked(false);
			}else if (activity.pendingState == 1) {
				activity.crossSwitch.setChecked(true);
			}
			Intent intent = new Intent();
			intent.setAction("com.helper.updatevalue");
			intent.putExtra("type", "cross");
			intent.putExtra("wifi_txpwr_status", activity.pendingState);
			// Ordered broadcast, so receivers of com.helper.updatevalue get it one at a time in
			// priority order.
			activity.sendOrderedBroadcast(intent, null);			
		}
	}

	@Override
	public void onStart() {
		activity.crossSwitch.setClickable(false);
		activity.crossProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish(ApiResult result) {
		activity.crossSwitch.setClickable(true);
		activity.crossProgress.setVisibility(View.GONE);
	}

	@Override
	public void onFailure(Throwable t, String content) {
		activity.crossSwitch.setChecked(!activity.crossSwitch.isChecked());
		ToastHelper.show(activity, -1, activity.getString(R.string.text_operation_failed), Toast.LENGTH_SHORT, ToastType.ERROR);
		
	}

	@Override
	public Object parseResponse(JSONObject response) {
		return null;
	}

}
