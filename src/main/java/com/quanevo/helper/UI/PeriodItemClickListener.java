/*
 * Opens the time editor for a tapped period, passing its label, time and days from ScheduleManager
 * as the start, end and repeat extras.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 点击编辑时间段
class PeriodItemClickListener implements AdapterView.OnItemClickListener {
	final SettingTimeActivity activity;

	PeriodItemClickListener(SettingTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(activity, UpdateTimeActivity.class);
		if (ScheduleManager.getInstance().getItemCount() > 0) {
			ScheduleManager.AlarmItem item = ScheduleManager.getInstance().getItem(position);
			i.putExtra(SettingTimeActivity.STARTTIME_EXTRA, item.label);
			i.putExtra(SettingTimeActivity.ENDTIME_EXTRA, item.time);
			i.putExtra(SettingTimeActivity.REPEAT_EXTRA, item.days);
			// The row position is the request code, so the result comes back tagged with the
			// edited row. Nothing opens when the schedule is empty.
			activity.startActivityForResult(i, position);
		}

	}
}
