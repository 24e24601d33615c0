/*
 * When run, scrolls the report activity's scroll view to its top; as a Runnable it can be posted
 * to a view.
 */
package com.quanevo.helper.UI;

import android.widget.ScrollView;

 class ExamReportScrollRunnable implements Runnable {
    final PhysicalExamReportActivity activity;

    ExamReportScrollRunnable(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
