/*
 * Handles one optimize item submitted by OptimizeDetailActivity. On success it adds
 * score_after_optimize to the exam score, redraws the score, and updates the matching item's
 * description and status. onFinish then drops the first queued item id. It submits the next item,
 * or requests the final score when none remain. A router-offline result instead toasts and closes
 * the activity.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ApiResult.ResponseCode;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SingleExamHandler extends JsonCallback {
	
	final OptimizeDetailActivity activity;
	
	ApiResult result = new ApiResult();
	
	SingleExamHandler(OptimizeDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {

		try {
			if (response != null) {
				Logger.logDebug("single_do_exam:", response.toString());
				result = new ApiResult(response);
				if (result.isSuccess()) {
					// The returned value is added to the current score, e.g. 80 + 5 gives 85. A
					// missing field adds 0.
					activity.examObject.setScore(activity.examObject.getScore()+
							(response.isNull("score_after_optimize")?0:response.getInt("score_after_optimize")));
					activity.progressView.setScoreText(activity.examObject.getScore()+"");
					activity.showScore(activity.examObject.getScore());
					for (int i = 0; i < activity.examObject.getList().size(); i++) {
						// Only the first item whose id matches activity.itemId is updated. The
						// return then skips the second log line and super.onSuccess.
						if (activity.examObject.getList().get(i).getItemId() == activity.itemId) {
							activity.examObject.getList().get(i)
									.setDescription(response.isNull("remark_after_optimize")?"":response.getString("remark_after_optimize"));
							activity.examObject.getList().get(i).setStatus(response.isNull("status")?0:response.getInt("status"));
							return;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (response != null)
			Logger.logDebug("single_tijian:", response.toString()+":"+activity.itemList.size());
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFinish() {
		if(result.isSuccess()){
			if (activity.itemIds.size() > 0) {
				// Removes the head of itemIds before checking whether more ids remain.
				activity.itemIds.remove(0);
			}
			if (activity.itemIds.size() > 0) {
				activity.submitOptimizeItem();
			} else {
				activity.requestOptimizeScore();
			}
		}else{
			// Other failure codes neither advance the queue nor close the screen.
			if(result.code == ResponseCode.RouterNotOnline.getCode()){
				ToastHelper.show(activity, result.code, "", Toast.LENGTH_SHORT);
				activity.finish();
			}
		}
		super.onFinish();
	}

}
