/*
 * Text watcher that refreshes the QoS clear buttons from onTextChanged on every edit; the other
 * two hooks are left empty.
 */
package com.quanevo.helper.UI;

import android.text.Editable;
import android.text.TextWatcher;

class QosUpdateTextWatcher implements TextWatcher {
    final QosManagerActivity activity;

    QosUpdateTextWatcher(QosManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.updateClearButtons();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
