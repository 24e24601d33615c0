package com.quanevo.helper.UI.view;

/**
 * Every 25ms while dragging, scrolls the grid when the touch point is within three item heights of
 * the top or bottom edge.
 */
class GridAutoScrollRunnable implements Runnable
{
	final com.quanevo.helper.UI.view.MainGridView a;

	GridAutoScrollRunnable(MainGridView mainGridView)
	{
		a = mainGridView;
	}

	@Override
	public void run()
	{
		if (a.dragPosition != -1)
		{
			// Example: with a view height of 800, touchY 750 and itemHeight 100, distanceToBottom
			// is 50, so the grid scrolls down by 40.
			int distanceToBottom = (a.getBottom() - a.getTop()) - a.touchY;
			// Scrolling up is allowed only while scrollOffset is positive, and scrolling down only
			// while it is below getMaxScroll.
			if (a.touchY < a.itemHeight * 3 && a.scrollOffset > 0)
			{
				// The step shrinks with distance from the edge: 40 within one item height, 30
				// within two, and 20 within three.
				if (a.touchY < a.itemHeight)
				{
					MainGridView gridView = a;
					gridView.scrollOffset = gridView.scrollOffset - 40;
				}
				else if (a.touchY < a.itemHeight * 2)
				{
					MainGridView gridView = a;
					gridView.scrollOffset = gridView.scrollOffset - 30;
				}
				else
				{
					MainGridView gridView = a;
					gridView.scrollOffset = gridView.scrollOffset - 20;
				}
			}
			else if (distanceToBottom < a.itemHeight * 3 && a.scrollOffset < a.getMaxScroll())
			{
				if (distanceToBottom < a.itemHeight)
				{
					MainGridView gridView = a;
					gridView.scrollOffset = gridView.scrollOffset + 40;
				}
				else if (distanceToBottom < a.itemHeight * 2)
				{
					MainGridView gridView = a;
					gridView.scrollOffset = gridView.scrollOffset + 30;
				}
				else
				{
					MainGridView gridView = a;
					gridView.scrollOffset = gridView.scrollOffset + 20;
				}
			}
		}
		else if (a.scrollSpeed != 0.0F)
		{
		}
		if (!a.animating)
		{
			a.updateChildren();
		}
		// A layout pass is forced on every tick so that the new scrollOffset takes effect.
		a.onLayout(true, a.getLeft(), a.getTop(), a.getRight(), a.getBottom());
		// 每25毫秒重复一次
		a.scrollHandler.postDelayed(this, 25L);
	}
}
