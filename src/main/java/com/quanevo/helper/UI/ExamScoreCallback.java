/*
 * Handles the score reply. On success it stores exam_score and exam_remark on examInfo and copies
 * the score into ApiConstants.startupTab. onFinish marks the activity as connected. If
 * SpeedRankCallback has already set paused, onFinish also does the closing steps that callback
 * skipped.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.net.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ExamScoreCallback extends StringCallback {
	final HealthExamActivity activity;
	ApiResult result = new ApiResult();

	ExamScoreCallback(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, String response) {
		Logger.logDebug(
				"tijianScore:",
				response);
		JSONObject json;
		if (response != null && !"".equals(response))
			try {
				json = new JSONObject(response);
				result = new ApiResult(json);
				if (result.isSuccess()) {

					// A missing score or remark falls back to 0 or an empty string.
					activity.examInfo
							.setScore(json.isNull("exam_score") ? 0
									: json.getInt("exam_score"));
					ApiConstants.startupTab=activity.examInfo.getScore();
					activity.examInfo
							.setExamRemark(json.isNull("exam_remark") ? ""
									: json.getString("exam_remark"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFinish() {
		if (result.isSuccess()) {
			activity.connected=true;
			// SpeedRankCallback sets paused when its reply comes before this one. Whichever of the
			// two finishes last fills the bar to screenWidth and sends message 0x101.
			if (activity.paused) {
				activity.sampling=false;
				if (activity.progressValue <activity. screenWidth) {
					activity.progressValue =activity. screenWidth;
					activity.horizontalProgressBar
							.setProgress(activity.progressValue);
				}
				activity.handler.sendEmptyMessage(0x101);
			}
		}
		super.onFinish();
	}

	@Override
	public void onFailure(Throwable error, String message) {
		super.onFailure(error, message);
	}
}
