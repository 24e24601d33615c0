/*
 * Focus listener that runs the phone registration screen's initLayout each time its view gains
 * focus; losing focus does nothing.
 */
package com.quanevo.helper.UI;

import android.view.View;

class RegisterPhoneFocusListener implements View.OnFocusChangeListener {
    final RegisterOfPhoneActivity activity;

    RegisterPhoneFocusListener(RegisterOfPhoneActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.initLayout();
        }
    }
}
