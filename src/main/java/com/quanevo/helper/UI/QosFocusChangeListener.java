/*
 * Focus listener that refreshes the QoS screen's clear buttons each time a field gains or loses
 * focus.
 */
package com.quanevo.helper.UI;

import android.view.View;

class QosFocusChangeListener implements View.OnFocusChangeListener {
    final QosManagerActivity activity;

    QosFocusChangeListener(QosManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.activity.updateClearButtons();
    }
}
