/*
 * Handles the response to the speed-test list request for OptimizeDetailActivity. On a successful
 * result it copies the returned actid into the activity's speedTestObject. When the request
 * finishes it starts the activity's progress animation, and that step does not depend on success.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CesuListHandler extends JsonCallback {
	final OptimizeDetailActivity activity;
	
	/**
	 * Starts as an empty ApiResult and is replaced only when a non-null response arrives.
	 */
	ApiResult result = new ApiResult();
	
	CesuListHandler(OptimizeDetailActivity activity){
		this.activity = activity;
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		if (response != null) {
			Logger.logDebug("cesu_list:", response.toString());
			try {
				result = new ApiResult(response);
				if (result.isSuccess()) {
					// A missing or JSON-null actid is stored as an empty string instead of
					// throwing.
					String actid = response.isNull("actid") ? "": response.getString("actid");
					activity.speedTestObject.setActId(actid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onSuccess(statusCode, response);
	}

	

	@Override
	public void onFailure(Throwable th, String content) {

		super.onFailure(th,content);
	}

	@Override
	public void onFinish() {
		activity.startProgressAnimation();
		super.onFinish();
	}

}
