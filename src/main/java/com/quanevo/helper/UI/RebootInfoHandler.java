/*
 * Handles the reboot request from MyHiwifiActivity, with a loading dialog shown from onStart to
 * onFinish. A successful result stores its code in the static rebootResult and starts the
 * countdown and the rebooting notice. A failed result or a request failure clears the activity's
 * rebooting flag.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class RebootInfoHandler extends JsonCallback {
	
	final MyHiwifiActivity activity;
	
	ApiResult result = new ApiResult();

	RebootInfoHandler(MyHiwifiActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		activity.showLoadingDialog();
		super.onStart();
	}
	
	@Override
	public void onSuccess(int statusCode, JSONObject response) {

		Logger.logDebug("rebootInfo:", String.valueOf(response));
		if (response != null && !"".equals(response.toString())) {
			result = new ApiResult(response);
			// An invalid result returns early, before super.onSuccess, and leaves rebooting
			// unchanged.
			if(!result.isValid())
				return;
			if( result.isSuccess()){
				// 重启成功
				MyHiwifiActivity.rebootResult = result.code;
				activity.showRebootCountdown();
				activity.notifyRebooting();
			}else{
				// 重启失败
				activity.rebooting = false;
				// -1 is the value rebootResult takes when the reboot fails.
				MyHiwifiActivity.rebootResult = -1;
			}
		}
		super.onSuccess(statusCode,response);
	}

	@Override
	public void onFailure(Throwable e, String response) {
		Logger.logDebug("failure S:", response);
		// Only a non-empty failure body is toasted; the rebooting flag is cleared either way.
		if(!TextUtils.isEmpty(response))
			ToastHelper.show(activity, -1, response, Toast.LENGTH_SHORT);
		activity.rebooting = false;
		super.onFailure(e,response);
	}

	@Override
	public void onFinish() {
		activity.hideLoadingDialog();
		super.onFinish();
	}




}
