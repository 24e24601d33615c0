/*
 * Error hook for the Wi-Fi sleep-time prompt. It shows the ApiResult details as an error toast on
 * the application context, then has the activity restore the sleep switch, passing along the
 * showProgress flag it was created with.
 */
package com.quanevo.helper.UI;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

class WifiTimeErrorCallback implements PromptDialog.ResultCallback {
    private final boolean showProgress;
    final HeathRouterActivity activity;

    WifiTimeErrorCallback(HeathRouterActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void onResponse(ApiResult apiResult) {
        ToastHelper.show(QuanevoApplication.getAppContext(), apiResult.code, apiResult.message, apiResult.type, apiResult.extra, 0, ToastHelper.ToastType.ERROR);
        activity.restoreWifiTimeSwitch(this.showProgress);
    }
}
