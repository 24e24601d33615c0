/*
 * Handles the cancel and sure buttons of the report activity's popup, which behave identically.
 * Each one closes the popup, hides the safety-settings button and shows the share area. Clicks on
 * any other view id are ignored.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;

class ExamReportPopupClickListener implements View.OnClickListener {
    final PhysicalExamReportActivity activity;

    ExamReportPopupClickListener(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_cancel_btn:
                activity.popupWindow.dismiss();
                activity.settingSafeBtn.setVisibility(View.GONE);
                activity.shareContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.pop_sure_btn:
                activity.popupWindow.dismiss();
                activity.settingSafeBtn.setVisibility(View.GONE);
                activity.shareContainer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
