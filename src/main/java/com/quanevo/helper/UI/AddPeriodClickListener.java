/*
 * Handles the add-period button on the time settings screen. It refuses once three rows are
 * visible; otherwise it opens the time editor with default values.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

// 创建新的时间段
class AddPeriodClickListener implements View.OnClickListener {
	final SettingTimeActivity activity;

	AddPeriodClickListener(SettingTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Counts visible rows, not adapter items. With rows 0 to 2 shown the count is 3, which
		// exceeds 2 and blocks adding.
		if (activity.timeList.getLastVisiblePosition() - activity.timeList.getFirstVisiblePosition() + 1 > 2) {
			Toast.makeText(activity, "sorry, but can only add three periods", Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(activity, UpdateTimeActivity.class);
			i.putExtra(SettingTimeActivity.STARTTIME_EXTRA, "00:00");
			i.putExtra(SettingTimeActivity.ENDTIME_EXTRA, "07:00");
			i.putExtra(SettingTimeActivity.REPEAT_EXTRA, "1,2,3,4,5,6,7");
			// The adapter's current count is the request code, so the result arrives tagged with
			// the next new position.
			activity.startActivityForResult(i, activity.adapter.getCount());
		}
	}
}
