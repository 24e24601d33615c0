/*
 * JSON callback for the traffic request paths, chosen by requestPath. For get_traffic_list, a
 * successful reply loads total_history into the chart and currentRouter and marks the list as
 * loaded. For get_traffic, it stores total as nextTraffic and starts smoothing. While the activity
 * is not stopped and the list has loaded without failure, onFinish schedules the next poll on the
 * shared trafficTimer. Any other path only sets the chart's current value.
 */
package com.quanevo.helper.UI;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.DAL.task.ExamTimer;
import com.quanevo.helper.DAL.task.TaskCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络速度请求回调。
 */
class TrafficRequestCallback extends JsonCallback {
    final MainViewActivity activity;
    /**
     * Compared by string equality. Only the two listed paths get their own handling.
     */
    private final String requestPath;//请求标识。

    TrafficRequestCallback(MainViewActivity mainViewActivity, String s){
        activity = mainViewActivity;
        requestPath = s;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 速度请求成功回调。
     * @param statusCode 回调代码。
     * @param json 回调JSON对象。
     */
    @Override
    public void onSuccess(int statusCode, JSONObject json) {
        if((json!=null) && (!"".equals(json.toString())) ){
            try {
                ApiResult result=new ApiResult(json);
                // When the result is invalid or has no data, this returns before super.onSuccess,
                // so the parent is not called in that case.
                if(!(result.isValid() && result.hasData())) return;
                JSONObject appjo = JsonUtil.optJSONObject(json, "app_data");
                // Without app_data or a current router nothing is updated, not even the chart's
                // current value.
                if (  appjo != null && activity.currentRouter!=null) {
                    long tt = JsonUtil.optLong(appjo, "total");
                    if(requestPath.equals("api/clinet/get_traffic_list")){
                        if( result.isAppSuccess()){
                            // The loaded and failed flags are always set as a pair, so after a
                            // list reply exactly one of them is true.
                            activity.trafficListLoaded = true;
                            activity.trafficListFailed =false;
                            if (appjo != null) {
                                JSONArray jsonarray = JsonUtil.optJSONArray(appjo, "total_history");
                                if ( jsonarray != null && jsonarray.length() > 0) {
                                    // Each history value becomes a float sample. For [1200, 3400,
                                    // 800], previousTraffic ends as 800, the last sample's
                                    // absolute value.
                                    float[] flots = new float[jsonarray.length()];
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        long t = jsonarray.getLong(i);
                                        flots[i] = t;
                                    }
                                    //设置绘制曲线
                                    if(activity.currentRouter!=null){
                                        activity.currentRouter.setSpeedSamples(flots);
                                        activity.trafficChart.addValues(flots, true);
                                        activity.previousTraffic = (long) Math.abs(flots[flots.length - 1]);
                                        activity.trafficChart.setCurrentValue(activity.previousTraffic);
                                        activity.currentRouter.setProgress(activity.trafficChart.getMaxValue());
                                    }
                                }
                            }
                        }else{
                            activity.trafficListFailed = true;
                            activity.trafficListLoaded =false;
                            ToastHelper.show(activity.getApplicationContext(), result.code, result.message
                                    , result.type, result.extra, 0, ToastHelper.ToastType.ERROR);
                        }
                    }
                    else if(requestPath.equals("api/clinet/get_traffic")){
                        if( result.isAppSuccess() && activity.currentRouter!=null){
                            activity.trafficLoaded = true;
                            // Progress is first set from getRatio and then overwritten from
                            // getMaxValue, so the maximum is the value left on the router.
                            activity.currentRouter.setProgress(activity.trafficChart.getRatio());
                            activity.currentRouter.setRetryCount((int) tt);
                            // The absolute total becomes nextTraffic, the value
                            // TrafficSmoothingTimerTask reaches on its fifth tick; total is also
                            // stored, cut to int, as the retry count.
                            activity.nextTraffic = Math.abs(tt);
                            activity.currentRouter.setProgress(activity.trafficChart.getMaxValue());
                            activity.startTrafficSmoothing();
                        }
                        else {
                            ToastHelper.show(activity.getApplicationContext(), result.code, result.message
                                    , result.type, result.extra, 0, ToastHelper.ToastType.ERROR);
                        }
                    }
                    // This runs for every path, so a list reply ends with the chart showing the
                    // raw total rather than the last history sample.
                    activity.trafficChart.setCurrentValue(tt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(statusCode, json);
    }

    /**
     * 请求失败回调。
     * @param throwable 异常对象。
     * @param message 异常信息。
     */
    @Override
    public void onFailure(Throwable throwable, String message)
    {
        super.onFailure(throwable, message);
    }

    /**
     * 请求结束，按需安排下一次流量查询。
     */
    @Override
    public void onFinish() {
        final TaskCallback task1;
        if (!activity.stopped){
            // The timer is created only when absent and then reused by both paths, with the
            // activity's pollInterval.
            if (activity.trafficTimer == null) {
                activity.trafficTimer = new ExamTimer();
                activity.trafficTimer.setInterval(activity.pollInterval);
            }
            if(requestPath.equals("api/clinet/get_traffic")) {
                // A follow-up poll is scheduled only after a successful list load. If the list
                // failed or is not yet loaded, the polling chain stops here.
                if (  activity.trafficTimer !=null &&activity.trafficListLoaded && !activity.trafficListFailed) {
                    Logger.logDebug("node->", "1sad");
                    task1 = new TrafficPollTaskOnce(this);
                    activity.trafficTimer.schedule(task1);
                }
            }else if(requestPath.equals("api/clinet/get_traffic_list")){
                // After a successful list load, a TrafficPollTaskList is scheduled. The stopped
                // check repeats the outer one.
                if  (!activity.stopped &&  activity.trafficListLoaded && !activity.trafficListFailed){
                    Logger.logDebug("node->", "0sad");
                    TaskCallback task2 = new TrafficPollTaskList(this);
                    activity.trafficTimer.schedule(task2);
                }
            }
        }
        super.onFinish();
    }
}
