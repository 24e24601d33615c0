/*
 * Handles the reply listing the items to test, for whichever of the exam path or the speed-test
 * path was given at construction. On code 0 each listed item becomes an ExamItemInfo with an
 * English label and is added to stepList or scoreList and to history, and the actid is stored. Two
 * runnables are then posted: one shows the list on the progress bar after 500 ms, the other starts
 * result polling after 5000 ms. A non-zero code, kept in currentStep, is shown as a toast by
 * onFinish, which then either closes the activity or offers a retry.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.ExamItemInfo;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExamListCallback extends JsonCallback {
	final HealthExamActivity activity;
	/**
	 * Only api/exam/do_exam and api/exam/do_st are acted on; any other path still parses code and
	 * msg but fills no list and stores no actid.
	 */
	private final String apiPath;

	ExamListCallback(HealthExamActivity activity, String apiPath) {
		this.activity = activity;
		this.apiPath = apiPath;
	}

	@Override
	public void onStart() {
		// The request start time, cast to int, is kept in pendingSteps so onSuccess can log the
		// delay. For example, start 1000 and end 3500 log DELAY:2500ms 2s, because the seconds use
		// integer division.
		activity.pendingSteps = ((int) System.currentTimeMillis());
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		activity.totalSteps = ((int) System.currentTimeMillis());
		Logger.logDebug(
				"REQUESTT->",
				"END:"
						+ activity.totalSteps
						+ "  DELAY:"
						+ (activity.totalSteps - activity.pendingSteps)
						+ "ms  "
						+ (activity.totalSteps - activity.pendingSteps)
						/ 1000 + "s");
		JSONArray list;
		if(apiPath.equals("api/exam/do_exam")){
			Logger.logDebug(
					"begin_tijian_list:",
					String.valueOf(response));
		} else if(apiPath.equals("api/exam/do_st")){
			Logger.logDebug(
					"cesu_list:",
					String.valueOf(response));
		}
		if (response != null)
			try {
				// currentStep carries the reply code to onFinish: -3 when code is absent, -1 after
				// a parse failure, and 0 for success.
				activity.currentStep = response.isNull("code") ? -3 : response
						.getInt("code");
				 activity.routerPath = response.isNull("msg") ? ""
						: response.getString("msg");
				if (activity.currentStep == 0) {
					String actId = response.isNull("actid") ? ""
							: response.getString("actid");
					// Starts empty, so a missing list key gives zero loop passes.
					list = new JSONArray();
					if(apiPath.equals("api/exam/do_exam")){
						if (!response.isNull("exam_item_list")) {
							list = response.getJSONArray("exam_item_list");
						}
					} else if(apiPath.equals("api/exam/do_st")){
						if (!response.isNull("speedtest_item_list")) {
							list = response.getJSONArray("speedtest_item_list");
						}
					}
					for (int i = 0; i < list.length(); i++) {
						JSONObject temp = list.optJSONObject(i);
						int itemId = temp.isNull("item_id") ? -1 : temp
								.getInt("item_id");
						double weight = temp.isNull("weight") ? 0 : temp
								.getDouble("weight");
						String info = temp.isNull("info") ? "" : temp
								.getString("info");
						// Known server labels, with or without the inner space, are mapped to
						// fixed English texts; any other label is kept as sent.
						if (info.equals("DNS 状态")||info.equals("DNS状态")) {
							info = "DNS Status";
						} else if (info.equals("路由器固件")) {
							info = "Router Firmwares";
						} else if (info.equals("WiFi 信道质量")||info.equals("WiFi信道质量")) {
							info = "WiFi Channel Quality";
						} else if (info.equals("路由器流量")) {
							info = "Router Flow";
						} else if (info.equals("WiFi 信号强度")||info.equals("WiFi信号强度")) {
							info = "WiFi signal strength";
						} else if (info.equals("WiFi 密码")|| info.equals("WiFi密码")) {
							info = "WiFi Passwrod";
						} else if (info.equals("路由器密码")) {
							info = "Router Passwrod";
						}
						ExamItemInfo step = new ExamItemInfo(itemId, weight,
								info);
						if(apiPath.equals("api/exam/do_exam")){
							activity.stepList.add(step);
						}else if(apiPath.equals("api/exam/do_st")){
							activity.scoreList.add(step);
						}
						//两边list都需要加进去
						activity.history.add(info);
					}
					if(apiPath.equals("api/exam/do_exam")){
						activity.examInfo.setActId(actId);
						activity.examInfo.setList(activity.stepList);
					}else if(apiPath.equals("api/exam/do_st")){
						activity.examData.setActId(actId);
					}
					if (activity.progressBar.getProgress() < 361) {
						activity.progressBar.setAngle(1);
					}
					activity.progressBar.setIndeterminate(false);
					//获取要求测试项之后，显示列表信息
					activity.handler.postDelayed(new ShowExamListRunnable(this), 500L);
					activity.handler.postDelayed(new ScheduleExamRunnable(this), 5000L);
				}
			} catch (JSONException e) {
				activity.currentStep = -1;
				e.printStackTrace();
			}
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onFailure(Throwable error, String message) {
		activity.showExamResult(
				activity.getString(R.string.text_try_again),
				activity.getString(R.string.text_poor_network_to_obtain_list_failed));
		super.onFailure(error, message);
	}

	@Override
	public void onFinish() {
		// Any non-zero code ends here. Code 411 shows a toast and closes the activity; every other
		// code shows a toast and then the retry result.
		if (activity.currentStep != 0) {
			if (activity.currentStep == 411) {
				ToastHelper.show(activity, activity.currentStep,
						activity.routerPath, 0);
				activity.finish();
			} else {
				ToastHelper.show(activity, activity.currentStep,
						activity.routerPath, 0);
				activity.showExamResult(
						activity.getString(R.string.text_try_again),
						activity.getString(R.string.text_poor_network_to_obtain_list_failed));
			}
		}
		super.onFinish();
	}
}
