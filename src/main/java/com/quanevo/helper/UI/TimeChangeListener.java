/*
 * Keeps the update-time picker on whole and half hours by correcting each minute step the user
 * makes. selectedMinute holds the last accepted minute. timeSet alternates so that the listener's
 * own correction is recorded as the new baseline rather than corrected again. ignoreHourEcho
 * swallows the extra callback that occurs when a correction also sets the hour.
 */
package com.quanevo.helper.UI;

import android.widget.TimePicker;

/**
 * Drives the half-hour snapping of the time picker for UpdateTimeActivity; it acts only while
 * activity.snapping is true, so programmatic updates made with that flag cleared are ignored.
 */
class TimeChangeListener implements TimePicker.OnTimeChangedListener {
    final UpdateTimeActivity activity;

    TimeChangeListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    // Snaps the picker's minute to whole and half hours, carrying over into the hour where needed.
    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        if (activity.snapping) {
            if (activity.ignoreHourEcho) {
                activity.ignoreHourEcho = false;
            } else if (activity.selectedMinute != minute) {
                if (!activity.timeSet) {
                    activity.timeSet = true;
                    // Stepping down from :00 wraps the minute to :59, so the picker moves back one
                    // hour to :30. For example, 8:00 stepped down gives 7:30, and 0:00 wraps to
                    // 23:30.
                    if (activity.selectedMinute == 0 && minute == 59) {
                        activity.ignoreHourEcho = true;
                        if (hourOfDay != 0) {
                            activity.timePicker.setCurrentHour(hourOfDay - 1);
                        } else {
                            activity.timePicker.setCurrentHour(23);
                        }

                        activity.timePicker.setCurrentMinute(30);
                    } else if (activity.selectedMinute - minute == 1) {
                        if (minute < 30) {
                            activity.timePicker.setCurrentMinute(0);
                        } else {
                            activity.timePicker.setCurrentMinute(30);
                        }
                    } else if (activity.selectedMinute != minute) {
                        if (minute > 30) {
                            activity.ignoreHourEcho = true;
                            if (hourOfDay != 23) {
                                activity.timePicker.setCurrentHour(hourOfDay + 1);
                            } else {
                                activity.timePicker.setCurrentHour(0);
                            }

                            activity.timePicker.setCurrentMinute(0);
                        } else {
                            activity.timePicker.setCurrentMinute(30);
                        }
                    }
                } else {
                    activity.selectedMinute = minute;
                    activity.timeSet = false;
                }
            }
        }

    }
}
