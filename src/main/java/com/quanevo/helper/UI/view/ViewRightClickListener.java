package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener that forwards a cancel click to onCancelListener, if one has been set.
 */
class ViewRightClickListener implements OnClickListener
{
	final ViewRight a;

	ViewRightClickListener(final ViewRight viewRight)
	{
		a = viewRight;
	}

	@Override
	public void onClick(View view)
	{
		// 取消
		if (a.onCancelListener != null)
		{
			a.onCancelListener.onCancel();
		}
	}
}
