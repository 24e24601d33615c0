/*
 * Handles the reply to a router bind query. On start it clears the activity's bind fields. On
 * success it copies support_client_bind, issetsafe, auto_bind and mac into the activity, then
 * either reports unsupported firmware, asks the user to confirm binding, or opens the bind web
 * page directly. The parsed ApiResult is kept in a field so onFailure can tell an uninitialised
 * router from other errors. The loading dialog shown on start can be cancelled, which cancels the
 * activity's requests, and onFinish dismisses it.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.os.Bundle;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.net.http.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RouterBindCallback extends StringCallback {

    final MainViewActivity activity;

    /**
     * When true, the user must confirm in a dialog before the web page opens. When false, the page
     * opens as soon as binding is supported.
     */
    private final boolean confirmBind;
    /**
     * Starts as an empty ApiResult so onFailure can read its code even when no reply was parsed.
     */
    ApiResult parsedResult = new ApiResult();

    RouterBindCallback(MainViewActivity activity, boolean confirmBind) {
        super();
        this.activity = activity;
        this.confirmBind = confirmBind;
    }

    @Override
    public void onStart() {
        // These are reset to the defaults used for missing fields, so stale values from an earlier
        // query cannot pass the confirm check.
        activity.issetSafe = -1;
        activity.autoBind = -1;
        activity.bindMac = "";
        DialogHelper.showLoadingDialog(activity, new BindConfirmListener(this));
        super.onStart();
    }

    @Override
    public void onSuccess(final String json) {
        Logger.logDebug("bindrouterInfo:", json.toString());
        JSONObject object;
        if (json != null && !"".equals(json.toString())) {
            try {
                object = new JSONObject(json);
                parsedResult = new ApiResult(object);
                // Missing fields default to "" or -1, which fail the checks below instead of
                // throwing.
                activity.supportClientBind = object.isNull("support_client_bind") ? "" : object.getString("support_client_bind");
                activity.issetSafe = object.isNull("issetsafe") ? -1 : object.getInt("issetsafe");
                activity.autoBind = object.isNull("auto_bind") ? -1 : object.getInt("auto_bind");
                activity.bindMac = object.isNull("mac") ? "" : object.getString("mac");
                if (parsedResult.isSuccess()) {
                    if ("".equalsIgnoreCase(activity.supportClientBind)) {
                        ToastHelper.show(activity, -1, activity.getString(R.string.text_the_current_router_firmware_does_not_support_this_feature_please_upgrade_the_router_firmware), 0);
                    } else if (confirmBind) {
                        // The dialog appears only for issetsafe 0, auto_bind 1 and a MAC the
                        // activity accepts; in every other case nothing is shown.
                        if (activity.issetSafe == 0 && activity.autoBind == 1 && activity.isMACLegal(activity.bindMac)) {
                            DialogHelper.showConfirmDialog(activity, activity.attached,
                                    activity.getString(R.string.text_find_quanevo) + activity.formatMac(activity.bindMac) + activity.getString(R.string.text_tip_non_wifi_environment_to_confirm_the_binding_and_settings)
                                    , activity.getString(R.string.text_ensure), activity.getString(R.string.text_cancel),
                                    new BindWebViewListener(this)
                            );
                        }
                    } else {
                        // Uses the same extras as BindWebViewListener.onSure, so both paths open
                        // the page the same way.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "bindRouter");
                        bundle.putString("url", "http://www.vendor.example/cgi-bin/turbo/admin_web");

                        bundle.putString("postData", "clinet_bind=1&token=" + AccountStore.getInstance().getToken());
                        intent.putExtras(bundle);
                        intent.setClass(activity, CommonWebviewActivity.class);
                        activity.startActivityForResult(intent, ApiConstants.requestCodeSelect);
                    }
                } else if (parsedResult.code == ApiResult.ResponseCode.UnInited.getCode()) {
                    ToastHelper.show(activity, -1, activity.getString(R.string.text_please_connect_with_wifi_to_wolink_router), 0, ToastHelper.ToastType.WARN);
                } else {
                    ToastHelper.show(activity, parsedResult.code, "", 0);
                    // An unauthorized reply also logs the user out and shows the login view.
                    if (!parsedResult.isAuthorized()) {
                        DialogHelper.dismissLoadingDialog();
                        activity.clearUserInfo();
                        activity.showLoginView();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        Logger.logDebug("erroe", "failure");
        // Reads the code kept from the last parsed reply, if there was one.
        if (parsedResult.code == ApiResult.ResponseCode.UnInited.getCode()) {
            ToastHelper.show(activity, -1, activity.getString(R.string.text_please_connect_with_wifi_to_wolink_router), 0, ToastHelper.ToastType.WARN);
        } else

        {
            ToastHelper.show(activity, -1, message, 0);
        }
        super.onFailure(throwable, message);
    }

    @Override
    public void onFinish() {
        DialogHelper.dismissLoadingDialog();
        super.onFinish();
    }
}
