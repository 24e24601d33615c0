/*
 * Drives a login request for UserLoginActivity. onSuccess wraps the JSON in an ApiResult; when
 * that succeeds, it copies token, uid and expire into the activity and saves them with the user
 * name through AccountStore. onFinish then takes one of two paths. On success it reports the
 * login, optionally starts the push service, sets result 513, initializes RouterActions and closes
 * the screen with an animation. Otherwise it shows the stored result's error code and message.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;

import com.igexin.slavesdk.MessageManager;
import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.response.loader.RouterActions;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class LoginCallback extends JsonCallback {
    final UserLoginActivity activity;
    private final String userName;
    /**
     * Starts as an empty ApiResult and is replaced by any non-empty body in onSuccess. onFinish
     * reads it to choose between the success and error paths, so with no body it keeps the
     * default.
     */
    ApiResult response = new ApiResult();

    LoginCallback(UserLoginActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void onStart() {
        activity.showLoading();
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject object) {
        if (object != null && !"".equals(object.toString())) {
            this.response = new ApiResult(object);
            if (this.response.isSuccess()) {
                // token goes into savedPassword and uid into savedAccount, each defaulting to an
                // empty string; a missing or null expire becomes 0.
                activity.savedPassword = object.optString("token", "");
                activity.savedAccount = object.optString("uid", "");
                activity.registerType = object.isNull("expire") ? 0 : object.optInt("expire");
                System.out.println("expire===" + activity.registerType);
                AccountStore.getInstance().saveLogin(activity.savedPassword, activity.savedAccount, userName, activity.registerType);
            }
        }

        super.onSuccess(object);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.hideLoading();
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
            if (AccountStore.getInstance().isOperatePushMsg()) {
                MessageManager.getInstance().initialize(activity.getApplicationContext());
            }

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
