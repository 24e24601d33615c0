/*
 * Timer job that rebinds the channel screen's views and, while a channel is active, posts an empty
 * message 0 to the screen's UI handler.
 */
package com.quanevo.helper.UI;

import java.util.TimerTask;

class ChangeChannelRefreshTask extends TimerTask {
    final ChangeChannelActivity activity;

    ChangeChannelRefreshTask(ChangeChannelActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        this.activity.bindViews();
        // -1 marks that no channel is active, so nothing is posted in that case.
        if (this.activity.activeChannel != -1) {
            this.activity.uiHandler.sendEmptyMessage(0);
        }
    }
}
