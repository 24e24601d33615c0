/*
 * Timer job that sets the activity's lastRecoverTime back to 0 when it fires.
 */
package com.quanevo.helper.UI;

import java.util.TimerTask;

class RecoverDevicesResetTask extends TimerTask {
    final RecoverDevicesActivity activity;

    RecoverDevicesResetTask(RecoverDevicesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run()
    {
        this.activity.lastRecoverTime = 0;
    }
}
