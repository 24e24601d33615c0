/*
 * Fills a plain dialog's window, whose layout the caller chose, once the wrapper has it. The two
 * buttons and the message view are found by id, labelled from the caller's texts, and wired to
 * PlainSureClickListener and PlainCancelClickListener, which share this dialog and the caller's
 * listener. The back key closes the dialog without calling the listener, so neither onSure nor
 * onCancel runs then. The layout must contain the surebtn, cancelbtn and text ids, as the lookups
 * are not null-checked.
 */
package com.quanevo.helper.UI.view.util;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.Util.DensityUtil;

class PlainDialogCallback implements DialogWrapper.DialogWrapperCallback {
    private final String rightButtonText;
    private final String leftButtonText;
    private final String messageText;
    private final Activity activity;
    private final DialogWrapper dialog;
    private final DialogHelper.DialogButtonListener callback;

    PlainDialogCallback(String rightButtonText, String leftButtonText, String messageText, Activity activity, DialogWrapper dialog, DialogHelper.DialogButtonListener callback) {
        this.rightButtonText = rightButtonText;
        this.leftButtonText = leftButtonText;
        this.messageText = messageText;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void bindWindow(Window window) {
        Button sure_btn = (Button) window.findViewById(R.id.surebtn);
        // A null or empty label leaves the layout's own button text; a given label is parsed as
        // HTML before it is set.
        if (!TextUtils.isEmpty(rightButtonText)) {
            sure_btn.setText(Html.fromHtml(rightButtonText));
        }
        sure_btn.setOnClickListener(new PlainSureClickListener(this, dialog, callback));

        Button cancel = (Button) window.findViewById(R.id.cancelbtn);
        if (!TextUtils.isEmpty(leftButtonText)) {
            cancel.setText(Html.fromHtml(leftButtonText));
        }
        cancel.setOnClickListener(new PlainCancelClickListener(this, callback, dialog));

        TextView tv = (TextView) window.findViewById(R.id.text);
        if (!TextUtils.isEmpty(messageText)) {
            // Unlike the button labels, the message is set as plain text, so any markup in it
            // shows literally; the 17 sp size is converted to pixels and applied in pixel units.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.spToPx(activity, 17.0F));
            tv.setText(messageText);
        }
    }

    @Override
    public void onBackKey(int keyCode, KeyEvent event) {
        dialog.dismiss();
    }
}
