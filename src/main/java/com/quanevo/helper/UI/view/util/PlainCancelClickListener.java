/*
 * Handles the cancel button of a plain dialog: the caller's onCancel runs first when a listener
 * was given, and the dialog is closed afterwards; with a null listener the click only closes it.
 */
package com.quanevo.helper.UI.view.util;

import android.view.View;

class PlainCancelClickListener implements View.OnClickListener {
    final PlainDialogCallback owner;
    private final DialogHelper.DialogButtonListener callback;
    private final DialogWrapper dialog;

    PlainCancelClickListener(PlainDialogCallback plaindialogcallback, DialogHelper.DialogButtonListener dialogbuttonlistener, DialogWrapper dialogwrapper) {
        owner = plaindialogcallback;
        callback = dialogbuttonlistener;
        dialog = dialogwrapper;
    }

    public void onClick(View view) {
        if (callback != null) {
            callback.onCancel();
        }
        dialog.dismiss();
    }
}
