/*
 * Binds the countdown dialog's window: it hands the count TextView to the PlugUpgradeCountdown so
 * timer ticks can update it, and both the cancel button and the back key stop the countdown
 * through cancelCountdown.
 */
package com.quanevo.helper.UI.view.util;

import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanevo.R;

class PlugUpgradeDialogCallback implements DialogWrapper.DialogWrapperCallback {
    final PlugUpgradeCountdown owner;

    PlugUpgradeDialogCallback(PlugUpgradeCountdown plugupgradecountdown) {
        owner = plugupgradecountdown;
    }

    @Override
    public void onBackKey(int keyCode, KeyEvent event) {
        owner.cancelCountdown();
    }

    @Override
    public void bindWindow(Window window) {
        Button cancelbtn = (Button) window.findViewById(R.id.cancel_btn);
        owner.countText = (TextView) window.findViewById(R.id.count);
        cancelbtn.setOnClickListener(new PlugUpgradeCancelListener(this));
    }
}
