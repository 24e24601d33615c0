/*
 * Reads firmware upgrade info for MessageManageActivity and enables or disables its upgrade
 * button. Because parseResponse returns null, onResult reads the fields from origin, the raw JSON.
 * It stores the changelog and version on the activity as romDescription and romVersion, and sets
 * hasUpgrade for other activity code to read. A loading dialog brackets the request.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MessageManageUpgradeInfoCallback implements ResultCallback {

    final MessageManageActivity activity;

    MessageManageUpgradeInfoCallback(MessageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult result, Object response, Object origin) {
        if(result.isSuccess()){

            // origin must be a JSONObject here. org.json's isNull is true for an absent key as
            // well as a JSON null, so missing fields take the defaults: 0 for the flags and "" for
            // the text.
            JSONObject upgradeinfo = (JSONObject) origin;
            try {
                int need_upgrade = (upgradeinfo.isNull("need_upgrade"))
                        ? 0 : upgradeinfo.getInt("need_upgrade");
                int force_upgrade = (upgradeinfo.isNull("force_upgrade"))
                        ? 0 : upgradeinfo.getInt("force_upgrade");
                activity.romDescription = (upgradeinfo.isNull("changelog"))
                            ? "" : upgradeinfo.optString("changelog");
                activity.romVersion = (upgradeinfo.isNull("version"))
                        ? "" : upgradeinfo.getString("version");

                // Only the value 1 enables the button, with a blue background, clickable, and
                // hasUpgrade set to true. Any other value, such as 0 or 2, gives a black button
                // that cannot be clicked. hasUpgrade is not reset to false here, so an earlier
                // true stays.
                if (need_upgrade == 1) {
                    activity.addBlacklistButton.setBackgroundResource(R.drawable.shape_bg_blue);
                    activity.addBlacklistButton.setClickable(true);
                    activity.hasUpgrade = true;
                } else {
                    activity.addBlacklistButton.setBackgroundResource(R.drawable.shape_bg_black);
                    activity.addBlacklistButton.setClickable(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // A server refusal shows an error toast with the server's code and message.
            ToastHelper.show(activity, result.code, result.message, Toast.LENGTH_SHORT, ToastType.ERROR);
        }
    }

    @Override
    public void onStart() {
        DialogHelper.showLoadingDialog(activity, "", null);
    }

    @Override
    public void onFinish(ApiResult statusCode) {
        DialogHelper.dismissLoadingDialog();
    }

    @Override
    public void onFailure(Throwable error, String content) {
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return null;
    }

}
