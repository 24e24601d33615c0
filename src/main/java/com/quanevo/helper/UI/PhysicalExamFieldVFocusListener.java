/*
 * Focus listener that moves the caret to the end of the router password field.
 */
package com.quanevo.helper.UI;

import android.text.Selection;
import android.view.View;

class PhysicalExamFieldVFocusListener implements View.OnFocusChangeListener {
    final PhysicalExamReportActivity activity;

    PhysicalExamFieldVFocusListener(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }
    /**
     * hasFocus is not checked, so the caret is moved when focus is lost as well as when it is
     * gained.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 得到焦点时光标放在编辑框末尾
        Selection.setSelection(activity.routerPasswordEdit.getText(), activity.routerPasswordEdit.getText().length());

    }
}
