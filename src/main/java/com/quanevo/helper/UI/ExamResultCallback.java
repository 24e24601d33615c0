/*
 * Handles each poll of the exam results. The reply's finish flag goes into selectedIndex, and
 * finish 1 schedules an ExamFinishedTask on sensorSampler. On success, each result_list entry is
 * matched by item_id against examInfo's list to set that item's status and English description.
 * onFinish schedules an ExamRetryTask, which polls again, while any item still has status 0.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.DAL.task.TaskCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.ExamItemInfo;
import com.quanevo.net.http.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExamResultCallback extends StringCallback {
	final HealthExamActivity activity;
	/**
	 * Replaced on each parsed reply; stays the empty ApiResult when the body is empty or is not
	 * JSON.
	 */
	ApiResult result = new ApiResult();

	ExamResultCallback(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, String response) {
		Logger.logDebug(
				"tijianResult:",
				response);
		JSONObject json;
		if (response != null && !"".equals(response)) {
			try {
				json = new JSONObject(response);
				result = new ApiResult(json);
				activity.selectedIndex = json.isNull("finish")?-1:json.getInt("finish");
				if(activity.selectedIndex==1){
					TaskCallback task=new com.quanevo.helper.UI.ExamFinishedTask(this);
					if (activity.sensorSampler!=null) {
						activity.sensorSampler.schedule(task);
					}
				}
				if (result.isSuccess() && !json.isNull("result_list")) {
					JSONArray list = json.getJSONArray("result_list");
					if (list != null)
						for (int i = 0; i < list.length(); i++) {
							JSONObject temp = list.optJSONObject(i);
							// A missing status counts as 0, the same value onFinish treats as not
							// done, so such an item keeps polling going.
							int status = temp.isNull("status") ? 0 : temp
									.getInt("status");
							// item_id has no default here: a missing id throws JSONException,
							// which skips the rest of the list.
							int itemId = temp.getInt("item_id");
							if (activity.examInfo.getList() != null)
								for (int j = 0; j < activity.examInfo.getList()
										.size(); j++) {
									ExamItemInfo item = activity.examInfo
											.getList().get(j);
									// Entries whose item_id matches no listed item are ignored; if
									// the same id appears twice in examInfo's list, each copy gets
									// the status.
									if (itemId == item.getItemId()) {
										item.setStatus(status);
										String description = temp.isNull("desc") ? ""
												: temp.getString("desc");
										// Known descriptions are mapped to English texts; unknown
										// ones are stored as sent.
										if (description.equals("默认")) {
											description = "Default";
										} else if (description.equals("被劫持")) {
											description = "Hijacked";
										} else if (description.equals("被修改")) {
											description = "Modified";
										} else if (description.equals("已是最新")) {
											description = "Last Already";
										} else if (description.equals("有更新")) {
											description = "Update Avaliable";
										} else if (description.equals("良好")) {
											description = "Good";
										} else if (description.equals("拥挤")) {
											description = "Crowded";
										} else if (description.equals("桥接不可优化")) {
											description = "Bridge cannot optimize";
										} else if (description.equals("正常")) {
											description = "Normal";
										} else if (description.equals("流量大")) {
											description = "Large Flow";
										} else if (description.equals("弱")) {
											description = "Weak";
										} else if (description.equals("强")) {
											description = "Strong";
										} else if (description.equals("安全")) {
											description = "Safe";
										} else if (description.equals("无密码")) {
											description = "No Password";
										} else if (description.equals("默认密码")) {
											description = "Default Password";
										}
										item.setDescription(description);
									}
								}
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFailure(Throwable error, String message) {
		activity.showExamResult(
				activity.getString(R.string.text_try_again),
				activity.getString(R.string.text_poor_network_to_obtain_evaluation_result_failed));
		super.onFailure(error, message);
	}

	@Override
	public void onFinish() {
		if (activity.examInfo.getList() != null) {
			int size = activity.examInfo.getList().size();
			for (int i = 0; i < size; i++) {
				ExamItemInfo item = activity.examInfo.getList().get(i);
				// The first item still at status 0 schedules one retry and returns before
				// super.onFinish, so the base finish step runs only on a poll where no item is
				// left at 0.
				if (item.getStatus() == 0) {
					com.quanevo.helper.UI.ExamRetryTask task = new com.quanevo.helper.UI.ExamRetryTask(
							this);
					if (activity.sensorSampler != null) {
						activity.sensorSampler.schedule(task);
					}
					return;
				}
			}
		}
		super.onFinish();
	}
}
