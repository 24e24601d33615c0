/*
 * Parses the optimize-score response string for OptimizeDetailActivity. On success it stores
 * exam_score and exam_remark in examObject. onFinish then shows the stored score and broadcasts it
 * as text, so the last known score is reported even if parsing did not happen.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class OptimizeScoreHandler extends StringCallback {
	
	final OptimizeDetailActivity activity;
	
	ApiResult result = new ApiResult();
	
	OptimizeScoreHandler(OptimizeDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int statusCode, String response) {

		Logger.logDebug("optimize_Score:", response);
		// A null or empty body skips parsing and keeps the previous score.
		if (response != null && !"".equals(response)) {
			try {
				JSONObject jsonobj = new JSONObject(response);
				result = new ApiResult(jsonobj);
				if (result.isSuccess()) {
					// Without exam_score, the score falls back to the integer currently shown in
					// scoreView, after trimming.
					activity.examObject.setScore(jsonobj.isNull("exam_score")?
							Integer.parseInt(activity.scoreView.getText().toString().trim()):jsonobj.getInt("exam_score"));
					activity.examObject.setExamRemark(jsonobj.isNull("exam_remark")?"":jsonobj.getString("exam_remark"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onSuccess(statusCode, response);
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		activity.showScore(activity.examObject.getScore());
		activity.broadcastLastScore(activity.examObject.getScore()+"");
	}
	@Override
	public void onFailure(Throwable e, String response) {
		super.onFailure(e,response);
	}
}
