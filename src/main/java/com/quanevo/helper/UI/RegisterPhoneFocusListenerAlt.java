/*
 * Focus listener that calls RegisterOfPhoneActivity.initLayout whenever its view gains focus and
 * ignores loss of focus.
 */
package com.quanevo.helper.UI;

import android.view.View;

class RegisterPhoneFocusListenerAlt implements View.OnFocusChangeListener {
    final RegisterOfPhoneActivity activity;

    RegisterPhoneFocusListenerAlt(RegisterOfPhoneActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.initLayout();
        }
    }
}
