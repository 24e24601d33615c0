/*
 * Security screen that sets its layout, title and right title-button image, and sends title-button
 * clicks to SafeMenuListener. Other button clicks and refreshes do nothing.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;

public class SafeActivity extends BaseActivity {

	@Override
	protected void onButtonClick(View view) {
	}

	@Override
	protected void initData() {
		setTitleRes(R.string.safe_title);
		setRightButtonImage(R.drawable.setting_icon_selector);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.safe);

	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void initListeners() {
		setTitleButtonListener(new SafeMenuListener(this));
	}
}
