/*
 * Scrolls the report activity's scroll view to its top, reached through the password callback,
 * when posted after a successful password change.
 */
package com.quanevo.helper.UI;

import android.widget.ScrollView;

class PasswordSetScrollRunnable implements Runnable {
    final PasswordSetCallback parent;

    PasswordSetScrollRunnable(PasswordSetCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
