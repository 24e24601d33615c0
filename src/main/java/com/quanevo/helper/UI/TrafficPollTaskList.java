/*
 * Scheduled task that, when executed, asks the owner's activity for a traffic request on the
 * get_traffic path.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.task.TaskCallback;

class TrafficPollTaskList extends TaskCallback {
    final TrafficRequestCallback owner;

    TrafficPollTaskList(TrafficRequestCallback callback){
        owner = callback;
    }

    @Override
    public void execute() {
        owner.activity.requestTraffic("api/clinet/get_traffic");
    }
}
