/*
 * One-shot layout listener. On the first global layout it stores headerContent's measured height
 * in headerThreshold, since the height is only known after layout. It then unregisters itself, so
 * later layouts leave the value unchanged.
 */
package com.quanevo.helper.UI.view;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

class XListViewLayoutListener implements OnGlobalLayoutListener
{
	final XListView listView;

	XListViewLayoutListener(final XListView xListView)
	{
		listView = xListView;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout()
	{
		listView.headerThreshold = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
