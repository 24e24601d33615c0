package com.quanevo.helper.UI.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a StickyListHeadersAdapter: the first row of each group shows the group's header
 * above it, and the header of the top row's group stays drawn at the top of the list until the
 * next group pushes it up. Other adapters are shown as in a plain ListView.
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter stickyAdapter;
	/** The header drawn over the top of the list, reused from frame to frame. */
	private View stickyHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A header made by the previous adapter is not reused with the new one.
		stickyHeader = null;
		if (adapter instanceof StickyListHeadersAdapter) {
			stickyAdapter = (StickyListHeadersAdapter) adapter;
			// Wrapped so the first row of each group carries its header inline.
			super.setAdapter(new HeaderRowAdapter(stickyAdapter));
		} else {
			stickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyAdapter == null || getChildCount() == 0) {
			return;
		}
		// Views added with addHeaderView come first. Subtracting them gives the adapter index, and
		// while one is at the top no sticky header is drawn.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= stickyAdapter.getCount()) {
			return;
		}
		// The previous sticky header is passed back as convertView.
		stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The width is exact and the height unspecified, so the header takes its natural height.
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = stickyHeader.getMeasuredHeight();
		// Laid out at the origin, because the canvas translate positions it.
		stickyHeader.layout(0, 0, width, height);
		// The first visible row of the next group pushes the header up as it reaches it.
		int offset = 0;
		long headerId = stickyAdapter.getHeaderId(first);
		// Child i shows position first + i. Only the first row of a different group matters.
		for (int i = 1; i < getChildCount() && first + i < stickyAdapter.getCount(); i++) {
			if (stickyAdapter.getHeaderId(first + i) != headerId) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height) {
					// For example, with a 40 px header and the next group's row at top 25, offset
					// is -15 and the header is drawn 15 px higher.
					offset = top - height;
				}
				break;
			}
		}
		// Saved and restored so the translate does not affect later drawing.
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Wraps each row of the sticky adapter with the group header on top of the group's first row.
	 */
	private class HeaderRowAdapter extends BaseAdapter {

		private final StickyListHeadersAdapter delegate;

		HeaderRowAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the delegate, so its change notifications reach the ListView
			// directly.
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a HeaderRow can be reused; anything else gets a fresh row.
			HeaderRow row = convertView instanceof HeaderRow ? (HeaderRow) convertView
					: new HeaderRow(getContext());
			// The row's previous item is offered as convertView, with the row as parent.
			View item = delegate.getView(position, row.item, row);
			View header = null;
			// A header shows only where a group begins; position 0 always begins one.
			if (position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1)) {
				header = delegate.getHeaderView(position, row.header, row);
			}
			row.update(header, item);
			return row;
		}
	}

	/**
	 * One list row: an optional header above the adapter's own row view.
	 */
	private static class HeaderRow extends LinearLayout {

		View header;
		View item;

		HeaderRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View newHeader, View newItem) {
			// The item view is swapped only when the delegate returned a different view.
			if (newItem != item) {
				if (item != null) {
					removeView(item);
				}
				item = newItem;
				addView(item);
			}
			if (newHeader == null) {
				if (header != null) {
					// A header is hidden rather than removed, so it is still offered for reuse on
					// a later bind.
					header.setVisibility(GONE);
				}
				return;
			}
			if (newHeader != header) {
				if (header != null) {
					removeView(header);
				}
				header = newHeader;
				// Index 0 keeps the header above the item.
				addView(header, 0);
			}
			header.setVisibility(VISIBLE);
		}
	}
}
