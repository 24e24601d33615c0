package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.PlugUpgradeCountdown;

class PopupDismissListener2 implements PlugUpgradeCountdown.CountdownCallback {
    final MainViewActionListener owner;

    PopupDismissListener2(MainViewActionListener owner){
        this.owner = owner;
    }
    @Override
    public void onFinish() {
    }
}
