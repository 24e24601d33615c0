/*
 * Click handler for one row, with its position fixed when the row was bound. It prints a log line,
 * stores the selection, which redraws the list, then passes the view and position to the adapter's
 * listener if one is set.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

import com.quanevo.R;

class ChooseItemClickListener implements View.OnClickListener {
	final ChooseAdapter owner;
	private final int position;

	ChooseItemClickListener(ChooseAdapter owner , int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.selectedPosition = position;
		System.out.println(owner.context.getString(R.string.text_click) + position);
		// The selection is stored before the callback, so the listener sees the updated state.
		owner.setSelectedPosition(owner.selectedPosition);
		if (owner.listener != null) {
			owner.listener.onItemClick(v, owner.selectedPosition);
		}
	}
}
