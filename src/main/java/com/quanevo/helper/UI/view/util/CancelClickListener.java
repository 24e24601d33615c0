/*
 * Handles the cancel button of a confirm dialog: it calls the caller's onCancel first, if a
 * listener was given, and then closes the dialog; with a null listener the click only closes it.
 */
package com.quanevo.helper.UI.view.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ConfirmDialogCallback owner;
    private final DialogHelper.DialogButtonListener callback;
    private final DialogWrapper dialog;

    CancelClickListener(ConfirmDialogCallback confirmdialogcallback, DialogHelper.DialogButtonListener dialogbuttonlistener, DialogWrapper dialogwrapper) {
        owner = confirmdialogcallback;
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
