/*
 * Handles the reply that starts a speed test for HealthExamActivity. The reply's code and msg are
 * stored. On code 0 the returned actid goes onto examData and the activity is asked for the first
 * step result. The other callbacks only pass through to JsonCallback.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CesuCallback extends JsonCallback {
	final HealthExamActivity activity;
	/**
	 * Starts at -3 and changes only when a non-null reply arrives; -1 then marks a missing code or
	 * a parse failure.
	 */
	private int resultCode=-3;

	CesuCallback(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		if (response != null) {
			Logger.logDebug(
					"cesu_list:",
					response.toString());
			try {
				resultCode = response.isNull("code") ? -1 : response
						.getInt("code");
				activity.routerPath = response.isNull("msg") ? ""
						: response.getString("msg");
				if (resultCode == 0) {
					String actId = response.isNull("actid") ? ""
							: response.getString("actid");
					activity.examData.setActId(actId);
					activity.requestStepResult();
				}
			} catch (JSONException e) {
				resultCode = -1;
				e.printStackTrace();
			}
		}
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFailure(Throwable error, String message) {
		super.onFailure(error, message);
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}
}
