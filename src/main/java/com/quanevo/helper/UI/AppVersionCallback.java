/*
 * Hands the raw body of a successful client-version reply to MainViewActivity's handler as message
 * 11 (with the body as obj); only success is overridden here.
 */
package com.quanevo.helper.UI;

import com.quanevo.net.http.StringCallback;

/**
 * 客户端版本检查的回复，交给主界面的handler（消息11）比较版本并提示升级。
 */
class AppVersionCallback extends StringCallback {
    final MainViewActivity activity;

    AppVersionCallback(MainViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        activity.handler.obtainMessage(11, body).sendToTarget();
    }
}
