package com.quanevo.helper.UI.view;

import java.util.TimerTask;

/**
 * Timer task that requests a redraw when the data has changed or the view was paused.
 */
class DiyViewRefreshTask extends TimerTask
{
	final DiyViewBase a;
	DiyViewRefreshTask(final DiyViewBase diyViewBase)
	{
		a = diyViewBase;
	}
	
	@Override
	public void run()
	{
		if (a.refreshData() || a.paused)
		{
			// paused is cleared here, so a pause triggers exactly one redraw even if the data has
			// not changed.
			a.paused = false;
			a.postInvalidate();
		}
	}
}
