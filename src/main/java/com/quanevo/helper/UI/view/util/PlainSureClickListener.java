/*
 * Handles the confirm button of a plain dialog: it closes the dialog first and then calls onSure,
 * the reverse of the cancel button's order; with no listener the click just closes it.
 */
package com.quanevo.helper.UI.view.util;

import android.view.View;

class PlainSureClickListener implements View.OnClickListener {
    final PlainDialogCallback owner;
    private final DialogWrapper dialog;
    private final DialogHelper.DialogButtonListener callback;

    PlainSureClickListener(PlainDialogCallback plaindialogcallback, DialogWrapper dialogwrapper, DialogHelper.DialogButtonListener dialogbuttonlistener) {
        owner = plaindialogcallback;
        dialog = dialogwrapper;
        callback = dialogbuttonlistener;
    }

    public void onClick(View view) {
        dialog.dismiss();
        if (callback != null) {
            callback.onSure();
        }
    }
}
