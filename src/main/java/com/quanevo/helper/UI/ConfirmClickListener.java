/*
 * Click handler on the update-time screen whose only action is to open the activity's weekday
 * picker.
 */
package com.quanevo.helper.UI;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final UpdateTimeActivity activity;

    ConfirmClickListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showWeekDayPicker();
    }
}
