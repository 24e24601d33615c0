/*
 * Text watcher that calls RegisterOfPhoneActivity.initLayout from onTextChanged on each edit;
 * beforeTextChanged and afterTextChanged do nothing.
 */
package com.quanevo.helper.UI;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterPhoneTextWatcherAlt implements TextWatcher {
    final RegisterOfPhoneActivity activity;

    RegisterPhoneTextWatcherAlt(RegisterOfPhoneActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        this.activity.initLayout();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
