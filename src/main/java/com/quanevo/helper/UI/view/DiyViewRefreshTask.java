/*
 * Timer task that refreshes DiyViewBase's data and requests a redraw when the data changed or the
 * view was paused.
 */
package com.quanevo.helper.UI.view;

import java.util.TimerTask;

class DiyViewRefreshTask extends TimerTask
{
	final DiyViewBase view;
	DiyViewRefreshTask(final DiyViewBase diyViewBase)
	{
		view = diyViewBase;
	}
	
	@Override
	public void run()
	{
		// refreshData() is evaluated first and so runs on every tick. postInvalidate is used
		// because this runs on the timer thread.
		if (view.refreshData() || view.paused)
		{
			view.paused = false;
			view.postInvalidate();
		}
	}
}
