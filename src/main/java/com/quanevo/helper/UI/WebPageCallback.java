/*
 * Chooses the page CommonWebviewActivity loads from a message response. parseResponse turns the
 * JSON into a message through MessageParser. onResult casts that message to NotifyMessage, parses
 * it into a LinkNotice and loads the notice's URL. It falls back to a fixed default URL when the
 * request failed, no message came back, or the notice has no URL. A loading dialog is shown on
 * start and dismissed on finish or failure.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;

import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.MessageParser;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.data.push.LinkNotice;
import com.quanevo.helper.data.push.NotifyMessage;
import com.quanevo.helper.data.push.NotifyParser;

import org.json.JSONObject;

class WebPageCallback implements ResultCallback {
    final CommonWebviewActivity activity;

    WebPageCallback(CommonWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object parseResponse(JSONObject json) {
        return MessageParser.getInstance().parseMessage(json);
    }

    @Override
    public void onStart() {
        DialogHelper.showLoadingDialog(activity, null);
    }

    @Override
    public void onResult(ApiResult status, Object extraData, Object responseMessage) {
        String url;
        if (status.isSuccess() && extraData != null) {
            NotifyMessage message = (NotifyMessage) extraData;
            // Assumes the parser returns a LinkNotice or null for this message; any other type
            // throws ClassCastException.
            LinkNotice notice = (LinkNotice) NotifyParser.getInstance().parse(message);
            url = notice == null ? null : notice.getUrl();
            if (!TextUtils.isEmpty(url)) {
                activity.url = url;
            } else {
                activity.url = "http://www.router.example";
            }
        } else {
            activity.url = "http://www.router.example";
        }

        // Every call to onResult ends in a load, so the web view shows the default page whenever
        // no URL is found.
        activity.webView.loadUrl(activity.url);
    }

    @Override
    public void onFinish(ApiResult status) {
        DialogHelper.dismissLoadingDialog();
    }

    @Override
    public void onFailure(Throwable e, String responseMessage) {
        DialogHelper.dismissLoadingDialog();
    }
}
