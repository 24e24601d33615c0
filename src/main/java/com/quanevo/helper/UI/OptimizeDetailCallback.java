/*
 * Handles each speed-test poll response for OptimizeDetailActivity and drives the polling loop.
 * onSuccess reads one sample whose dir is down or up and records its speed in that direction's
 * list and in speedTestObject. It also tracks whether that direction has finished and shows the
 * speed in KB/s or MB/s. onFinish then either stops the timer and fills the progress bar once both
 * directions report finish, or schedules an OptimizeDetailRefreshCallback that calls
 * requestSpeedResult again. The activity's isLoaded and isStarted flags carry this state between
 * polls.
 */
package com.quanevo.helper.UI;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class OptimizeDetailCallback extends JsonCallback {

    final OptimizeDetailActivity activity;
    ApiResult result = new ApiResult();

    OptimizeDetailCallback(OptimizeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(Throwable t, String s) {
        super.onFailure(t, s);
    }

    @Override
    public void onSuccess(int i, JSONObject cesuResult) {
        String dir;
        try {
            if (cesuResult != null) {
                Logger.logDebug("cesuResult:", cesuResult.toString());
                result = new ApiResult(cesuResult);
                // A sample is read only for a success code with a non-null dir. Other responses
                // leave the flags as they were, so onFinish decides from earlier polls.
                if (result.isSuccess() && !cesuResult.isNull("dir")) {
                    // 进入测速主体
                    dir = (cesuResult.isNull("dir") ? "" : cesuResult
                            .getString("dir"));
                    // dir values other than down and up, compared ignoring case, are ignored.
                    if (!"".equals(dir)) {
                        // speed is read as an int (0 when null) and passed through
                        // divideOneDecimal with divisor 1, giving a double treated as KB/s.
                        if (dir.equalsIgnoreCase("down")) {
                            // ------------download-----------------------------
                            double data = NumberUtils.divideOneDecimal((cesuResult
                                            .isNull("speed") ? 0 : cesuResult
                                            .getInt("speed")),
                                    1);
                            // A missing status becomes an empty string, which does not match
                            // finish. The download side then stays unfinished, and pendingTag is
                            // set to the empty string.
                            String status = (cesuResult.isNull("status") ? ""
                                    : cesuResult.getString("status"));

                            String time = (cesuResult.isNull("time") ? ""
                                    : cesuResult.getString("time"));

                            activity.speedTestObject.setTime(time);

                            // extraIds collects every download sample across polls, in arrival
                            // order.
                            activity.extraIds.add(data);

                            if (status.equalsIgnoreCase("finish")) {
                                // 请求结果完毕
                                activity.isLoaded = true;
                            } else {
                                activity.isLoaded = false;
                                activity.pendingTag = status;
                            }
                            activity.speedTestObject.setDownSpeed(data);

                            // 下载速度
                            if (activity.speedTestObject.getDownSpeed() > 1024) {
                                // Above 1024 the speed is divided by 1024 and shown as MB/s, so
                                // 2560 shows 2.5 MB/s; at or below 1024 the raw value is shown as
                                // KB/s.
                                activity.downloadCountView
                                        .setText(NumberUtils.divideOneDecimal(activity.speedTestObject
                                                .getDownSpeed(), 1024)
                                                + "");
                                activity.downloadUnitView.setText("MB/s");
                            } else {
                                // A zero speed prints as "0"; any other value prints as the
                                // double, so 512 shows "512.0".
                                activity.downloadCountView
                                        .setText((activity.speedTestObject
                                                .getDownSpeed() == 0 || activity.speedTestObject
                                                .getDownSpeed() == 0 ? "0"
                                                : activity.speedTestObject
                                                .getDownSpeed()) + "");
                                activity.downloadUnitView.setText("KB/s");
                            }

                        } else if (dir.equalsIgnoreCase("up")) {
                            // ------------upload-----------------------------
                            double data = NumberUtils.divideOneDecimal((cesuResult
                                            .isNull("speed") ? 0 : cesuResult
                                            .getInt("speed")),
                                    1);
                            String status = (cesuResult.isNull("status") ? ""
                                    : cesuResult.getString("status"));

                            String time = (cesuResult.isNull("time") ? ""
                                    : cesuResult.getString("time"));

                            activity.speedTestObject.setTime(time);

                            // Upload samples go to extraItems, with their finish state in
                            // isStarted and pendingToken, mirroring the download branch.
                            activity.extraItems.add(data);

                            if (status.equalsIgnoreCase("finish")) {
                                activity.isStarted = true;
                            } else {
                                activity.isStarted = false;
                                activity.pendingToken = status;
                            }
                            activity.speedTestObject.setUpSpeed(data);

                            // 上传速度
                            if (activity.speedTestObject.getUpSpeed() > 1024) {
                                // Uses the same unit rule as download: 1536 shows as 1.5 MB/s and
                                // 800 as 800.0 KB/s.
                                activity.uploadCountView
                                        .setText(NumberUtils.divideOneDecimal(activity.speedTestObject
                                                .getUpSpeed(), 1024)
                                                + "");
                                activity.uploadUnitView.setText("MB/s");
                            } else {
                                activity.uploadCountView
                                        .setText((activity.speedTestObject
                                                .getUpSpeed() == 0 || activity.speedTestObject
                                                .getUpSpeed() == 0 ? "0"
                                                : activity.speedTestObject
                                                .getUpSpeed()) + "");
                                activity.uploadUnitView.setText("KB/s");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error is printed and the sample is dropped; super.onSuccess is still called.
            e.printStackTrace();
        }
        super.onSuccess(i, cesuResult);
    }

    @Override
    public void onFinish() {
        // Both directions must have reported finish. If either is unfinished, another poll is
        // scheduled on the activity's timer.
        if (activity.isLoaded && activity.isStarted) {

            activity.timer.cancel();
            // progress is raised to screenWidth only when it is below it, so the bar ends at that
            // value.
            if (activity.progress < activity.screenWidth) {
                activity.progress = activity.screenWidth;
                activity.horizontalProgressBar.setProgress(activity.progress);
            }
        } else {
            // Each unfinished poll schedules a new refresh, so polling repeats until both
            // directions report finish.
            OptimizeDetailRefreshCallback refreshCallback = new OptimizeDetailRefreshCallback(this);
            activity.timer.schedule(refreshCallback);
        }

        super.onFinish();
    }


}
