/*
 * Shows a message through one Toast shared in ToastUtil. Under ToastUtil.lock it builds the toast
 * on first use and later only swaps its text and duration, so a new message replaces the previous
 * one instead of queuing behind it. An empty or null message updates the toast but does not show
 * it.
 */
package com.quanevo.helper.UI.view.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

class ToastRunnable implements Runnable {

    private final Context context;
    private final int duration;
    private final String message;

    ToastRunnable(String message, int duration, Context context) {
        this.message = message;
        this.duration = duration;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (ToastUtil.lock) {
            if (ToastUtil.toast != null) {
                ToastUtil.toast.setText(message);
                ToastUtil.toast.setDuration(duration);
            } else {
                ToastUtil.toast = Toast.makeText(context, message, duration);
            }
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.toast.show();
            }
        }
    }
}
