/*
 * Click listener whose only job is to close the ExpandTabView's popup through dismissPopup(),
 * whichever view was clicked.
 */
package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

class ExpandTabViewClickListener implements OnClickListener
{
	final ExpandTabView tabView;
	ExpandTabViewClickListener(final ExpandTabView expandTabView)
	{
		tabView = expandTabView;
	}
	
	@Override
	public void onClick(View v)
	{
		tabView.dismissPopup();
	}
}
