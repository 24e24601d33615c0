/*
 * Keeps the shared selectedDays list in step with the weekday multi-choice dialog, adding a
 * checked index and removing an unchecked one.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;

import java.util.ArrayList;

class WeekdayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final UpdateTimeActivity activity;
	private final ArrayList selectedDays;

	WeekdayChoiceListener(UpdateTimeActivity activity, ArrayList selectedDays) {
		this.activity = activity;
		this.selectedDays = selectedDays;
	}

	@Override
	public void onClick(DialogInterface arg0, int digIndex, boolean isSelect) {
		if (isSelect) {
			// Entries are kept in tap order, not weekday order, and the summary joins them in that
			// order.
			selectedDays.add(digIndex);
		} else {
			// 按值移除取消选中的那一天
			selectedDays.remove(Integer.valueOf(digIndex));
		}
	}

}
