package com.quanevo.helper.UI;

import android.view.KeyEvent;
import android.widget.TextView;

 /**
  * Submits both passwords from the keyboard action key.
  */
 class ExamReportEditorActionListener implements TextView.OnEditorActionListener {
	 final PhysicalExamReportActivity activity;

	 ExamReportEditorActionListener(PhysicalExamReportActivity activity) {
            this.activity = activity;
    }
	    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // These action ids are IME Send (4), Done (6) and Go (2). Returning false lets the
            // default handling run as well.
            if ((actionId == 4) || (actionId == 6)
                    || (actionId == 2)) {
            	activity.submitPasswords(activity.routerPasswordEdit.getText()
                                .toString(), activity.wifiPasswordEdit
                                .getText().toString());
            }
            return false;
    }

}
