/*
 * Click listener that calls the activity's dismissUpdate and then dismisses the dialog given at
 * construction, not the one passed to onClick.
 */
package com.quanevo.helper.UI;

import android.app.Dialog;
import android.content.DialogInterface;

class ReconnectDialogListener implements DialogInterface.OnClickListener {
    final MainViewActivity activity;
    private final Dialog dialog;

    ReconnectDialogListener(MainViewActivity mainViewActivity, Dialog d){
        activity = mainViewActivity;
        dialog =d;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.dismissUpdate();
        dialog.dismiss();
    }
}
