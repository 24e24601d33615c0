/*
 * Dismisses the AlertPopupWindow when a touch is released above the top of pop_layout. For
 * example, with the panel top at 600, a release at y 400 dismisses and one at y 700 does not.
 */
package com.quanevo.helper.UI.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.quanevo.R;

class PopupOutsideTouchListener implements OnTouchListener {
	final AlertPopupWindow popup;

	/**
	 * Create a listener for outside touches.
	 * 
	 */
	PopupOutsideTouchListener(final AlertPopupWindow alertPopupWindow) {
		popup = alertPopupWindow;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		final int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
		final int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popup.dismiss();
			}
		}
		// Every event is consumed, including the down event, so the later ACTION_UP is delivered
		// to this listener.
		return true;
	}
}
