/*
 * Timer task that asks the input method manager to show the soft keyboard, but only while the
 * manager reports an active view; it runs on the timer's thread, not the UI thread.
 */
package com.quanevo.helper.UI;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    ShowKeyboardTask(JiSateliteDetailActivity activity) {
        this.activity = activity;
    }

    /** 引用到Activity上下文 */
    final JiSateliteDetailActivity activity;

    @Override
    public void run() {
        if (activity.inputMethodManager.isActive()) {
            activity.inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }
}
