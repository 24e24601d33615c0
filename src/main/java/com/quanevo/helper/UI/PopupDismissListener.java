/*
 * When the detail page's pop-up closes, hides the mask view that PopupShowListener made visible,
 * using the same start, visibility and clear sequence with the hide animation.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PopupShowListener owner;

	PopupDismissListener(PopupShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.activity.maskView.startAnimation(owner.activity.hideAnimation);
		owner.activity.maskView.setVisibility(View.GONE);
		owner.activity.maskView.clearAnimation();
	}
}
