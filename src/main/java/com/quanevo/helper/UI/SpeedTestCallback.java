/*
 * Handles each speed sample reply. A successful reply with dir down or up does four things: it
 * records the sample time on examData, appends examData to samples, appends the speed to
 * downloadSpeeds or uploadSpeeds, and stores that speed as the latest down or up speed. onFinish
 * stops sensorSampler once both directions are finished. Otherwise it schedules a
 * SpeedTestFinishTask that asks for the next sample, so replies and timer form a loop.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SpeedTestCallback extends JsonCallback {
	final HealthExamActivity activity;
	ApiResult result = new ApiResult();

	SpeedTestCallback(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onFailure(Throwable error, String message) {
		activity.showExamResult(
				activity.getString(R.string.text_try_again),
				activity.getString(R.string.text_poor_network_to_obtain_speed_measurements_result_failed));
		super.onFailure(error, message);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		if (response != null) {
			Logger.logDebug(
					"cesuResult:",
					response.toString());
			try {
				result = new ApiResult(response);
				if (result.isSuccess()) {
					// A missing or empty dir, or any value other than down or up (compared
					// ignoring case), records nothing but still reaches the polling step in
					// onFinish.
					if (!response.isNull("dir")) {
						String dir = response.isNull("dir") ? ""
								: response.getString("dir");
						if (!"".equals(dir)) {
							if (dir.equalsIgnoreCase("down")) {
								// A missing speed counts as 0 before it goes through
								// divideOneDecimal.
								double speed = NumberUtils
										.divideOneDecimal(
												response.isNull("speed") ? 0
														: response
																.getInt("speed"),
												1.0);
								String status = response.isNull("status") ? ""
										: response.getString("status");
								String time = response.isNull("time") ? ""
										: response.getString("time");
								activity.examData.setTime(time);
								//当我们请求下载的时候 activity里面也需要加东西
								activity.samples.add(activity.examData);
								activity.downloadSpeeds.add(speed);
								// A download counts as finished only when the status is finish, in
								// any case, and the bar still shows the downstream label;
								// otherwise the flag is cleared and the status goes to stepTitle.
								if (status.equalsIgnoreCase("finish")
										&& activity.progressBar
												.getLabelText()
												.equals(activity
														.getString(R.string.text_downstream_speed_measurement))) {
									activity.downloadFinished = true;
									if (activity.progressBar.getProgress() < 361) {
										activity.progressBar.setAngle(1);
									}
								} else {
									activity.downloadFinished = false;
									activity.stepTitle = status;
								}
								activity.examData.setDownSpeed(speed);
							} else if (dir.equalsIgnoreCase("up")) {
								double speed = NumberUtils
										.divideOneDecimal(
												response.isNull("speed") ? 0
														: response
																.getInt("speed"),
												1.0);
								String status = response.isNull("status") ? ""
										: response.getString("status");
								String time = response.isNull("time") ? ""
										: response.getString("time");
								activity.examData.setTime(time);
								activity.samples.add(activity.examData);
								activity.uploadSpeeds.add(speed);
								// Uses the same rule as the download branch, matched against the
								// upstream label instead.
								if (status.equalsIgnoreCase("finish")
										&& activity.progressBar
												.getLabelText()
												.equals(activity
														.getString(R.string.text_upstream_speed_measurement))) {
									activity.uploadFinished = true;
									if (activity.progressBar.getProgress() < 361) {
										activity.progressBar.setAngle(1);
									}
								} else {
									activity.uploadFinished = false;
									// For upload samples the status is stored in stepName, not in
									// stepTitle.
									activity.stepName = status;
								}
								activity.examData.setUpSpeed(speed);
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
	public void onFinish() {
		// Both flags must be true at once; a non-finish sample clears its own flag, so a later
		// sample in one direction keeps polling going.
		if (activity.downloadFinished && activity.uploadFinished) {
			if (activity.progressBar.getProgress() < 361) {
				activity.progressBar.setAngle(1);
			}
			if (activity.sensorSampler !=null) {
				activity.sensorSampler.cancel();//停止采集数据
			}
		} else {
			SpeedTestFinishTask task = new SpeedTestFinishTask(this);
			if (activity.sensorSampler != null) {
				activity.sensorSampler.schedule(task);
			}
		}
		super.onFinish();
	}
}
