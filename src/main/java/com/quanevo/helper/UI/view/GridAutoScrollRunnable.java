/*
 * Repeating auto-scroll step for dragging in MainGridView. While an item is dragged near the top
 * or bottom edge, it shifts scrollOffset. It then lays out the grid again and reposts itself every
 * 25 ms on scrollHandler.
 */
package com.quanevo.helper.UI.view;

class GridAutoScrollRunnable implements Runnable
{
	final com.quanevo.helper.UI.view.MainGridView grid;

	GridAutoScrollRunnable(MainGridView mainGridView)
	{
		grid = mainGridView;
	}

	@Override
	public void run()
	{
		// A dragPosition of -1 means no item is being dragged, so scrollOffset is left unchanged.
		if (grid.dragPosition != -1)
		{
			// Distance from the touch point to the grid's bottom edge, found from the grid's own
			// height minus touchY.
			int distanceToBottom = (grid.getBottom() - grid.getTop()) - grid.touchY;
			// The scroll speed grows closer to the top edge, and only while scrollOffset is above
			// 0. With itemHeight 100, touchY 50 scrolls up 40 per step, 150 scrolls up 30 and 250
			// scrolls up 20.
			if (grid.touchY < grid.itemHeight * 3 && grid.scrollOffset > 0)
			{
				if (grid.touchY < grid.itemHeight)
				{
					MainGridView gridView = grid;
					gridView.scrollOffset = gridView.scrollOffset - 40;
				}
				else if (grid.touchY < grid.itemHeight * 2)
				{
					MainGridView gridView = grid;
					gridView.scrollOffset = gridView.scrollOffset - 30;
				}
				else
				{
					MainGridView gridView = grid;
					gridView.scrollOffset = gridView.scrollOffset - 20;
				}
			}
			else if (distanceToBottom < grid.itemHeight * 3 && grid.scrollOffset < grid.getMaxScroll())
			{
				// Mirror of the top zone: scrolls down while scrollOffset is below getMaxScroll(),
				// faster the nearer the touch is to the bottom.
				if (distanceToBottom < grid.itemHeight)
				{
					MainGridView gridView = grid;
					gridView.scrollOffset = gridView.scrollOffset + 40;
				}
				else if (distanceToBottom < grid.itemHeight * 2)
				{
					MainGridView gridView = grid;
					gridView.scrollOffset = gridView.scrollOffset + 30;
				}
				else
				{
					MainGridView gridView = grid;
					gridView.scrollOffset = gridView.scrollOffset + 20;
				}
			}
		}
		else if (grid.scrollSpeed != 0.0F)
		{
		}
		// Children are updated only while no animation is running.
		if (!grid.animating)
		{
			grid.updateChildren();
		}
		// Layout is run again with the grid's current bounds on every step, whether or not the
		// offset changed.
		grid.onLayout(true, grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
		// 每25毫秒重复一次
		grid.scrollHandler.postDelayed(this, 25L);
	}
}
