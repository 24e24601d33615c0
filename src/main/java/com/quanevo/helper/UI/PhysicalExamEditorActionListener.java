/*
 * Editor action listener that reads the router and Wi-Fi password fields and submits both together
 * when the keyboard sends Send, Done or Go.
 */
package com.quanevo.helper.UI;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhysicalExamEditorActionListener implements TextView.OnEditorActionListener {
    final PhysicalExamReportActivity activity;

    PhysicalExamEditorActionListener(PhysicalExamReportActivity activity) {
    this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        // Any other action id, such as Next, is ignored here.
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_GO)) {
            String v_pwd = activity.routerPasswordEdit.getText().toString();
            String w_pwd = activity.wifiPasswordEdit.getText().toString();
            activity.submitPasswords(v_pwd, w_pwd);
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs, even after a submit.
        return false;
    }
}
