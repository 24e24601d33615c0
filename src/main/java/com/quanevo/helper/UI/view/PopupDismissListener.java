/*
 * Click listener that dismisses the AlertPopupWindow it holds; AlertPopupWindow attaches it to its
 * cancel button.
 */
package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

class PopupDismissListener implements OnClickListener {
	final AlertPopupWindow popup;

	/**
	 * Create a popup dismiss listener.
	 * 
	 */
	PopupDismissListener(final AlertPopupWindow alertPopupWindow) {
		popup = alertPopupWindow;
	}

	@Override
	public void onClick(final View v) {
		popup.dismiss();
	}
}
