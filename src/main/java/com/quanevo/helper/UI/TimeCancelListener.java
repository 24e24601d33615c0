/*
 * Cancel button of the time picker dialog: it dismisses the dialog and leaves both time fields and
 * pickerState unchanged.
 */
package com.quanevo.helper.UI;

import android.view.View;

class TimeCancelListener implements View.OnClickListener {
    final UpdateTimeActivity activity;

    TimeCancelListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.timePickerDialog.dismiss();
    }
}
