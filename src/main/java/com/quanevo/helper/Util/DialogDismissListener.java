/*
 * Clears NotificationDialogs.notifyDialog whenever that dialog is dismissed, so a new dialog can
 * be shown.
 */
package com.quanevo.helper.Util;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface arg0) {
	NotificationDialogs.notifyDialog = null;
    }
}
