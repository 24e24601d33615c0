/*
 * Prompt-dialog result callback that refreshes the router list unless the result code is
 * Undefined. In that case it shows a request-timeout toast instead.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;
import com.quanevo.helper.UI.view.util.ToastHelper;

/**
 * 请求结果回调。
 */
class ReloadResultCallback implements  PromptDialog.ResultCallback {
    final MainViewActivity activity;
    ReloadResultCallback(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 数据回调方法。
     *
     * @param result API结果对象
     */
    @Override
    public void onResponse(ApiResult result) {
        if(result.code== ApiResult.ResponseCode.Undefined.getCode()){
            ToastHelper.show(activity, -1, activity.getString(R.string.text_request_overtime), 0);
        }
        else
        {
            activity.refreshRouterList(false);
        }
        // onRequestFinished runs on both branches, after the toast or after the refresh call.
        activity.onRequestFinished();

    }
}
