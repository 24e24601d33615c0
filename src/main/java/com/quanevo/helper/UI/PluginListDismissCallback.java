/*
 * Cancel hook for the plugin list's loading dialog: cancelling the dialog closes the whole screen.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

class PluginListDismissCallback implements DialogHelper.LoadingCancelCallback {
    final PluginListActivity activity;

    PluginListDismissCallback(PluginListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel() {
        this.activity.finish();
    }
}
