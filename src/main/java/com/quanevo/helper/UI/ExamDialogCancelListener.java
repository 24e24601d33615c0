/*
 * Dismisses the exam dialog on click and does nothing else; the parent binder is kept but the
 * click does not use it.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.helper.UI.view.util.DialogWrapper;

class ExamDialogCancelListener implements View.OnClickListener {
    final ExamDialogBinder parent;
    private final DialogWrapper dialog;

    ExamDialogCancelListener(ExamDialogBinder parent, DialogWrapper mdialog) {
        this.parent = parent;
        dialog = mdialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
