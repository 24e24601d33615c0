/*
 * Text watcher that puts the caret back at the end of the router password field after every edit;
 * only afterTextChanged does anything.
 */
package com.quanevo.helper.UI;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class PhysicalExamFieldVTextWatcher implements TextWatcher {
    final PhysicalExamReportActivity activity;

    PhysicalExamFieldVTextWatcher(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * It works on routerPasswordEdit's text rather than on s, so it moves that field's caret
     * whichever field the watcher is attached to.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 保持光标位置在最后面
        Selection.setSelection(activity.routerPasswordEdit.getText(), activity.routerPasswordEdit.getText().length());
    }
}
