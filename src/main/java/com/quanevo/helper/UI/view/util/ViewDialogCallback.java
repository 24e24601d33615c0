/*
 * Hands a view dialog's window to the caller's WindowCallback, together with the wrapper so the
 * caller can close it; with a null callback the layout is shown unbound. The back key dismisses
 * the dialog.
 */
package com.quanevo.helper.UI.view.util;

import android.view.KeyEvent;
import android.view.Window;

class ViewDialogCallback implements DialogWrapper.DialogWrapperCallback {
    private final DialogHelper.WindowCallback windowCallback;
    private final DialogWrapper dialog;

    ViewDialogCallback(DialogHelper.WindowCallback windowCallback, DialogWrapper dialog) {
        this.windowCallback = windowCallback;
        this.dialog = dialog;
    }

    @Override
    public void bindWindow(Window window) {
        if(windowCallback != null) {
            windowCallback.onWindowReady(window,dialog);
        }
    }

    @Override
    public void onBackKey(int keyCode, KeyEvent event) {
        dialog.dismiss();
    }
}
