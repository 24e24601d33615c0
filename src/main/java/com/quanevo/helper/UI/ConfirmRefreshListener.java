/*
 * Dialog button listener for the main activity. Confirming calls refreshRouterList(false), and
 * cancelling does nothing, so the router list stays as it is.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper;

/**
 * 确认对话框监听。
 */
class ConfirmRefreshListener implements DialogHelper.DialogButtonListener {
    final MainViewActivity activity;

    ConfirmRefreshListener(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    @Override
    public void onSure() {
        activity.refreshRouterList(false);
    }

    @Override
    public void onCancel() {

    }
}
