/*
 * Writes the picker's time back to the field chosen by pickerState, where 0 is start and 1 is end.
 * The format is H:MM, with minutes below 10 padded with a zero (9 and 5 give 9:05). It then
 * dismisses the dialog.
 */
package com.quanevo.helper.UI;

import android.view.View;

class TimeConfirmListener implements View.OnClickListener {
    final UpdateTimeActivity activity;

    TimeConfirmListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int currentHour = activity.timePicker.getCurrentHour();
        int min = activity.timePicker.getCurrentMinute();
        if (activity.pickerState == 0) {
            activity.startTimeView.setText(new StringBuilder().append(currentHour).append(":").append(min < 10 ? "0" + min : min + ""));
        } else if (activity.pickerState == 1) {
            activity.endTimeView.setText(new StringBuilder().append(currentHour).append(":").append(min < 10 ? "0" + min : min + ""));
        }

        activity.timePickerDialog.dismiss();
    }
}
