/*
 * Opens SettingTimeActivity for a tapped device after loading that device's schedules into the
 * ScheduleManager singleton. Each schedule string is split at "@" into a time-week part and a
 * name, then the first part is split at "-". The list position serves as the selected index and as
 * the request code.
 */
package com.quanevo.helper.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;

class OnDeviceItemClickListener implements AdapterView.OnItemClickListener {
	final ICheckCheckActivity2.DeviceAdapter owner;

	OnDeviceItemClickListener(ICheckCheckActivity2.DeviceAdapter owner) {
		this.owner = owner;
	}

	@Override
	@SuppressLint("DefaultLocale")

	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		WifiManager wifi = (WifiManager) owner.activity.
				getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifi.getConnectionInfo().getMacAddress();
		if (macAddress != null) {
			macAddress.toUpperCase();
		}

		Intent modifyIntent = new Intent(owner.activity, SettingTimeActivity.class);
		ICheckCheckActivity2.DeviceSchedule device = owner.activity.adapter.getDeviceAt(position);
		// The singleton is reset before this device's title, index and schedules are put into it.
		ScheduleManager.getInstance().reset();
		ScheduleManager.getInstance().setTitle(device.mac);
		ScheduleManager.getInstance().setSelectedIndex(position);

		if (device.isSet()) {
			for (int i = 0; i < device.schedules.size(); i++) {
				String scheduleStr = device.schedules.get(i);
				// Example: "08:00-12345@Work" splits at "@" into "08:00-12345" and "Work", then at
				// "-" into time "08:00" and week "12345". A string without "@" or "-" throws
				// ArrayIndexOutOfBoundsException.
				String[] splits = scheduleStr.split("@");
				String[] timeStr = splits[0].split("-");

				String time = timeStr[0];
				String weekStr = timeStr[1];

				String name = splits[1];
				ScheduleManager.getInstance().putItem(time, weekStr, name, i);
			}
		}

		// position is reused as the request code, so the returned result can be matched to the
		// edited row.
		owner.activity.startActivityForResult(modifyIntent, position);
	}
}
