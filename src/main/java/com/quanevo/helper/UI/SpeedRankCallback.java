/*
 * Handles the speed ranking reply and, on success, stores remark and remark_percent on examData.
 * onFinish pairs with ExamScoreCallback through connected and paused. If the score reply has
 * already set connected, it fills the bar to screenWidth and sends message 0x101; otherwise it
 * sets paused so the score callback does this later.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SpeedRankCallback extends JsonCallback {
	final HealthExamActivity activity;
	ApiResult result = new ApiResult();

	SpeedRankCallback(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		Logger.logDebug(
				"cesuRank:",
				response.toString());
		try {
			result = new ApiResult(response);
			if (result.isSuccess()) {
				// A missing remark or percent falls back to an empty string or 0.
				activity.examData.setExamRemark(response.isNull("remark") ? ""
						: response.getString("remark"));
				activity.examData.setRemarkPercent(response.isNull("remark_percent") ? 0
						: response.getInt("remark_percent"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFailure(Throwable error, String message) {
		super.onFailure(error, message);
	}

	@Override
	public void onFinish() {
		if (activity.connected) {
			activity.sampling = false;
			if (activity.progressValue < activity.screenWidth) {
				activity.progressValue = activity.screenWidth;
				activity.horizontalProgressBar.setProgress(activity.progressValue);
			}
			activity.handler.sendEmptyMessage(0x101);
		} else {
			activity.paused = true;
		}
		super.onFinish();
	}
}
