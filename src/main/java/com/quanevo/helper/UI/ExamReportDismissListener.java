/*
 * Runs when the report activity's popup closes and puts the header back in its report state: a
 * tag-specific title string plus the standard back icon.
 */
package com.quanevo.helper.UI;

import android.widget.PopupWindow;

import com.quanevo.R;

/**
 * Restores the header after the popup closes. The title depends on tag: 512, 256, or
 * anything else.
 */
class ExamReportDismissListener implements PopupWindow.OnDismissListener {
    final PhysicalExamReportActivity activity;

    ExamReportDismissListener(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Tag 512 maps to the history-record title, 256 to tijiandetail, and any other value to
        // tijian_detail.
        if (activity.tag == 512) {
            activity.centerTitle.setText(activity.getResources().getString(
                    R.string.tijian_history_record));
        } else if (activity.tag == 256) {
            activity.centerTitle.setText(activity.getResources().getString(
                    R.string.tijiandetail));
        } else {
            activity.centerTitle.setText(activity.getResources().getString(
                    R.string.tijian_detail));
        }
        // The back icon is reset in every case, replacing the chazi drawable that
        // ExamReportResetRunnable sets.
        activity.backBtn.setImageResource(R.drawable.back_icon_selector);
    }
}
