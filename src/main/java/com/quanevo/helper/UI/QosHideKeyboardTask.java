/*
 * Timer job that toggles the soft keyboard for the window holding upEdit, but only while the input
 * method manager reports that it is active.
 */
package com.quanevo.helper.UI;

import java.util.TimerTask;

class QosHideKeyboardTask extends TimerTask {
    final QosManagerActivity activity;

    QosHideKeyboardTask(QosManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (this.activity.inputMethodManager.isActive()) {
            this.activity.inputMethodManager.toggleSoftInputFromWindow(this.activity.upEdit.getWindowToken(), 0, 0);
        }
    }
}
