/*
 * Lays out its IconView tiles itself in a three-column grid of square cells and shifts them up by
 * a clamped scroll offset. Touches go to a GestureDetector whose listener opens a tapped tile,
 * scrolls on a drag, and on a long press starts moving that tile. While a tile is moving,
 * onTouchEvent reorders the items list toward the finger and requests a new layout.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevo.R;

import java.util.ArrayList;

/**
 * 主界面功能格子：每行三个IconView方格，多于一屏时上下拖动滚动；长按后可拖动换位，拖到上下边缘时自动滚动。
 */
public class MainGridView extends ViewGroup {
	private static final int COLUMNS = 3;

	/** Index of the tile being dragged, -1 when none */
	int dragPosition = -1;
	int touchX;
	int touchY;
	/**
	 * Set in onMeasure to a third of the width, with itemHeight set to the same value, so cells
	 * are square; both stay 0 until the first measure, which the hit tests check for.
	 */
	int itemWidth;
	int itemHeight;
	/**
	 * Pixels the grid is scrolled down; onLayout and onScroll keep it between 0 and
	 * getMaxScroll().
	 */
	int scrollOffset;
	float scrollSpeed;
	boolean animating;
	Handler scrollHandler = new Handler();

	/** The tiles in grid order; the child order only decides which one draws on top */
	private final ArrayList<IconView> items = new ArrayList<IconView>();
	private final GridAutoScrollRunnable autoScroll = new GridAutoScrollRunnable(this);
	private final GestureDetector gestureDetector;
	private AdapterView.OnItemClickListener itemClickListener;

	public MainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new TileGestureListener());
	}

	/**
	 * 添加一个格子
	 */
	public void addItem(String label, Bitmap icon) {
		IconView item = new IconView(getContext());
		item.setSubtitle(label);
		item.setIcon(icon);
		item.setBackgroundColor(getResources().getColor(R.color.grid_bg));
		items.add(item);
		addView(item);
	}

	/**
	 * 按标题查找格子，没有时返回null
	 */
	public IconView getItem(String label) {
		for (IconView item : items) {
			if (item.isSubtitle(label)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The listener gets the tapped IconView as its view and the tile's grid index as its position;
	 * the grid is not an AdapterView, so the parent is null.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	int getMaxScroll() {
		// Rounds up to whole rows: 7 tiles give 3 rows, and with 360 px cells in a 900 px tall
		// view the result is 1080 - 900 = 180.
		int rows = (items.size() + COLUMNS - 1) / COLUMNS;
		return Math.max(0, rows * itemHeight - getHeight());
	}

	/**
	 * 拖动时把被拖的格子移到手指下方的位置
	 */
	void updateChildren() {
		if (dragPosition == -1 || itemWidth == 0 || itemHeight == 0) {
			return;
		}
		// Example: with 360 px cells, touchX 500, touchY 100 and scrollOffset 180, column is 1 and
		// row is 280 / 360 = 0, so the target is index 1, and the tiles in between shift by one
		// place in the list.
		int column = Math.max(0, Math.min(COLUMNS - 1, touchX / itemWidth));
		int row = Math.max(0, (touchY + scrollOffset) / itemHeight);
		int target = Math.min(items.size() - 1, row * COLUMNS + column);
		if (target != dragPosition) {
			IconView dragged = items.remove(dragPosition);
			items.add(target, dragged);
			dragPosition = target;
		}
	}

	/** Index of the tile under a point of this view, -1 when none */
	private int itemAt(float x, float y) {
		// Negative points are refused first because integer division truncates toward zero and
		// would put x = -100 in column 0.
		if (itemWidth == 0 || itemHeight == 0 || x < 0 || y < 0) {
			return -1;
		}
		int column = (int) x / itemWidth;
		int row = ((int) y + scrollOffset) / itemHeight;
		int index = row * COLUMNS + column;
		return column < COLUMNS && index < items.size() ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		itemWidth = width / COLUMNS;
		itemHeight = itemWidth;
		int rows = (items.size() + COLUMNS - 1) / COLUMNS;
		// Two pixels smaller than the cell, matching the one-pixel inset in onLayout.
		int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth - 2), MeasureSpec.EXACTLY);
		for (IconView item : items) {
			// Text sizes follow the cell, so 360 px cells give 45 and 40.
			item.setTextSizes(itemWidth / 8, itemWidth / 9);
			item.measure(childSpec, childSpec);
		}
		setMeasuredDimension(width, resolveSize(rows * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScroll()));
		for (int i = 0; i < items.size(); i++) {
			int left;
			int top;
			// The dragged tile is centred on the finger and ignores the scroll offset.
			if (i == dragPosition) {
				left = touchX - itemWidth / 2;
				top = touchY - itemHeight / 2;
			} else {
				left = (i % COLUMNS) * itemWidth;
				top = (i / COLUMNS) * itemHeight - scrollOffset;
			}
			// One pixel around each tile leaves the grid's background showing as grid lines
			items.get(i).layout(left + 1, top + 1, left + itemWidth - 1, top + itemHeight - 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		// touchX and touchY are stored first, so updateChildren and onLayout use this event's
		// point.
		gestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (dragPosition != -1) {
			if (action == MotionEvent.ACTION_MOVE) {
				updateChildren();
				requestLayout();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Clearing the drag before the relayout snaps the tile into the slot it was last
				// moved to.
				dragPosition = -1;
				scrollHandler.removeCallbacks(autoScroll);
				requestLayout();
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending auto-scroll runnable from the handler when the view leaves the
		// window.
		scrollHandler.removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}

	/**
	 * 单击打开格子，长按开始拖动
	 */
	private class TileGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int index = itemAt(e.getX(), e.getY());
			if (index != -1 && itemClickListener != null) {
				View item = items.get(index);
				itemClickListener.onItemClick(null, item, index, index);
			}
			return index != -1;
		}

		/** 格子多于一屏时上下拖动滚动 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (dragPosition == -1) {
				// distanceY is positive when the finger moves up, which raises the offset and
				// moves the tiles up.
				scrollOffset = Math.max(0, Math.min(getMaxScroll(), scrollOffset + (int) distanceY));
				requestLayout();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = itemAt(e.getX(), e.getY());
			if (index != -1) {
				dragPosition = index;
				// Brought to the front so the dragged tile draws over the others as it moves.
				bringChildToFront(items.get(index));
				scrollHandler.post(autoScroll);
				requestLayout();
			}
		}
	}
}
