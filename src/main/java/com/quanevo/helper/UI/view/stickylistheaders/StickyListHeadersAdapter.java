package com.quanevo.helper.UI.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into groups; each group has a header view. Rows with the same
 * header id belong to one group.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * The header of the group that the row at position belongs to.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * The id of the row's group: consecutive rows with equal ids share one header.
	 */
	long getHeaderId(int position);
}
