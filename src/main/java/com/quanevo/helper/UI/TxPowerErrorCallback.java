/*
 * Error hook for the transmit-power prompt. It shows the ApiResult's code, message, type and extra
 * as an error toast on the application context, then inverts oneKeyCrossSwitch back to its
 * previous state.
 */
package com.quanevo.helper.UI;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

class TxPowerErrorCallback implements PromptDialog.ResultCallback {
    final HeathRouterActivity activity;

    TxPowerErrorCallback(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResult apiResult) {
        ToastHelper.show(QuanevoApplication.getAppContext(), apiResult.code, apiResult.message, apiResult.type, apiResult.extra, 0, ToastHelper.ToastType.ERROR);
        activity.oneKeyCrossSwitch.setChecked(!activity.oneKeyCrossSwitch.isChecked());
    }
}
