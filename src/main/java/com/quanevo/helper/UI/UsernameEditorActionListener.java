/*
 * Submits the login when the keyboard's send, done or go action fires, passing the trimmed account
 * and password text to loginByEmail. It returns false so that the editor's default handling of the
 * action still runs.
 */
package com.quanevo.helper.UI;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameEditorActionListener implements TextView.OnEditorActionListener {
    final UserLoginActivity activity;

    UsernameEditorActionListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            activity.loginByEmail(activity.accountInput.getText().toString().trim(), activity.passwordInput.getText().toString().trim());
        }

        return false;
    }
}
