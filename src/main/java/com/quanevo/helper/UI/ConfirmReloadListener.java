/*
 * Dialog button listener that works like ConfirmRefreshListener except that confirming passes true
 * to refreshRouterList. Cancelling does nothing.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

/**
 * 确认对话框监听。
 */
class ConfirmReloadListener implements DialogHelper.DialogButtonListener {
    final MainViewActivity activity;

    ConfirmReloadListener(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    @Override
    public void onSure() {
        activity.refreshRouterList(true);
    }

    @Override
    public void onCancel() {
    }
}
