/*
 * Keeps the guide's page indicator in step with the gallery by passing each selected position to
 * updatePoint. Clearing the selection does nothing.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.AdapterView;

class StudyAppItemSelectListener implements AdapterView.OnItemSelectedListener {
	final StudyAppActivity activity;

	StudyAppItemSelectListener(StudyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.updatePoint(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
