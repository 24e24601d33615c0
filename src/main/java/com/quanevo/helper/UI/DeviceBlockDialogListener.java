/*
 * Dialog-button listener. Cancel does nothing; confirm records an analytics event and then calls
 * initLayout on the activity.
 */
package com.quanevo.helper.UI;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;

class DeviceBlockDialogListener implements DialogHelper.DialogButtonListener {
    final ICheckCheckActivity activity;

    DeviceBlockDialogListener(ICheckCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSure() {
        MobclickAgent.onEvent(this.activity.getApplicationContext(), "click_wifi_set_device_block", this.activity.getResources().getString(R.string.tongji_click_wifi_set_device_block));
        // The event is logged before initLayout runs, so it is recorded even if rebuilding the
        // layout throws.
        this.activity.initLayout();
    }
}
