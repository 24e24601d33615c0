/*
 * Inverts the Wi-Fi sleep switch, then animates the time picker to match: 0 when the switch ends
 * up checked and 1 when it ends up unchecked.
 */
package com.quanevo.helper.UI;

class SleepToggleRunnable implements Runnable {
    final HeathRouterActivity activity;

    SleepToggleRunnable(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.wifiTimeSwitch.setChecked(!activity.wifiTimeSwitch.isChecked());
        // Reads the switch state after inverting it, so the picker follows the new value.
        if (activity.wifiTimeSwitch.isChecked()) {
            activity.animateVisibility(activity.timePickerLayout, 0);
        } else {
            activity.animateVisibility(activity.timePickerLayout, 1);
        }
    }
}
