/*
 * Countdown callback that checkUpgrade passes to PlugUpgradeCountdown.showUpgradeDialog; its
 * onFinish takes no action.
 */
package com.quanevo.helper.UI.base;

import com.quanevo.helper.UI.view.util.PlugUpgradeCountdown;

class UpgradeCallback implements PlugUpgradeCountdown.CountdownCallback {
    @Override
    public void onFinish() {
    }

    UpgradeCallback(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    final BaseActivity activity;

}
