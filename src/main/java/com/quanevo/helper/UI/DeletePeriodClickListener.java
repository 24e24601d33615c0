/*
 * Removes the period at a fixed row position from the shared ScheduleManager, re-enables the
 * schedule and redraws the settings list.
 */
package com.quanevo.helper.UI;

import android.view.View;

/**
 * 删除某一个时间段
 */
class DeletePeriodClickListener implements View.OnClickListener {
	final SettingTimeActivity.TimeAdapter timeAdapter;
	private final int position;

	DeletePeriodClickListener(SettingTimeActivity.TimeAdapter timeAdapter, int position) {
		this.timeAdapter = timeAdapter;;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Guards against removing from an empty schedule. The position was fixed when this row's
		// listener was built.
		if (ScheduleManager.getInstance().getItemCount() > 0) {
			ScheduleManager.getInstance().removeItem(position);
			ScheduleManager.getInstance().setEnabled(true);
			timeAdapter.activity.adapter.notifyDataSetChanged();

		}
	}
}
