/*
 * Applies the reply to a device rename. On success it toasts, stores the new name on the selected
 * device and refreshes the list's time. Otherwise it toasts the server message. The loading view
 * is hidden only in onFinish, so it closes whatever the outcome.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class ChangeNameCallback extends JsonCallback {
	final ICheckCheckActivity activity;

	/**
	 * Name sent with the request. It is copied onto selectedDevice only after the server reports
	 * success.
	 */
	private final String newName;

	ChangeNameCallback(ICheckCheckActivity activity, String newName) {
		this.activity = activity;
		this.newName = newName;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(JSONObject json) {
		Logger.logDebug("changeDeviceName:", json.toString());

		if (json != null && !"".equals(json.toString())) {
			ApiResult response = new ApiResult(json);

			if (response.isSuccess()) {
				ToastHelper.show(activity, -1,
					activity.getString(R.string.
						text_modified_successfully), Toast.LENGTH_SHORT, ToastHelper.ToastType.SUCCESS);

				activity.selectedDevice.setName(newName);
				activity.devicesList.updateNowTime();
			} else if (response.code > 9999) {
				ToastHelper.show(activity, -1, response.message, Toast.LENGTH_SHORT,
					ToastHelper.ToastType.ERROR);
			} else {
				ToastHelper.show(activity, response.code, response.message, Toast.LENGTH_SHORT);
			}
		}

		super.onSuccess(json);
	}

	@Override
	public void onFailure(Throwable error, String errorMsg) {
		Logger.logDebug("failure S:", errorMsg);

		super.onFailure(error, errorMsg);
	}

	@Override
	public void onFinish() {
		activity.hideLoading();
		super.onFinish();
	}
}
