/*
 * Click listener that calls startLoadMore() on XListView, whichever view was clicked.
 */
package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

class XListViewClickListener implements OnClickListener
{
	final XListView listView;

	XListViewClickListener(final XListView xListView)
	{
		listView = xListView;
	}

	@Override
	public void onClick(View view)
	{
		listView.startLoadMore();
	}
}
