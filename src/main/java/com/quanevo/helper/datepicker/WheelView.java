/*
 * Draws a numeric wheel from a NumericWheelAdapter and turns vertical drags into index changes. A
 * drag adds to a pixel offset, and each time the offset passes half a row the current item steps
 * by one while the offset jumps back a row. The rows slide with the finger and snap back on
 * release. Index changes go through setCurrentItem, which tells the changing listeners; the
 * scrolling listeners hear when a drag starts and ends.
 */
package com.quanevo.helper.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical number wheel: the current item sits in the middle band with the label beside it, and
 * dragging up or down moves one item per row height. A cyclic wheel wraps past its ends.
 */
public class WheelView extends View {
	/** Rows shown at once; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic = false;
	/**
	 * Index into the adapter, not the number shown: with a 1..12 adapter, index 0 shows "1".
	 */
	private int currentItem = 0;

	private final List<WheelScrollListener> changingListeners = new ArrayList<WheelScrollListener>();
	private final List<WheelChangeListener> scrollingListeners = new ArrayList<WheelChangeListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final int itemHeight;

	private float lastY;
	/**
	 * Pixel shift of all rows from rest during a drag. The touch loop keeps it within half a row
	 * either way, and release sets it back to 0.
	 */
	private float scrollOffset;
	private boolean scrolling = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x3312ca9d);
		// A row is twice the text size high; onMeasure makes the wheel five rows tall.
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// The index goes back to 0 without telling the changing listeners.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item; an index outside the range wraps on a cyclic wheel and is ignored
	 * otherwise. The changing listeners hear of any real change.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range: with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11, and 13 gives
			// 1.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelScrollListener listener : changingListeners) {
				listener.onScroll(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(WheelScrollListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelChangeListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				textWidth = Math.max(textWidth, valuePaint.measureText(adapter.getItem(i)));
			}
		}
		if (label != null) {
			// Twice the label width is reserved, so the value can stay centred with the label
			// drawn to its right.
			textWidth += valuePaint.measureText(" " + label) * 2;
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		// The band marks the middle row even before an adapter is set.
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Moves the baseline so the text is centred vertically on each row's y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Draws three rows on each side, one more than the two visible, so a row sliding in during
		// a drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			float y = centerY + i * itemHeight + scrollOffset + baseline;
			canvas.drawText(adapter.getItem(index), centerX, y, i == 0 ? valuePaint : itemPaint);
		}
		if (label != null) {
			float valueWidth = valuePaint.measureText(adapter.getItem(currentItem));
			// The paint is shared with the centred rows, so its alignment is put back after the
			// label.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(" " + label, centerX + valueWidth / 2, centerY + baseline, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (WheelChangeListener listener : scrollingListeners) {
					listener.onScrollStart(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings the earlier items in, dragging up the later ones.
			while (scrollOffset > itemHeight / 2f) {
				// Example with itemHeight 80: a 50 px drag down leaves the offset at 50, which is
				// past 40, so it becomes -30 and the wheel steps to the previous item.
				scrollOffset -= itemHeight;
				stepBy(-1);
			}
			while (scrollOffset < -itemHeight / 2f) {
				scrollOffset += itemHeight;
				stepBy(1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps straight back to the current row, with no settling animation.
			scrollOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (WheelChangeListener listener : scrollingListeners) {
					listener.onScrollEnd(this);
				}
			}
			break;
		}
		// Once an adapter is set and the view is enabled, every touch is consumed.
		return true;
	}

	private void stepBy(int delta) {
		int count = adapter.getItemsCount();
		int next = currentItem + delta;
		if (!cyclic && (next < 0 || next >= count)) {
			// At either end of a non-cyclic wheel the offset is cleared, which also ends the touch
			// loop. The rows therefore never move more than half a row past the first or last
			// item.
			scrollOffset = 0;
			return;
		}
		setCurrentItem(next);
	}
}
