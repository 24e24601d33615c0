/*
 * Lets the user view and change a start time, an end time and repeat days. onCreate binds the rows
 * and buttons to separate listener classes. It then fills the three text views from the launching
 * intent's extras, turning the repeat value into day names with ScheduleManager. The picker, the
 * dialog, the timeSet and ignoreHourEcho flags and the selected hour and minute are
 * package-visible fields, so the listener classes and handler in this package can read and change
 * them.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quanevo.R;

import java.util.ArrayList;

public class UpdateTimeActivity extends Activity {
	TextView startTimeView, endTimeView, repeatTimeView;
	private Button confirmButton;
	private RelativeLayout startLayout, endLayout, repeatLayout;
	private TimePicker.OnTimeChangedListener timeChangedListener;
	private ImageView backButton;
	int pickerState = 0;
	int selectedMinute, selectedHour;
	AlertDialog timePickerDialog;
	Intent intent;
	Boolean timeSet = false, ignoreHourEcho = false;
	TimePicker timePicker = null;
	Boolean snapping = false;

	Handler handler = new UpdateTimeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtime_layout);
		bindViews();
		intent = this.getIntent();
		String startTime = intent.getStringExtra(SettingTimeActivity.STARTTIME_EXTRA);
		String endTime = intent.getStringExtra(SettingTimeActivity.ENDTIME_EXTRA);
		String repearTime = intent.getStringExtra(SettingTimeActivity.REPEAT_EXTRA);

		startTimeView.setText(startTime);
		endTimeView.setText(endTime);
		String repeatDays = ScheduleManager.getInstance().toDayNames(repearTime);
		repeatTimeView.setText(repeatDays);
		// Built once here and attached to every picker that showTimePicker opens.
		timeChangedListener = new TimeChangeListener(this);
	}

	protected void showTimePicker() {
		// One dialog is created lazily and reused across openings.
		if (timePickerDialog == null) {
			timePickerDialog = new AlertDialog.Builder(this).create();
		}
		// show() runs before setContentView so that the dialog's own content setup, done when it
		// is first shown, does not replace the custom layout that the lookups below search.
		timePickerDialog.show();

		Window window = timePickerDialog.getWindow();

		window.setContentView(R.layout.pc_time_picker_dialog);
		timePicker = (TimePicker) window.findViewById(R.id.pcTimePicker);
		timePicker.setIs24HourView(true);

		timePicker.setOnTimeChangedListener(timeChangedListener);

		// Both flags are reset on each opening so state from the previous picker does not carry
		// over.
		timeSet = false;
		ignoreHourEcho = false;
		// Create bindings on the OK and Cancel buttons for the dialog.

		Button okButton = (Button) window.findViewById(R.id.pcTimePickerButtonOk);
		okButton.setOnClickListener(new TimeConfirmListener(this));

		Button cancelButton = (Button) window.findViewById(R.id.pcTimePickerButtonCancel);
		cancelButton.setOnClickListener(new TimeCancelListener(this));

	}

	/**
	 * 绑定页面中的重要控件
	 */
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new CloseClickListener(this));

		confirmButton = (Button) findViewById(R.id.btnEnsure);
		
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		repeatTimeView = (TextView) findViewById(R.id.repeat_time);
		startLayout = (RelativeLayout) findViewById(R.id.start_layout);
		startLayout.setOnClickListener(new StartTimeClickListener(this));
		endLayout = (RelativeLayout) findViewById(R.id.end_layout);
		endLayout.setOnClickListener(new EndTimeClickListener(this));

		repeatLayout = (RelativeLayout) findViewById(R.id.repeat_layout);
		repeatLayout.setOnClickListener(new ConfirmClickListener(this));
		confirmButton.setOnClickListener(new ResultClickListener(this));

	}

	/*显示设置重复日期*/
	final void showWeekDayPicker() {

		// Index 0 is Sunday; the same array and order are passed to the summary listener.
		final String[] weekArr = new String[] { "Sunday", "Monday", "Tuesday",
				"Wednesday", "Thursday", "Friday", "Saturday" };

		// Every day starts unchecked each time the dialog opens, whatever the current repeat
		// value.
		final boolean[] initArr = new boolean[] { false, false, false, false,
				false, false, false };

		// A fresh list per dialog, shared by the choice listener and the Sure button's summary
		// listener.
		final ArrayList<String> dateList = new ArrayList<String>();

		new AlertDialog.Builder(this)
				.setIcon(R.drawable.channel_i_click)
				.setTitle("DatePicker")
				.setMultiChoiceItems(weekArr, initArr,
						new WeekdayChoiceListener(this, dateList))
				.setPositiveButton("Sure", new WeekdaySummaryListener(this, dateList, weekArr))
				.setNegativeButton("Cancel", new CancelClickListener(this)).create().show();
	}
}
