package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

/**
 * Tab click listener that keeps at most one toggle checked and records which tab is current.
 */
class ExpandTabToggleListener implements OnClickListener
{
	final ExpandTabView a;
	ExpandTabToggleListener(final ExpandTabView expandTabView)
	{
		a = expandTabView;
	}
	
	@Override
	public void onClick(View v)
	{
		final ToggleButton tempButton = (ToggleButton) v;
		if (a.toggleButton != null && a.toggleButton != tempButton)
		{
			a.toggleButton.setChecked(false);
		}
		a.toggleButton = tempButton;
		// Each tab button's tag must be an Integer, or this cast throws.
		a.currentTab = (Integer) a.toggleButton.getTag();

		a.toggleDropdown();

		// 点击Tab的回调事件
		if (a.tabSelectListener != null && tempButton.isChecked())
		{
			a.tabSelectListener.onTabSelected(a.currentTab);
		}
	}
}
