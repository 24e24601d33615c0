/*
 * Submits the router and wifi passwords typed in PhysicalExamReportActivity when the keyboard's
 * send, done or go action fires.
 */
package com.quanevo.helper.UI;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

 class ExamReportEditorActionListener implements TextView.OnEditorActionListener {
	 final PhysicalExamReportActivity activity;

	 ExamReportEditorActionListener(PhysicalExamReportActivity activity) {
            this.activity = activity;
    }
	    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false lets the default handling run as well.
            if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)
                    || (actionId == EditorInfo.IME_ACTION_GO)) {
            	// Both fields are read as text at the moment of the action and passed with the
            	// router password first. Any other action id is ignored, and false is returned
            	// either way.
            	activity.submitPasswords(activity.routerPasswordEdit.getText()
                                .toString(), activity.wifiPasswordEdit
                                .getText().toString());
            }
            return false;
    }

}
