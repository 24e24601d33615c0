/*
 * Cancel handler for a loading dialog over JiSatelliteActivity; cancelling finishes the activity.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.LoadingCancelCallback;

class JiSatelliteFinishListener implements LoadingCancelCallback {

    @Override
    public void onCancel() {
        this.activity.finish();
    }

    JiSatelliteFinishListener(JiSatelliteActivity activity) {
        this.activity = activity;
    }

    final JiSatelliteActivity activity;
}
