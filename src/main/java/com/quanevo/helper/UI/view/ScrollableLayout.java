/*
 * LinearLayout whose content can be scrolled vertically by a Scroller animation driven from
 * computeScroll.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLayout extends LinearLayout {
	private Scroller scroller;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public ScrollableLayout(Context context) {
		super(context);
		initScroller();
	}

	public ScrollableLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	private void initScroller() {
		scroller = new Scroller(getContext());
	}

	/**
	 * postInvalidate lets scrolls requested from any thread trigger a redraw.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		postInvalidate();
	}

	/**
	 * Called during each draw. While the Scroller runs, it applies the current offset and
	 * invalidates to get another frame; when finished, it turns off the children's drawing caches.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int oldX = getScrollX();
				int oldY = getScrollY();
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();

				if (oldX != x || oldY != y) {
					scrollTo(x, y);
				}

				invalidate();
			}else{
				disableChildrenDrawingCache();
			}
		}else{
			disableChildrenDrawingCache();
		}
	}

	/**
	 * Scroller treats its third and fourth arguments as distances, so the vertical end point is
	 * the current scroll Y plus height.
	 */
	public void animateScrollY(int height, int duration) {
		int oldX = getScrollX();
		int oldY = getScrollY();
		int newY = height;
		int newX = getScrollX();
		scroller.startScroll(oldX, oldY, newX, newY, duration);
		invalidate();
	}

	private void disableChildrenDrawingCache() {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			getChildAt(i).setDrawingCacheEnabled(false);
		}
	}

}
