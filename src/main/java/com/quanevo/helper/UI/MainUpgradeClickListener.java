/*
 * Confirm-dialog handler that records a click_main_upgrade analytics event and then starts the
 * router upgrade through the owner's activity; cancel does nothing.
 */
package com.quanevo.helper.UI;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;

class MainUpgradeClickListener implements DialogHelper.DialogButtonListener{
    final MainViewItemClickListener owner;

    MainUpgradeClickListener(MainViewItemClickListener owner){
        this.owner = owner;
    }
    @Override
    public void onSure() {
        MobclickAgent.onEvent(owner.activity, "click_main_upgrade", owner.activity.getResources().getString(R.string.tongji_click_main_upgrade));
        owner.activity.startUpgrade();
    }

    @Override
    public void onCancel() {

    }
}
