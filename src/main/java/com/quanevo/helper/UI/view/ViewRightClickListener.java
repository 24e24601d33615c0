package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener that forwards a click on the "add" footer to addListener, if one has been set.
 */
class ViewRightClickListener implements OnClickListener
{
	final ViewRight panel;

	ViewRightClickListener(final ViewRight viewRight)
	{
		panel = viewRight;
	}

	@Override
	public void onClick(View view)
	{
		if (panel.addListener != null)
		{
			panel.addListener.onAddClick();
		}
	}
}
