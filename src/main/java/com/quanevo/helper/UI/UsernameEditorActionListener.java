package com.quanevo.helper.UI;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Starts email login from the account field's keyboard action; both fields are trimmed.
 */
class UsernameEditorActionListener implements TextView.OnEditorActionListener {
    final UserLoginActivity activity;

    UsernameEditorActionListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 4 || actionId == 6 || actionId == 2) {
            activity.loginByEmail(activity.accountInput.getText().toString().trim(), activity.passwordInput.getText().toString().trim());
        }

        // Returning false lets the default keyboard handling run as well.
        return false;
    }
}
