/*
 * Handles a login request for UserLoginActivity and, on success, stores the session in two places.
 * onSuccess saves token, uid, expire and the user name through AccountStore. onFinish also writes
 * token, uid, savedCode as openid, and the name into the login-cache preferences. It then sets
 * result 513, initializes RouterActions and closes the screen. A failure shows the server's
 * content text, and a non-success result shows its code and message. Unlike LoginCallback,
 * onFailure leaves hiding the loading indicator to onFinish.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;

import com.igexin.slavesdk.MessageManager;
import com.quanevo.R;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.response.loader.RouterActions;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneLoginCallback2 extends JsonCallback {
    final UserLoginActivity activity;
    private final String userName;
    /**
     * Starts as an empty ApiResult and is replaced by any non-empty body; onFinish branches on it.
     */
    ApiResult response = new ApiResult();

    PhoneLoginCallback2(UserLoginActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void onStart() {
        activity.showLoading();
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null && !"".equals(response.toString())) {
            try {
                this.response = new ApiResult(response);
                if (this.response.isSuccess()) {
                    // A null token or uid becomes an empty string, and a null expire becomes 0.
                    // These activity fields are what onFinish later writes to preferences.
                    activity.savedPassword = response.isNull("token") ? "" : response.getString("token");
                    activity.savedAccount = response.isNull("uid") ? "" : response.getString("uid");
                    activity.registerType = response.isNull("expire") ? 0 : response.optInt("expire");
                    AccountStore.getInstance().saveLogin(activity.savedPassword, activity.savedAccount, userName, activity.registerType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Logger.logDebug("failure S:", content);
        if (!TextUtils.isEmpty(content)) {
            ToastHelper.show(activity, -1, content, 0);
        }

        super.onFailure(error, content);
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
        if (response.isSuccess()) {
            ToastUtil.show(activity, activity.getString(R.string.text_log_in_successfully), 0);
            // savedCode is written as openid but is never assigned by this callback, so it holds
            // whatever the activity set earlier.
            String cacheName = CacheKey.LOGIN_CACHE.getKey();
            if (AccountStore.getInstance().isOperatePushMsg()) {
                MessageManager.getInstance().initialize(activity.getApplicationContext());
            }

            PreferencesUtil.putValue(activity, cacheName, "token", activity.savedPassword);
            PreferencesUtil.putValue(activity, cacheName, "uid", activity.savedAccount);
            PreferencesUtil.putValue(activity, cacheName, "openid", activity.savedCode);
            PreferencesUtil.putValue(activity, cacheName, "name", userName);
            activity.setResult(513);
            RouterActions.initialize();
            activity.finish();
            activity.overridePendingTransition(R.anim.config_show, R.anim.config_item_down);
        } else {
            ToastHelper.show(activity, response.code, response.message, 0);
        }

        super.onFinish();
    }
}
