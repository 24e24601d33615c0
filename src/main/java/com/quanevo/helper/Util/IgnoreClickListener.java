/*
 * Ignore-button handler: it cancels the current notification dialog and clears the shared
 * reference.
 */
package com.quanevo.helper.Util;

import android.view.View;

class IgnoreClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
	NotificationDialogs.notifyDialog.cancel();
	NotificationDialogs.notifyDialog = null;
    }
}
