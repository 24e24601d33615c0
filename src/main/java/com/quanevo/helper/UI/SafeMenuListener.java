/*
 * Title bar handler for the safety screen. Only the right button is handled, opening the safety
 * settings screen; any other id is ignored.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;

class SafeMenuListener implements BaseActivity.TitleButtonListener {
	final SafeActivity activity;

	SafeMenuListener(SafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTitleButtonClick(int id) {
		switch (id) {
			case R.id.right_btn:
				Intent intent = new Intent(activity, SafeSettingActivity.class);
				activity.startActivity(intent);
				break;
		}
	}
}
