/*
 * Handles the response to the cloud-key request for one router MAC. On start it resets the owner's
 * error code and message. On success it parses code, msg and cloudkey, stores the key and opens
 * the security setup. Failures and non-zero codes are reported as toasts.
 */
package com.quanevo.helper.DAL.task;

import org.json.JSONException;
import org.json.JSONObject;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.AccountStore;

class CloudKeyCallback extends JsonCallback {
    private final String mac;
    final CloudKeyFetcher owner;
    CloudKeyCallback(CloudKeyFetcher owner, String mac) {
        this.owner = owner;
        this.mac = mac;
    }

    @Override
    public void onStart() {
        owner.errorCode = 0;
        owner.msg = "";
        super.onStart();
    }

    @Override
    public void onFailure(Throwable error, String message) {
        Logger.logDebug("failure S:",message);
        // A transport failure is shown with code -1. errorCode is left at its reset value, so
        // onFinish shows no second toast.
        ToastHelper.show(owner.context,-1,message,0);
        super.onFailure(error, message);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.logDebug("CloudKey:","code=" + response.optString("code"));
        try {
            // A null or missing "code" becomes -3, so onFinish reports it. For example,
            // {"msg":"x"} gives errorCode -3 and a toast reading "x".
            owner.errorCode = response.isNull("code") ? -3 : response.getInt("code");
            owner.msg = response.isNull("msg") ? "" :response.getString("msg");
            String cloudKey = response.isNull("cloudkey") ? "" :response.getString("cloudkey");
            // The key is saved and used only when the code is 0 and the key is non-empty.
            if (owner.errorCode == 0 && !"".equals(cloudKey)) {
                AccountStore.getInstance().saveLoginValue(mac, cloudKey + "");
                // owner.enabled is passed as the autoLogin argument, so setEnabled(false) makes
                // the setup step only dismiss the loading dialog.
                owner.openSecuritySetup(cloudKey, owner.enabled);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onSuccess(statusCode, response);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // errorCode is reset in onStart, so it is only set by this request's reply.
        if (owner.errorCode != 0) {
        ToastHelper.show(owner.context, owner.errorCode, owner.msg, 0);
        }
    }
}
