/*
 * Hands the screen's own launch intent back as the result with result code 0, then closes the
 * screen.
 */
package com.quanevo.helper.UI;

import android.view.View;

// 设置返回结果，并关闭当前页面
class SaveClickListener implements View.OnClickListener {
	final SettingTimeActivity activity;

	SaveClickListener(SettingTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(0, activity.getIntent());
		activity.finish();
	}
}
