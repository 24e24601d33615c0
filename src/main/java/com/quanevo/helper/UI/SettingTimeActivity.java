/*
 * Shows and edits a list of time periods kept by the ScheduleManager singleton. The adapter reads
 * the item count and each item straight from that singleton, so there is no local copy to keep in
 * sync. Back, save, add, delete-mode and row clicks are handled by separate listener classes that
 * receive this activity. An edited period comes back through onActivityResult, which writes it
 * under the request code and refreshes the list.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevo.R;

public class SettingTimeActivity extends Activity {

	/**
	 * Extra keys for the start time, end time and repeat text that the editing screen sends back
	 * in its result intent.
	 */
	public static String STARTTIME_EXTRA = "starttime";
	public static String ENDTIME_EXTRA = "endtime";
	public static String REPEAT_EXTRA = "repeat";

	ListView timeList;
	TimeAdapter adapter;

	private Button openControlButton,  removeTimeButton;
	private ImageView backButton;
	private ImageView addButton;
	/**
	 * While true, every row's delete button is hidden. getView reads it on each bind, so a change
	 * shows only after the rows are bound again.
	 */
	boolean deleteHidden = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settime_layout);
		initViews();
	}

	private void initViews() {
		backButton =(ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new FinishClickListener(this));
		timeList = (ListView) findViewById(R.id.time_list);
		addButton = (ImageView)findViewById(R.id.add_tim);
		openControlButton = (Button) findViewById(R.id.open_control);
		openControlButton.setOnClickListener(new SaveClickListener(this));
		removeTimeButton = (Button) findViewById(R.id.jian_time);
		removeTimeButton.setOnClickListener(new DeleteToggleClickListener(this));
		addButton.setOnClickListener(new AddPeriodClickListener(this));
		adapter = new TimeAdapter(SettingTimeActivity.this);
		timeList.setAdapter(adapter);
		timeList.setOnItemClickListener(new PeriodItemClickListener(this));
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result that carries data is stored, whatever resultCode it has; a null intent, such
		// as from pressing back, changes nothing.
		if (data != null) {
			String startTime = data.getExtras().getString(STARTTIME_EXTRA);
			String endTime = data.getExtras().getString(ENDTIME_EXTRA);
			String repeat = data.getExtras().getString(REPEAT_EXTRA);
			
			// The request code is passed as the item key, so the screen that started the editor
			// decides which slot the period goes into.
			ScheduleManager.getInstance().putItem(startTime, endTime, repeat,
					requestCode);

			// Saving any period also switches the schedule on.
			ScheduleManager.getInstance().setEnabled(true);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Binds ScheduleManager items to rows and shows or hides their delete buttons according to
	 * deleteHidden.
	 */
	class TimeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		final SettingTimeActivity activity = SettingTimeActivity.this;
		public TimeAdapter(Context context) {
			
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {

			// The row count always equals the manager's current item count, so it changes as soon
			// as the manager does.
			return ScheduleManager.getInstance().getItemCount();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not a schedule item; callers must look the item up in
			// ScheduleManager.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when none is offered, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.show_time_item, null);

				holder.startTimeView = (TextView) convertView.findViewById(R.id.starttime);
				holder.endTimeView = (TextView) convertView.findViewById(R.id.endtime);
				holder.repeatView = (TextView) convertView.findViewById(R.id.repeattime);
				
				holder.deleteButton = (Button) convertView.findViewById(R.id.button1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The start column shows the item's label and the end column its time; the repeat
			// column shows its days turned into names by toDayNames.
			if (ScheduleManager.getInstance().getItemCount() > 0) {
				ScheduleManager.AlarmItem item = ScheduleManager.getInstance().getItem(position);
				holder.startTimeView.setText(item.label);
				holder.endTimeView.setText(item.time);
				
				String days = ScheduleManager.getInstance().toDayNames(item.days);
				holder.repeatView.setText(days);
			}

			if(deleteHidden){
				holder.deleteButton.setVisibility(View.GONE);

			}else{
				holder.deleteButton.setVisibility(View.VISIBLE);

			}
			// A new listener is set on each bind because a recycled row may now stand for a
			// different position.
			holder.deleteButton.setOnClickListener(new DeletePeriodClickListener(this,position));
			return convertView;
		}
		class ViewHolder {

			TextView startTimeView;
			TextView endTimeView;
			TextView repeatView;
			Button deleteButton;
		}
	}


}
