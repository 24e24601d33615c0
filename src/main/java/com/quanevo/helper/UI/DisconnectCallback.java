/*
 * Handles the reply to a disconnect request from ICheckCheckOneActivity. On success it toasts,
 * sends a "close" action for currentDevice and finishes the activity; any other code only toasts.
 * Loading is shown on start and hidden in onFinish, whatever the outcome.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class DisconnectCallback extends JsonCallback {
	final ICheckCheckOneActivity activity;

	/**
	 * Holds the last parsed reply. It starts as an empty ApiResult and is replaced on each
	 * non-empty reply.
	 */
	ApiResult response = new ApiResult();

	DisconnectCallback(ICheckCheckOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showLoading();
		super.onStart();
	}

	@Override
	public void onSuccess(JSONObject json) {
		Logger.logDebug("Link:", json.toString());

		do {
			// A null or empty reply breaks out of the block and goes straight to super.onSuccess.
			if (json == null || "".equals(json.toString())) {
				break;
			}

			response = new ApiResult(json);
			if (response.isSuccess()) {
				String info = activity.getString(R.string.text_disconnected_the_device_successfully);
				ToastHelper.show(activity, -1, info, Toast.LENGTH_SHORT);
				activity.sendAction(activity.currentDevice, "close");
				activity.finish();
			} else if (response.code > 9999) {
				ToastHelper.show(activity, -1,
					response.message, Toast.LENGTH_SHORT);
			} else {
				ToastHelper.show(activity, response.code, response.message, Toast.LENGTH_SHORT);
			}
		} while (false);

		super.onSuccess(json);
	}

	@Override
	public void onFailure(Throwable error, String errorMsg) {
		Logger.logDebug("failure S:", errorMsg);

		// A null or empty errorMsg produces no toast.
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastHelper.show(activity, -1,
				errorMsg, Toast.LENGTH_SHORT);
		}

		super.onFailure(error, errorMsg);
	}

	@Override
	public void onFinish() {
		activity.hideLoading();
		super.onFinish();
	}
}
