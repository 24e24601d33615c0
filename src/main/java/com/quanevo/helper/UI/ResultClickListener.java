/*
 * Returns the edited schedule to the caller. It puts the start and end time texts into an Intent,
 * along with the repeat days converted by ScheduleManager from the displayed text into day
 * numbers. It then sets result code 1 and finishes.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;

class ResultClickListener implements View.OnClickListener {
    final UpdateTimeActivity activity;

    ResultClickListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra(SettingTimeActivity.STARTTIME_EXTRA, activity.startTimeView.getText().toString());
        intent.putExtra(SettingTimeActivity.ENDTIME_EXTRA, activity.endTimeView.getText().toString());
        String repeat = activity.repeatTimeView.getText().toString();
        String dayNumbers = ScheduleManager.getInstance().toDayNumbers(repeat);
        intent.putExtra(SettingTimeActivity.REPEAT_EXTRA, dayNumbers);
        activity.setResult(1, intent);
        activity.finish();
    }
}
