/*
 * Fills a three-button dialog window for PhysicalExamReportActivity once DialogHelper reports it
 * ready. It sets the content text and the sure and middle button labels from the constructor
 * values. Each button gets a listener that holds this binder and the dialog wrapper. Cancel only
 * dismisses, while sure and middle dismiss and then start optimization with mode strings "0" and
 * "5".
 */
package com.quanevo.helper.UI;

import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.DialogWrapper;

class ExamDialogBinder implements DialogHelper.WindowCallback {

    final PhysicalExamReportActivity activity;
    private final String title;
    private final String sureText;
    private final String middleText;

    ExamDialogBinder(PhysicalExamReportActivity activity, String title,
                     String sureText, String middleText) {
        this.activity = activity;
        this.title = title;
        this.sureText = sureText;
        this.middleText = middleText;
    }

    @Override
    public void onWindowReady(Window window, DialogWrapper mdialog) {
        TextView title = (TextView) window.findViewById(R.id.contant_text);
        title.setText(this.title);
        // The cancel button keeps its layout label; only the sure and middle buttons get text
        // here.
        Button btn = (Button) window.findViewById(R.id.cancelbtn);
        btn.setOnClickListener(new ExamDialogCancelListener(this, mdialog));
        btn = (Button) window.findViewById(R.id.surebtn);
        btn.setText(sureText);
        btn.setOnClickListener(new ExamDialogSureListener(this, mdialog));
        btn = (Button) window.findViewById(R.id.midlle_btn);
        btn.setText(middleText);
        btn.setOnClickListener(new ExamDialogMiddleListener(this, mdialog));


    }
}
