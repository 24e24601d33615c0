/*
 * Scheduled task whose execute asks the owning callback's activity for one more traffic request on
 * the get_traffic path.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.task.TaskCallback;

/**
 * 查询网络状态调度线程。
 */
class TrafficPollTaskOnce extends TaskCallback {
    final TrafficRequestCallback owner;

    TrafficPollTaskOnce(TrafficRequestCallback callback){
        owner = callback;
    }

    @Override
    public void execute() {
        owner.activity.requestTraffic("api/clinet/get_traffic");
    }

}
