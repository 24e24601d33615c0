/*
 * Runnable that sizes the main screen from the window's visible frame. It derives contentHeight
 * from the screen height, the status bar and a fixed 70dp. It then sets 30-pixel margins on the
 * menu view and gives the traffic chart a height of contentHeight minus the screen width.
 */
package com.quanevo.helper.UI;

import android.graphics.Rect;
import android.widget.LinearLayout;

import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.log.Logger;

/**
 * 布局调整。
 */
class LayoutAdjustRunnable implements Runnable {
    final MainViewActivity activity;

    LayoutAdjustRunnable(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 执行布局调整。
     */
    public void run() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().  getWindowVisibleDisplayFrame(rect);
        // The top edge of the visible display frame is taken as the status bar height.
        int statusBarHeight = rect.top;
        // measure(0, 0) measures with unspecified size specs, so the logged measured title height
        // has a value.
        activity.titleView.measure(0, 0);
        // Example: with a screen height of 1920, a status bar of 72, and 70dp converting to 210
        // px, contentHeight is 1638. On a 1080-wide screen the chart is then 558 high.
        activity.contentHeight = (MainViewActivity.screenHeight - statusBarHeight - MiscUtils.dpToPx(activity, 70.0F));
        Logger.logDebug("==========>", "statu:" + statusBarHeight + "  height:" + activity.contentHeight  + " title: " + activity.titleView.getMeasuredHeight());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.menuView.getLayoutParams();
        layoutParams.leftMargin = 30;
        layoutParams.rightMargin = 30;
        layoutParams.topMargin = 30;
        layoutParams.bottomMargin = 30;
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(MainViewActivity.screenWidth, activity.contentHeight - MainViewActivity.screenWidth);
        activity. trafficChart.setLayoutParams(chartParams);
        activity. trafficChart.setHeight((float) (activity.contentHeight - MainViewActivity.screenWidth));
    }
}
