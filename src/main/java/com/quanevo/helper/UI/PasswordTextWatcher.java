/*
 * Watches edits to the password input. Every text change re-runs the activity's initLayout. After
 * each change, the clear-password button's visibility is set from the current password text, and
 * beforeTextChanged does nothing.
 */
package com.quanevo.helper.UI;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    final UserLoginActivity activity;

    PasswordTextWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.initLayout();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String password = activity.passwordInput.getText().toString();
        if (!"".equals(password) && password == null) {
            activity.clearPasswordButton.setVisibility(View.INVISIBLE);
        } else {
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        }

    }
}
