/*
 * Title bar handler for the speed-up screen that calls initLayout for any button id.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.base.BaseActivity;

class SingleAddSpeedMenuListener implements BaseActivity.TitleButtonListener{
	final SingleAddSpeedActivity activity;
	SingleAddSpeedMenuListener(SingleAddSpeedActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTitleButtonClick(int id) {
		activity.initLayout();
	}
}
