/*
 * Timer task that animates the traffic chart from previousTraffic toward nextTraffic. It acts only
 * while the chart and current router exist and the router's reboot flag is 1.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.log.Logger;

import java.util.TimerTask;

/**
 * 平滑网络速度线程。
 */
class TrafficSmoothingTimerTask extends TimerTask {
    final MainViewActivity activity;

    TrafficSmoothingTimerTask (MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 执行平滑速度。
     */
    public void run() {
        if ( (activity.trafficChart!=null) && (activity.currentRouter != null) && ( activity.currentRouter.getRebootFlag() == 1))
        {
            activity.trafficChart.postInvalidate();
            // smoothCount runs from 1 to 5. Ticks 1 to 4 add interpolated values. Tick 5 adds
            // nextTraffic itself, makes it the new previousTraffic and resets the count to 0.
            int k=++activity.smoothCount;
            if(k <5){
                long t = activity.interpolateTraffic(activity.previousTraffic, activity.nextTraffic);
                activity.trafficChart.addValue(t, true);
                Logger.logDebug("node->", "chang:" + t);
            }else {
                activity.trafficChart.addValue(activity.nextTraffic, true);
                activity.previousTraffic =  activity.nextTraffic;
                activity.smoothCount =0;
            }
            Logger.logDebug("node->", "pre:" + activity.previousTraffic + " nextT:" + activity.nextTraffic + " count:" + activity.smoothCount);
        }
    }
}
