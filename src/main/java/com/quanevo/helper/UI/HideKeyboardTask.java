/*
 * Timer task that toggles the soft keyboard for the given view's window, but only while the
 * activity's input method manager is active. Because it toggles, the result depends on whether the
 * keyboard is currently shown.
 */
package com.quanevo.helper.UI;

import android.view.View;

import java.util.TimerTask;

class HideKeyboardTask extends TimerTask {
    private final View view;
    final PhysicalExamReportActivity activity;

    HideKeyboardTask(PhysicalExamReportActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (activity.inputMethodManager.isActive()) {
            activity.inputMethodManager.toggleSoftInputFromWindow(
                    view.getWindowToken(), 0, 0);
        }
    }
}
