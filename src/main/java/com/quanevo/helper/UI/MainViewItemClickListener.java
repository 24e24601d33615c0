/*
 * Decides what a tap on a main-screen icon does, from login state, whether the account is
 * operating and the current router's upgrade state. Every IconView tap plays the click animation
 * first. A logged-out user gets a login prompt. A missing router triggers refreshRouter or
 * nothing. An operating account is checked for a needed firmware upgrade before the plugin detail
 * opens. The dialogs get small listener objects built around this instance.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.AdapterView;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.RouterInfo.UpgradeState;
import com.quanevo.helper.UI.view.IconView;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.PlugUpgradeCountdown;
import com.quanevo.helper.UI.view.util.ToastHelper;

class MainViewItemClickListener implements AdapterView.OnItemClickListener {

    MainViewItemClickListener(MainViewActivity activity) {
        this.activity = activity;
    }

    final MainViewActivity activity;

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        Logger.logDebug("REQUEST->", "ONITEMcLICK");
        // Taps on anything other than an IconView are ignored; instanceof already rejects null.
        if (null != view && view instanceof IconView) {
            IconView iconView = (IconView) view;

            iconView.startAnimation(activity.clickAnimation);

            if (AccountStore.getInstance().isLoggedIn()) {

                // Order matters: operating without a router refreshes, no router and not operating
                // ends the tap, and only an operating account with a router goes on. A logged-in
                // account with a router that is not operating does nothing.
                if (AccountStore.getInstance().isOperating() && activity.currentRouter == null) {
                    activity.refreshRouter();
                } else if(activity.currentRouter == null){
                    return;
                } else if (AccountStore.getInstance().isOperating()) {
                    // 判断是否需要固件升级
                    if (activity.currentRouter.isNeedUpgrade()) {
                        // The message joins the prompt, the router version in parentheses, an HTML
                        // line break and the router name; MainUpgradeClickListener handles the
                        // confirm button.
                        DialogHelper.showConfirmDialog(activity, activity.attached, activity
                                        .getString(R.string.text_please_update_your_router_firmware_to_the_latest_version)
                                        + "("
                                        + activity.currentRouter.getVersion()
                                        + ")<br/>"
                                        + activity.currentRouter.getName(),
                                activity.getString(R.string.text_upgrade),
                                activity.getString(R.string.text_cancel),
                                new MainUpgradeClickListener(this));
                        return;
                    } else if (RouterInfo
                            .getUpgradeType(activity.currentRouter.getMac()) == UpgradeState.UPGRADE_SUCCESS
                            || RouterInfo
                            .getUpgradeType(activity.currentRouter.getMac()) == UpgradeState.UPGRADE_NOT) {
                        if (activity.currentRouter.getOnlineStatus() == 1) {
                            // The icon's subtitle selects which plugin detail opens.
                            MainViewActivity.openPluginDetail(activity, iconView.getSubtitle());
                        } else {
                            // An offline router shows a toast with code 411 and an empty message.
                            ToastHelper.show(activity, 411,
                                    "",
                                    0);
                        }
                    } else {
                        UpgradeState state = RouterInfo
                                .getUpgradeType(activity.currentRouter.getMac());
                        // For any other state not UPGRADE_ING, when isCallDue passes for this MAC
                        // at the current time, UPGRADE_NEED or UPGRADE_FAILURE resets the upgrade
                        // check and marks the account upgrading, and other states do nothing.
                        // Otherwise the upgrade countdown dialog is shown for the application-wide
                        // current router.
                        if (state != UpgradeState.UPGRADE_ING
                                && AccountStore.getInstance().isCallDue(
                                activity.currentRouter.getMac(),
                                System.currentTimeMillis())) {
                            if (state == UpgradeState.UPGRADE_NEED
                                    || state == UpgradeState.UPGRADE_FAILURE) {
                                activity.setUpgradeChecked(false);
                                AccountStore.getInstance().markUpgrading();
                            }
                        } else {
                            PlugUpgradeCountdown.getInstance().showUpgradeDialog(activity,
                                    QuanevoApplication.getInstance().getCurrentRouter(),
                                    new PopupDismissListener2(this));
                        }
                    }
                }
            } else {
                // Logged-out users only see the login prompt, and LoginClickListener handles the
                // confirm button.
                DialogHelper.showConfirmDialog(activity, activity.attached,
                        activity.getResources().getString(
                                R.string.login_notification),
                        activity.getString(R.string.text_log_in),
                        activity.getString(R.string.text_cancel),
                        new LoginClickListener(this));
            }
        }
    }
}
