/*
 * Click handler that closes the shared pending notification dialog and routes the pushed message
 * on, tagged as a push message.
 */
package com.quanevo.helper.Util;

import android.content.Context;
import android.view.View;

import com.quanevo.helper.data.push.PushMessage;

class PushMessageListener implements View.OnClickListener{
    private final Context context;
    private final PushMessage message;

    PushMessageListener(Context context, PushMessage message) {
            this.context = context;
            this.message=message;

    }
    @Override
    public void onClick(View v) {
            NotificationDialogs.pendingNotifyDialog.cancel();
            NotificationDialogs.pendingNotifyDialog = null;

            // The dialog is cancelled and its reference cleared before routing, so the handler
            // starts with no pending dialog set.
            NotificationDialogs.handleNotificationClick(context, message, "PUSH_MESSAGE");
    }

}
