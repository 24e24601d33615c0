/*
 * Builds the repeat summary when the weekday dialog is confirmed, joining the first three
 * characters of each selected day name with commas.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;

import java.util.ArrayList;

class WeekdaySummaryListener implements DialogInterface.OnClickListener {
	final UpdateTimeActivity activity;
	private final ArrayList selectedDays;
	private final String[] dayNames;

	WeekdaySummaryListener(UpdateTimeActivity activity, ArrayList selectedDays, String[] dayNames) {
		this.activity = activity;
		this.selectedDays = selectedDays;
		this.dayNames = dayNames;
	}

	@Override
	public void onClick(DialogInterface arg0, int w) {
		String str = "";
		int s = selectedDays.size();
		for (int i = 0; i < s; i++) {
			// With selectedDays [2, 0] and names Monday, Tuesday, Wednesday, the result is
			// Wed,Mon.
			str = str + dayNames[(Integer) selectedDays.get(i)].subSequence(0, 3);

			if (i + 1 < s) {
				str += ",";
			}
			// This is set inside the loop, so an empty selection leaves the previous text in
			// place.
			activity.repeatTimeView.setText(str);
		}
	}
}
