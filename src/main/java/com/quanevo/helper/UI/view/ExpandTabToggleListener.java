/*
 * Handles a click on a tab toggle in four steps. It unchecks the previously active toggle, records
 * the clicked toggle and its tag as the current tab, and opens or closes the dropdown. It reports
 * the tab only when the toggle ended up checked.
 */
package com.quanevo.helper.UI.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

class ExpandTabToggleListener implements OnClickListener
{
	final ExpandTabView tabView;
	ExpandTabToggleListener(final ExpandTabView expandTabView)
	{
		tabView = expandTabView;
	}
	
	@Override
	public void onClick(View v)
	{
		final ToggleButton tempButton = (ToggleButton) v;
		if (tabView.toggleButton != null && tabView.toggleButton != tempButton)
		{
			tabView.toggleButton.setChecked(false);
		}
		tabView.toggleButton = tempButton;
		// Every tab's tag must hold an Integer index, or this cast throws.
		tabView.currentTab = (Integer) tabView.toggleButton.getTag();

		tabView.toggleDropdown();

		// 点击Tab的回调事件
		if (tabView.tabSelectListener != null && tempButton.isChecked())
		{
			// A click that unchecks the current tab still toggles the dropdown but reports no
			// selection.
			tabView.tabSelectListener.onTabSelected(tabView.currentTab);
		}
	}
}
