/*
 * Confirm handler for a block-device dialog: logs an analytics event through MobclickAgent, then
 * asks ICheckCheckOneActivity to block the device. Cancel does nothing.
 */
package com.quanevo.helper.UI;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;

class BlockDeviceListener implements DialogHelper.DialogButtonListener {
	final ICheckCheckOneActivity activity;

	BlockDeviceListener(ICheckCheckOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSure() {
		// 友盟统计
		MobclickAgent.onEvent(
				activity.getApplicationContext(),
				"click_wifi_set_device_block",
				activity.getResources().getString(R.string.tongji_click_wifi_set_device_block)
		);

		activity.blockDevice();
	}

	@Override
	public void onCancel() {

	}
}
