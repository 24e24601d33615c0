/*
 * Countdown callback whose finish handler does nothing; the owner reference is kept but not used
 * here.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.PlugUpgradeCountdown;

class PopupDismissListener2 implements PlugUpgradeCountdown.CountdownCallback {
    final MainViewItemClickListener owner;

    PopupDismissListener2(MainViewItemClickListener owner){
        this.owner = owner;
    }
    @Override
    public void onFinish() {
    }
}
