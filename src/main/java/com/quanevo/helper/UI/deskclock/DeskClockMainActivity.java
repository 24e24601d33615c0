/*
 * Lists the stored alarms, reloading them from AlarmStore each time the screen resumes, and hands
 * the chosen alarm's id to SetAlarm for editing. The adapter reads the activity's alarms field on
 * every call, so replacing that list and notifying the adapter is enough to redraw the rows.
 */
package com.quanevo.helper.UI.deskclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevo.R;

import java.util.ArrayList;

/**
 * The list of stored alarms. "Add alarm" opens an empty SetAlarm; a row opens SetAlarm on that
 * alarm.
 */
public class DeskClockMainActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Holds the alarms in time-of-day order as AlarmStore returns them; a row's position is its
	 * index here.
	 */
	private ArrayList<AlarmStore.Alarm> alarms = new ArrayList<AlarmStore.Alarm>();
	private AlarmAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_clock);
		setTitle(R.string.alarm_list_title);
		findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DeskClockMainActivity.this, SetAlarm.class));
			}
		});
		ListView alarmsList = (ListView) findViewById(R.id.alarms_list);
		adapter = new AlarmAdapter();
		alarmsList.setAdapter(adapter);
		alarmsList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SetAlarm may have added, changed or deleted an alarm meanwhile.
		alarms = AlarmStore.getAlarms(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		ToastHelper.cancel();
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SetAlarm.class);
		// The position indexes the list loaded at the last resume, and the stored id, not the
		// position, tells SetAlarm which alarm to open.
		intent.putExtra(SetAlarm.ALARM_ID, alarms.get(position).id);
		startActivity(intent);
	}

	private class AlarmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the alarm's stored id, so the id given to item clicks matches AlarmStore's
			// key.
			return alarms.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its inflated layout and only has its texts replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(DeskClockMainActivity.this).inflate(R.layout.alarm_time, parent, false);
			}
			// The time is zero-padded to two digits, so hour 7 and minute 5 show as 07:05.
			AlarmStore.Alarm alarm = alarms.get(position);
			((TextView) convertView.findViewById(R.id.timeDisplay0))
					.setText(String.format("%02d:%02d", alarm.hour, alarm.minutes));
			((TextView) convertView.findViewById(R.id.label0)).setText(alarm.label);
			return convertView;
		}
	}
}
