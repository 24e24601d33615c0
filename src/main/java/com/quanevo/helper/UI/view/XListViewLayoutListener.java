package com.quanevo.helper.UI.view;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * Reads the header height once layout has run, because before that getHeight returns 0.
 */
class XListViewLayoutListener implements OnGlobalLayoutListener
{
	final XListView a;

	XListViewLayoutListener(final XListView xListView)
	{
		a = xListView;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout()
	{
		a.headerThreshold = a.headerContent.getHeight();
		// The listener removes itself so that the height is measured only once.
		a.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
