/*
 * Handles the firmware upgrade check for the current router. It copies need_upgrade,
 * force_upgrade, changelog and version from the reply into the activity. For a successful reply
 * about an online router, it updates the router's upgrade fields and the "new" label on the found
 * menu item, and shows the forced-upgrade dialog once. Error replies during a refresh clear the
 * upgrade flag. onFailure and onFinish both clear activity.refreshing, ending the refresh that
 * RouterListCallback marked.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class UpgradeInfoCallback extends JsonCallback {

    /**
     * Starts empty so its code is defined before any reply is parsed.
     */
    ApiResult parsedResult = new ApiResult();

    final MainViewActivity activity;

    UpgradeInfoCallback(MainViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject json) {
        Logger.logDebug("upgradeinfo==>", String.valueOf(json));
        if (json != null && !"".equals(json.toString())) {

            try {
                parsedResult = new ApiResult(json);
                // Missing fields default to 0 or "", so an absent need_upgrade is treated as no
                // upgrade.
                activity.needUpgrade = (json.isNull("need_upgrade") ? 0 : json.getInt("need_upgrade"));
                activity.forceUpgrade = (json.isNull("force_upgrade") ? 0 : json.getInt("force_upgrade"));
                activity.changelog = (json.isNull("changelog") ? "" : json.optString("changelog"));
                activity.version = (json.isNull("version") ? "" : json.getString("version"));
                if (parsedResult.isSuccess()) {
                    // Upgrade state is written to the router only when it is online (status 1);
                    // otherwise the parsed values stay on the activity alone.
                    if (activity.currentRouter != null && activity.currentRouter.getOnlineStatus() == 1) {
                        activity.currentRouter.setVersion(activity.version);
                        activity.currentRouter.setChangelog(activity.changelog);
                        if (activity.needUpgrade == 1) {
                            activity.currentRouter.setNeedUpgrade(true);
                            Logger.logDebug("isNeedUpgrade==>", activity.currentRouter.isNeedUpgrade() + "");
                            if (activity.currentRouter.getOnlineStatus() == 1)
                                activity.menuView.getItem(activity.getString(R.string.text_found)).setLabel("new");
                        } else {
                            activity.currentRouter.setNeedUpgrade(false);
                            if (activity.currentRouter.getOnlineStatus() == 1)
                                activity.menuView.getItem(activity.getString(R.string.text_found)).setLabel("");
                        }
                        activity.currentRouter.setForceUpgrade(activity.forceUpgrade);
                        activity.issetMessageOption(false);
                        // upgradeDialogShown limits the forced-upgrade dialog to a single showing
                        // across repeated checks.
                        if (activity.currentRouter.getForceUpgrade() == 1 && !activity.upgradeDialogShown) {

                            // The message is the prompt text, the version in brackets, an HTML
                            // line break and then the changelog; version 2.1 with changelog fixes
                            // gives ...(2.1)<br/>fixes.
                            DialogHelper.showConfirmDialog(activity, activity.attached,
                                    activity.getString(R.string.text_please_update_your_router_firmware_to_the_latest_version) + "(" +
                                            activity.currentRouter.getVersion() + ")" + "<br/>" + activity.currentRouter.getChangelog()
                                    , activity.getString(R.string.text_upgrade), activity.getString(R.string.text_cancel),
                                    new UpgradeDialogListener(this));
                            activity.upgradeDialogShown = true;
                        }
                    }

                } else {
                    ToastHelper.show(activity, parsedResult.code, "", 0);
                    // Only during a refresh does an error reply clear the upgrade flag and the
                    // label.
                    if (activity.refreshing && activity.currentRouter != null) {
                        activity.currentRouter.setNeedUpgrade(false);
                        activity.menuView.getItem(activity.getString(R.string.text_found)).setLabel("");
                    }
                }

            } catch (Exception e) {
                // Any exception, not only a JSON error, is caught here, so super.onSuccess still
                // runs.
                e.printStackTrace();
            }
        }
        super.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        if (activity.refreshing && activity.currentRouter != null) {
            activity.currentRouter.setNeedUpgrade(false);
        }
        // Cleared whether or not a router is selected.
        activity.refreshing = false;
        super.onFailure(throwable, message);
    }

    @Override
    public void onFinish() {
        activity.refreshing = false;
        super.onFinish();
    }
}
