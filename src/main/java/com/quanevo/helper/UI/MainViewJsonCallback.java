/*
 * Response handler that fetches a client secret for the current router. It shows a loading dialog
 * on start. On an authorized, valid and app-successful reply, it encrypts the app_data
 * client_secret and stores it keyed by the router MAC. App-level errors become an error toast, and
 * every exit path dismisses the loading dialog.
 */
package com.quanevo.helper.UI;

import com.security.SecurityModule;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.ClientSecretStore;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MainViewJsonCallback extends JsonCallback {

    final MainViewActivity activity;

    MainViewJsonCallback(MainViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart() {
        DialogHelper.showLoadingDialog(activity, null);
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject json) {

        if (json != null) {
            ApiResult result;
            try {
                result = new ApiResult(json);
                // An unauthorized or invalid reply dismisses the dialog and returns early, so
                // super.onSuccess is not called for it.
                if (result.isAuthorized() && result.isValid()) {
                    if (result.isAppSuccess()) {
                        JSONObject data = JsonUtil.getJSONObject(json, "app_data");
                        String secret;
                        if (data != null ){
                            // A null client_secret is stored as an empty string before encryption;
                            // a missing app_data object stores nothing.
                            secret = data.isNull("client_secret") ? "" : data.optString("client_secret");
                            // Requires currentRouter to be set. The key drops the colons, so
                            // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
                            ClientSecretStore.getInstance().putSecret(activity.currentRouter.getMac().replace(":", ""), SecurityModule.encrypt(secret));
                        }
                    } else {
                        ToastHelper.show(activity.getApplicationContext(), result.code, result.message, result.type, result.extra, 0, ToastHelper.ToastType.ERROR);
                    }
                }else {
                    DialogHelper.dismissLoadingDialog();
                    return;
                }

            } catch (JSONException e) {
                // A parse failure falls through to the dismissal and the super.onSuccess call
                // below.
                e.printStackTrace();
            }

        }
        DialogHelper.dismissLoadingDialog();
        super.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        ToastHelper.show(activity, -1, message, 0);
        super.onFailure(throwable, message);
        DialogHelper.dismissLoadingDialog();
    }

    @Override
    public void onFinish() {
        DialogHelper.dismissLoadingDialog();
        super.onFinish();
    }
}
