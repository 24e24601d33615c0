/*
 * Handler that sets the web page's title view from messages whose what is 256 and whose obj holds
 * the title string. Empty or null titles and other message codes are ignored.
 */
package com.quanevo.helper.UI;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class WebTitleHandler extends Handler {
    final CommonWebviewActivity activity;

    WebTitleHandler(CommonWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 256) {
            String title = (String)msg.obj;
            if (!TextUtils.isEmpty(title)) {
                activity.titleView.setText(title);
            }
        }

    }
}
