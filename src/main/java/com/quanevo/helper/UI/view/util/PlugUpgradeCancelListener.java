/*
 * Cancel button of the countdown dialog: it stops the dialog and timer through the countdown's
 * cancelCountdown, leaving the stored start time as it was.
 */
package com.quanevo.helper.UI.view.util;

import android.view.View;

class PlugUpgradeCancelListener implements View.OnClickListener {
    final PlugUpgradeDialogCallback callback;

    PlugUpgradeCancelListener(PlugUpgradeDialogCallback plugupgradedialogcallback) {
        callback = plugupgradedialogcallback;
    }

    public void onClick(View view) {
        callback.owner.cancelCountdown();
    }
}
