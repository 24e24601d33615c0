/*
 * Inverts the checked state of ledSwitch each time it runs, so a checked switch becomes unchecked.
 */
package com.quanevo.helper.UI;

class LedToggleRunnable implements Runnable {
    final HeathRouterActivity activity;

    LedToggleRunnable(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.ledSwitch.setChecked(!this.activity.ledSwitch.isChecked());
    }
}
