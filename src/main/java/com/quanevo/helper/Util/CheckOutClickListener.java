/*
 * Handles the check-out button of the notification dialog: it closes and clears
 * NotificationDialogs.notifyDialog, then routes the push message with the source tag
 * "PUSH_MESSAGE".
 */
package com.quanevo.helper.Util;

import android.content.Context;
import android.view.View;

import com.quanevo.helper.data.push.PushMessage;

class CheckOutClickListener implements View.OnClickListener {
    private final Context context;
    private final PushMessage pushMessage;

    CheckOutClickListener(Context context, PushMessage pushMessage) {
	this.context = context;
	this.pushMessage = pushMessage;
    }

    @Override
    public void onClick(View v) {
	NotificationDialogs.notifyDialog.cancel();
	// Cleared so that the next showNotificationDialog call builds a fresh dialog instead of taking
	// its replacement branch.
	NotificationDialogs.notifyDialog = null;
	NotificationDialogs.handleNotificationClick(context, pushMessage, "PUSH_MESSAGE");
    }
}
