/*
 * Handles the reply to a channel-change request from ChangeChannelActivity. onStart shows the
 * activity's loading view, and onSuccess keeps the parsed ApiResult when a body arrives. onFinish
 * then either stores the new active channel and toasts success, or posts messages 3 and 1 to the
 * activity's UI handler. The failure path and onFinish both hide loading and post message 12.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastUtil;

import org.json.JSONObject;

class ChangeChannelCallback extends JsonCallback {
    /**
     * Replaced only when onSuccess gets a non-null body; otherwise onFinish reads this default
     * instance.
     */
    ApiResult result = new ApiResult();

    ChangeChannelCallback(ChangeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
        super.onStart();
    }

    @Override
    public void onFailure(final Throwable e, String errorResponse) {
        activity.uiHandler.sendEmptyMessage(3);
        activity.uiHandler.sendEmptyMessage(1);
        activity.hideLoading();
        activity.uiHandler.sendEmptyMessage(12);
        super.onFailure(e, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        if (response != null) {
            Logger.logDebug("ChangeChannelResult:", response.toString());
            result = new ApiResult(response);
        }
        super.onSuccess(statusCode, response);
    }

    @Override
    public void onFinish() {
        if (result.isSuccess()) {
            // activity.channel holds a one-based number as text and is stored zero-based, e.g. "3"
            // becomes 2; non-numeric text makes parseInt throw.
            activity.activeChannel = Integer.parseInt(activity.channel) - 1;
            ToastUtil.show(activity,
                    activity.getString(R.string.text_set_successfully),
                    0);
        } else {
            activity.uiHandler.sendEmptyMessage(3);
            activity.uiHandler.sendEmptyMessage(1);
        }
        activity.hideLoading();
        activity.uiHandler.sendEmptyMessage(12);
        super.onFinish();
    }

    /** 引用到Activity上下文 */
    final ChangeChannelActivity activity;
}
