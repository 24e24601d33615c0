/*
 * Previews the time live while a wheel moves. Each scroll event writes hour:minute from the two
 * wheels into the start or end view, whichever lastClickedView points to. Only the minute goes
 * through padTwoDigits, so hour 7 and minute 5 give "7:" followed by padTwoDigits("5").
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.datepicker.WheelScrollListener;
import com.quanevo.helper.datepicker.WheelView;

class TimePickerChangeListener implements WheelScrollListener {
    final HeathRouterActivity activity;

    TimePickerChangeListener(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(WheelView wheel, int delta, int position) {
        // Skipped while pickerFlag is set, which TimePickerScrollListener does between the start
        // and end of a scroll.
        if (!this.activity.pickerFlag) {
            // updateFlag stays true only while the text is being written.
            this.activity.updateFlag = true;
            if (this.activity.lastClickedView == this.activity.timeStartView) {
                this.activity.timeStartView.setText(new StringBuilder(String.valueOf(this.activity.hourWheel.getCurrentItem())).append(":").append(this.activity.padTwoDigits(String.valueOf(this.activity.minuteWheel.getCurrentItem()))).toString());
            } else if (this.activity.lastClickedView == this.activity.timeEndView) {
                this.activity.timeEndView.setText(new StringBuilder(String.valueOf(this.activity.hourWheel.getCurrentItem())).append(":").append(this.activity.padTwoDigits(String.valueOf(this.activity.minuteWheel.getCurrentItem()))).toString());
            }
            this.activity.updateFlag = false;
        }
    }
}
