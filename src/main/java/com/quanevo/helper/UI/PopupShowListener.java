/*
 * Title-button handler for ICheckCheckOneActivity. It shows the mask view and builds a new
 * AlertPopupWindow whose menu clicks go to MoreMenuClickListener. The pop-up is shown at the
 * bottom of anchorView, and PopupDismissListener is attached so the mask hides again.
 */
package com.quanevo.helper.UI;

import android.view.Gravity;
import android.view.View;

import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.AlertPopupWindow;

class PopupShowListener implements BaseActivity.TitleButtonListener {
	final ICheckCheckOneActivity activity;

	PopupShowListener(ICheckCheckOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTitleButtonClick(int id) {        // 右上方的点击事件
		activity.maskView.startAnimation(activity.showAnimation);
		activity.maskView.setVisibility(View.VISIBLE);
		activity.maskView.clearAnimation();

		// Each click stores a new pop-up in alertPopup, and MoreMenuClickListener dismisses
		// whichever pop-up is stored there.
		activity.alertPopup = new AlertPopupWindow(
				activity,
				new MoreMenuClickListener(this)
		);

		activity.alertPopup.showAtLocation(
				activity.anchorView,
				Gravity.BOTTOM,
				0,
				0
		);

		activity.alertPopup.setOnDismissListener(new PopupDismissListener(this));
	}
}
