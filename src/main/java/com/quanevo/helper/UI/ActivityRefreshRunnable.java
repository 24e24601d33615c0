/*
 * Runnable whose run calls updateRouterViews(false) on the held main activity, so that redraw can
 * be handed over as a scheduled task.
 */
package com.quanevo.helper.UI;

/**
 * 主界面刷新执行线程。
 */
class ActivityRefreshRunnable implements Runnable {
    final MainViewActivity activity;

    ActivityRefreshRunnable(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 执行主界面刷新。
     */
    public void run() {
        activity.updateRouterViews(false);
    }
}
