/*
 * Opens the time picker preset to the end time shown on screen, parsed from its H:MM text. It sets
 * pickerState to 1 so that TimeConfirmListener writes the chosen time back to the end field.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.TextView;

import com.quanevo.R;

class EndTimeClickListener implements View.OnClickListener {
    final UpdateTimeActivity activity;

    EndTimeClickListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TextView endTimeView = (TextView)activity.findViewById(R.id.end_time);
        activity.showTimePicker();
        String str = endTimeView.getText().toString();
        String hour = str.split(":")[0];
        String min = str.split(":")[1];
        activity.selectedMinute = Integer.parseInt(min);
        activity.selectedHour = Integer.parseInt(hour);
        // snapping is cleared while the picker is preset, so TimeChangeListener ignores these
        // programmatic changes.
        activity.snapping = false;
        activity.timePicker.setCurrentHour(activity.selectedHour);
        activity.timePicker.setCurrentMinute(activity.selectedMinute);
        activity.pickerState = 1;
        activity.snapping = true;
    }
}
