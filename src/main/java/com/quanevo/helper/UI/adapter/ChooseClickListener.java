/*
 * Click handler that reads the row position from the clicked view's tag, which must hold an
 * Integer, then updates the adapter's selection and notifies its listener if one is set.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

class ChooseClickListener implements View.OnClickListener{
	final ChooseAdapter owner;

	ChooseClickListener(ChooseAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectedPosition = (Integer) v.getTag();
		owner.setSelectedPosition(owner.selectedPosition);
		if (owner.listener != null) {
			owner.listener.onItemClick(v, owner.selectedPosition);
		}
	}
}
