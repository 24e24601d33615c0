/*
 * Re-runs the login activity's initLayout each time the watched field gains focus; losing focus
 * does nothing.
 */
package com.quanevo.helper.UI;

import android.view.View;

class AccountFocusListener implements View.OnFocusChangeListener {
    final UserLoginActivity activity;

    AccountFocusListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.initLayout();
        }

    }
}
