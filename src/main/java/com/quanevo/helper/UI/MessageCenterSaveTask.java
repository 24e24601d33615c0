/*
 * Writes the activity's current messageList through MessageDao2.saveAll when run, and skips a null
 * or empty list, so an empty list never replaces what is already stored.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.dao.MessageDao2;

class MessageCenterSaveTask implements Runnable {

    final MessageCenterActivity activity;

    MessageCenterSaveTask(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.messageList != null && activity.messageList.size() > 0) {
            MessageDao2.getInstance().saveAll(activity.messageList);
        }
    }

}
