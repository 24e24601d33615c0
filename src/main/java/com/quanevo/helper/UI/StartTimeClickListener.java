/*
 * Opens the time picker preset to the start time parsed from the H:MM text on screen. It sets
 * pickerState to 0 so that TimeConfirmListener writes the result to the start field.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.TextView;

import com.quanevo.R;

class StartTimeClickListener implements View.OnClickListener {
    final UpdateTimeActivity activity;

    StartTimeClickListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTimePicker();
        String str = ((TextView)activity.findViewById(R.id.start_time)).getText().toString();
        String hour = str.split(":")[0];
        String min = str.split(":")[1];
        activity.selectedMinute = Integer.parseInt(min);
        activity.selectedHour = Integer.parseInt(hour);
        // Clearing snapping stops TimeChangeListener from snapping these preset values; snapping
        // is turned back on once they are set.
        activity.snapping = false;
        activity.timePicker.setCurrentHour(activity.selectedHour);
        activity.timePicker.setCurrentMinute(activity.selectedMinute);
        activity.pickerState = 0;
        activity.snapping = true;
    }
}
