/*
 * Handles an error result from a prompt dialog on the channel screen. It hides the loading
 * indicator, posts message 11 to the activity's UI handler, and then shows the result's code,
 * message and extra as an error toast.
 */
package com.quanevo.helper.UI;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

class ChannelErrorCallback implements PromptDialog.ResultCallback {
    final ChangeChannelActivity activity;

    ChannelErrorCallback(ChangeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResult result) {
        activity.hideLoading();
        activity.uiHandler.sendEmptyMessage(11);
        ToastHelper.show(QuanevoApplication.getAppContext(), result.code, result.message, result.type, result.extra, 0, ToastHelper.ToastType.ERROR);
    }
}
