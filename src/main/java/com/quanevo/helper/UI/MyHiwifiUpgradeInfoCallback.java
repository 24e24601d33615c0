/*
 * Reads router upgrade info for MyHiwifiActivity and updates activity.routerInfo and the version
 * views. onSuccess wraps the reply in an ApiResult kept in result, then reads need_upgrade,
 * force_upgrade, changelog and version, using 0 or "" when a field is absent or null. When the
 * request succeeded and routerInfo exists, it copies these into routerInfo and shows either
 * romNewFlag or versionTitle.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class MyHiwifiUpgradeInfoCallback extends JsonCallback {

    final MyHiwifiActivity activity;
    ApiResult result = new ApiResult();

    MyHiwifiUpgradeInfoCallback(MyHiwifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {

        Logger.logDebug("upgradeinfo==>", response.toString());
        if (null != response && !"".equals(response.toString())) {
            try {
                result = new ApiResult(response);
                // An invalid result returns at once, which also skips the super.onSuccess call at
                // the end; every other path reaches it.
                if(!result.isValid()){
                    return;
                }
                int need_upgrade = (response.isNull("need_upgrade")) ? 0 : response.getInt("need_upgrade");
                int force_upgrade = (response.isNull("force_upgrade")) ? 0 : response.getInt("force_upgrade");
                // extraText is set before the success check, so a valid but refused reply that
                // carries a changelog still overwrites it.
                activity.extraText = (response.isNull("changelog")) ? "" : response.optString("changelog");
                String new_romVersion = (response.isNull("version")) ? "" : response.getString("version");

                if (result.isSuccess() && null != activity.routerInfo) {
                    activity.routerInfo.setVersion(new_romVersion);
                    activity.routerInfo.setChangelog(activity.extraText);
                    // Only 1 sets needUpgrade to true, and 0 or 2 give false. force_upgrade is
                    // stored as the raw int.
                    if (need_upgrade == 1){
                        activity.routerInfo.setNeedUpgrade(true);
                    }else {
                        activity.routerInfo.setNeedUpgrade(false);
                    }
                    activity.routerInfo.setForceUpgrade(force_upgrade);
                    // Visibility follows the flag just stored: romNewFlag is shown and
                    // versionTitle hidden when an upgrade is needed, and the reverse otherwise, so
                    // exactly one of the two is visible.
                    if (activity.routerInfo.isNeedUpgrade()){
                        activity.romNewFlag.setVisibility(View.VISIBLE);
                        activity.versionTitle.setVisibility(View.GONE);
                    }else {
                        activity.romNewFlag.setVisibility(View.GONE);
                        activity.versionTitle.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // A wrong-typed field, such as a non-numeric need_upgrade, lands here. routerInfo
                // is then left as it was, although extraText may already have changed.
                e.printStackTrace();
            }
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {

        super.onFailure(t, strMsg);
    }

    @Override
    public void onFinish() {

        super.onFinish();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

}
