/*
 * Scrolls the report activity's scroll view to its top, reached through the single-exam callback,
 * so the updated list starts in view.
 */
package com.quanevo.helper.UI;

import android.widget.ScrollView;

class SingleExamScrollRunnable implements Runnable {
    final SingleExamCallback parent;

    SingleExamScrollRunnable(SingleExamCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
