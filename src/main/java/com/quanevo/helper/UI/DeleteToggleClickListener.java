/*
 * Toggles the delete controls on the time list by flipping deleteHidden and redrawing the adapter.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.Toast;

// 切换删除状态
class DeleteToggleClickListener implements View.OnClickListener {
	final SettingTimeActivity activity;

	DeleteToggleClickListener(SettingTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Uses the visible row span. With no rows shown, last is one below first, so the count is
		// 0 and a toast appears instead.
		if (activity.timeList.getLastVisiblePosition() - activity.timeList.getFirstVisiblePosition() + 1 == 0) {
			Toast.makeText(activity, "There is no data, cannot be deleted", Toast.LENGTH_SHORT).show();
		} else {
			activity.deleteHidden = !activity.deleteHidden;
			activity.adapter.notifyDataSetChanged();
		}
	}
}
