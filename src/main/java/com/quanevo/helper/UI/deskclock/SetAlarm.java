package com.quanevo.helper.UI.deskclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quanevo.R;

/**
 * Adds an alarm (no "alarm_id" extra) or edits or deletes the stored alarm named by "alarm_id".
 */
public class SetAlarm extends Activity {

	static final String ALARM_ID = "alarm_id";

	int alarmId;
	private TimePicker timePicker;
	private EditText labelEdit;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm);
		setTitle(R.string.set_alarm);
		timePicker = (TimePicker) findViewById(R.id.timeDisplay);
		labelEdit = (EditText) findViewById(R.id.label);
		timePicker.setIs24HourView(true);

		// A missing extra gives INVALID_ALARM_ID. getAlarm then finds nothing and this is treated
		// as a new alarm.
		alarmId = getIntent().getIntExtra(ALARM_ID, AlarmStore.INVALID_ALARM_ID);
		AlarmStore.Alarm alarm = AlarmStore.getAlarm(this, alarmId);
		if (alarm != null) {
			timePicker.setCurrentHour(alarm.hour);
			timePicker.setCurrentMinute(alarm.minutes);
			labelEdit.setText(alarm.label);
		} else {
			// An id whose alarm is no longer stored also becomes a new alarm. saveAlarm then gives
			// it a fresh id instead of reusing the old one.
			alarmId = AlarmStore.INVALID_ALARM_ID;
		}

		findViewById(R.id.alarm_save).setOnClickListener(new SetAlarmClickListener(this));
		Button deleteButton = (Button) findViewById(R.id.alarm_delete);
		if (alarmId == AlarmStore.INVALID_ALARM_ID) {
			// nothing stored yet, so nothing to delete
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(SetAlarm.this)
							.setTitle(R.string.delete_alarm)
							.setMessage(R.string.delete_alarm_confirm)
							.setPositiveButton(android.R.string.ok, new SetAlarmDialogListener(SetAlarm.this))
							.setNegativeButton(android.R.string.cancel, null)
							.show();
				}
			});
		}
	}

	/**
	 * Save button: the time picker gives up focus first so that a typed value is taken, and the
	 * alarm is saved once that has happened.
	 */
	void handleClick() {
		timePicker.clearFocus();
		// The save is posted to this main-thread handler, so it runs after the focus change has
		// been handled and the picker holds the typed value.
		handler.post(new SetAlarmRunnable(this));
	}

	/**
	 * Saves the alarm as shown and closes the screen.
	 */
	void runDelayedTask() {
		AlarmStore.Alarm alarm = new AlarmStore.Alarm();
		alarm.id = alarmId;
		// The hour is 0 to 23 and the minutes 0 to 59, the ranges the list's sort and display
		// expect.
		alarm.hour = timePicker.getCurrentHour();
		alarm.minutes = timePicker.getCurrentMinute();
		// Surrounding spaces are trimmed; an empty label is stored as "".
		alarm.label = labelEdit.getText().toString().trim();
		alarmId = AlarmStore.saveAlarm(this, alarm);
		finish();
	}
}
