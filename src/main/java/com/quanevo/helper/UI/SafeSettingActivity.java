/*
 * Security settings screen that only inflates its layout and sets its title. Its click, refresh
 * and listener hooks are empty.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;

public class SafeSettingActivity extends BaseActivity {

	@Override
	protected void onButtonClick(View view) {
		
	}

	@Override
	protected void initData() {
		setTitleRes(R.string.safe_setting_title);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.safesetting);
		
	}

	@Override
	protected void refreshData() {
		
		
	}

	@Override
	protected void initListeners() {

	}

}
