/*
 * Button handler for a JiSatelliteActivity dialog: confirming reloads the satellite list with
 * loadSatelliteList(true), and cancelling does nothing.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.DialogButtonListener;

class JiSatelliteRetryListener implements DialogButtonListener {

    JiSatelliteRetryListener(JiSatelliteActivity activity) {
        this.activity = activity;
    }

    final JiSatelliteActivity activity;

    @Override
    public void onSure() {
        activity.loadSatelliteList(true);
    }

    @Override
    public void onCancel() {

    }
}
