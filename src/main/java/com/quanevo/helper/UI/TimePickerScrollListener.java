/*
 * Tracks wheel scrolling for the sleep-time picker. pickerFlag is true from scroll start to scroll
 * end, which keeps TimePickerChangeListener quiet during that time. When scrolling stops, the
 * chosen hour:minute is stored in pendingStartInput or pendingEndInput according to
 * lastClickedView, rather than written into a view.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.datepicker.WheelChangeListener;
import com.quanevo.helper.datepicker.WheelView;

class TimePickerScrollListener implements WheelChangeListener {
    final HeathRouterActivity activity;

    TimePickerScrollListener(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStart(WheelView wheel) {
        this.activity.pickerFlag = true;
    }

    @Override
    public void onScrollEnd(WheelView wheel) {
        // Cleared first, so later onScroll events update the views again.
        this.activity.pickerFlag = false;
        this.activity.updateFlag = true;
        // If lastClickedView is neither time view, nothing is stored.
        if (this.activity.lastClickedView == this.activity.timeStartView) {
            this.activity.pendingStartInput = new StringBuilder(String.valueOf(this.activity.hourWheel.getCurrentItem())).append(":").append(this.activity.padTwoDigits(String.valueOf(this.activity.minuteWheel.getCurrentItem()))).toString();
        } else if (this.activity.lastClickedView == this.activity.timeEndView) {
            this.activity.pendingEndInput = new StringBuilder(String.valueOf(this.activity.hourWheel.getCurrentItem())).append(":").append(this.activity.padTwoDigits(String.valueOf(this.activity.minuteWheel.getCurrentItem()))).toString();
        }
        this.activity.updateFlag = false;
    }
}
