/*
 * Closes the time settings screen without setting a result, unlike the save button.
 */
package com.quanevo.helper.UI;

import android.view.View;

// 关闭当前页面
class FinishClickListener implements View.OnClickListener {
	final SettingTimeActivity activity;

	FinishClickListener(SettingTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
