/*
 * Handles the speed-test rank response for OptimizeDetailActivity. A successful result copies
 * remark and remark_percent into speedTestObject. onFinish then clears the running flag and sends
 * message 768, which OptimizeMessageHandler turns into opening PhysicalExamReportActivity and
 * finishing the activity.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CesuRankHandler extends JsonCallback {
	final OptimizeDetailActivity activity;
	
	ApiResult result = new ApiResult();
	
	CesuRankHandler(OptimizeDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		Logger.logDebug("cesuRank:", response.toString());
		try {
			result = new ApiResult(response);
			if (result.isSuccess()) {
				// isNull is true for both absent and JSON-null keys, so such fields become an
				// empty remark and a percent of 0.
				activity.speedTestObject.setExamRemark(response.isNull("remark")?"":response.getString("remark"));
				activity.speedTestObject.setRemarkPercent(response.isNull("remark_percent")?0:response.getInt("remark_percent"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFailure(Throwable e, String response) {
		super.onFailure(e,response);
	}

	@Override
	public void onFinish() {
		activity.running = false;
		// Sent from onFinish without checking whether the result succeeded, so the report opens
		// with whatever speedTestObject holds by then.
		activity.handler.sendEmptyMessage(768);
		super.onFinish();
	}

}
