/*
 * Handles upgrade result messages for a BaseActivity. A what of 4096 dismisses the loading dialog,
 * stores UPGRADE_SUCCESS under the String key in msg.obj and shows a success toast. A what of 4097
 * dismisses the dialog and shows an error toast without changing the stored state.
 */
package com.quanevo.helper.UI.base;

import android.os.Handler;
import android.os.Message;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.PlugUpgradeCountdown;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.model.RouterInfo;

/**
 * 更新提醒
 */
class UpgradeHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // 4096: 升级成功, 4097: 升级失败
        if (msg.what == 4096) {
            DialogHelper.dismissLoadingDialog();
            RouterInfo.putUpgradeType((String)msg.obj, RouterInfo.UpgradeState.UPGRADE_SUCCESS);
            ToastHelper.show(activity.getApplicationContext(), -1, activity.getString(R.string.text_upgrade_successfully), 0, ToastHelper.ToastType.SUCCESS);
        } else if (msg.what == 4097) {
            DialogHelper.dismissLoadingDialog();
            ToastHelper.show(activity.getApplicationContext(), -1, activity.getString(R.string.text_upgrade_failed), 0, ToastHelper.ToastType.ERROR);
        }
        // Runs for every message, including other what values, so the countdown is always stopped
        // and reset.
        PlugUpgradeCountdown.getInstance().stopAndReset();
    }

    UpgradeHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    final BaseActivity activity;
}
