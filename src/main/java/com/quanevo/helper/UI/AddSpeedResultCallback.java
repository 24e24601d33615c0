/*
 * Handles the server reply to an add-speed request. It logs a non-null JSON body, wraps it in
 * ApiResult and shows an error toast with the result's code and message when success is not
 * reported.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class AddSpeedResultCallback extends JsonCallback{
	final SingleAddSpeedActivity activity;

	AddSpeedResultCallback(SingleAddSpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		super.onFailure(t, strMsg);
	}

	@Override
	public void onSuccess(int code, JSONObject response) {
		super.onSuccess(code, response);
		if(response!=null){
			Logger.logDebug("addSpeedResult:",response.toString());
			ApiResult resp = new ApiResult(response);
			// Only failures reach the user; a successful reply shows nothing, and start, failure
			// and finish just defer to the base callback.
			if(!resp.isSuccess()){
				ToastHelper.show(activity, resp.code, resp.message, Toast.LENGTH_SHORT, ToastHelper.ToastType.ERROR);
			}

		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

}
