/*
 * Cancel handler for the loading dialog that shows a status line: it notifies the caller if a
 * callback was given, then cancels the dialog held by DialogHelper and sets the field back to
 * null.
 */
package com.quanevo.helper.UI.view.util;

import android.content.DialogInterface;

class DialogCancelListener2 implements android.content.DialogInterface.OnCancelListener {
    private final DialogHelper.LoadingCancelCallback cancelCallback;

    DialogCancelListener2(DialogHelper.LoadingCancelCallback loadingcancelcallback) {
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
