/*
 * Dismisses the exam dialog, then asks the report activity to start optimization for its
 * routerInfo with mode string "5".
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.helper.UI.view.util.DialogWrapper;

class ExamDialogMiddleListener implements View.OnClickListener {
    final ExamDialogBinder parent;
    private final DialogWrapper dialog;

    ExamDialogMiddleListener(ExamDialogBinder parent, DialogWrapper mdialog) {
        this.parent = parent;
        dialog = mdialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        parent.activity.startOptimize(parent.activity.routerInfo, "5");

    }
}
