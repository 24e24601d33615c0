/*
 * Cancel handler for the plain loading dialog: the optional caller callback runs first, then
 * DialogHelper's static dialog is cancelled and cleared, which lets the next showLoadingDialog
 * call create a fresh dialog.
 */
package com.quanevo.helper.UI.view.util;

import android.content.DialogInterface;

class DialogCancelListener3 implements android.content.DialogInterface.OnCancelListener {
    private final DialogHelper.LoadingCancelCallback cancelCallback;

    DialogCancelListener3(DialogHelper.LoadingCancelCallback loadingcancelcallback) {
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
