package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener that closes the dropdown popup.
 */
class ExpandTabViewClickListener implements OnClickListener
{
	final ExpandTabView a;
	ExpandTabViewClickListener(final ExpandTabView expandTabView)
	{
		a = expandTabView;
	}
	
	@Override
	public void onClick(View v)
	{
		a.dismissPopup();
	}
}
