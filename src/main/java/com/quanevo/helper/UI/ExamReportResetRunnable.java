/*
 * When run, switches the report activity's header to its safety-settings state, setting the chazi
 * drawable as the back icon and safe_setting as the title.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;

class ExamReportResetRunnable implements Runnable {
    final PhysicalExamReportActivity activity;

    ExamReportResetRunnable(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backBtn.setImageResource(R.drawable.chazi);
        activity.centerTitle
                .setText(activity.getResources().getString(
                        R.string.safe_setting));

    }
}
