/*
 * Runs when the shared loading dialog is cancelled, as by the back key: the caller's callback goes
 * first, then the static dialog in DialogHelper is cancelled and cleared so a later
 * showLoadingDialog can build a new one.
 */
package com.quanevo.helper.UI.view.util;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    private final DialogHelper.LoadingCancelCallback cancelCallback;

    DialogCancelListener(DialogHelper.LoadingCancelCallback loadingcancelcallback) {
        cancelCallback = loadingcancelcallback;
    }

    public void onCancel(DialogInterface dialogInterface) {
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
        if (DialogHelper.dialog != null) {
            DialogHelper.dialog.cancel();
            DialogHelper.dialog = null;
        }
    }
}
