/*
 * JSON callback for requesting an SMS verification code during phone registration. A successful
 * reply shows a check-your-messages toast. A server error shows its code and message and stops the
 * send countdown. A null or empty reply, or a failed request, also stops the countdown and stores
 * 0 for registPhoneCodeTime in the login cache.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;

import org.json.JSONObject;

class RegisterVerifyCodeCallback extends JsonCallback {
    final RegisterOfPhoneActivity activity;

    RegisterVerifyCodeCallback(RegisterOfPhoneActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {
        Logger.logDebug("verify code:", String.valueOf(response));

        // A null reply, or one that prints as an empty string, is handled the same way as
        // onFailure.
        if(response==null||"".equals(response.toString())){
            ToastUtil.show(this.activity, 3, this.activity.getString(R.string.text_sms_verification_code_acquisition_failure), this.activity.getString(R.string.text_please_re_acquisition), 0);

            this.activity.sendCodeTimer.cancel();
            this.activity.resetSendButton();
            // Storing 0 for registPhoneCodeTime replaces the saved send time; the server-error
            // branch below leaves that value unchanged.
            PreferencesUtil.putValue(this.activity, CacheKey.LOGIN_CACHE.getKey(), "registPhoneCodeTime", 0L);
        }else{
            ApiResult result = new ApiResult(response);
            if (result.isSuccess()) {
                ToastUtil.show(this.activity, 3, this.activity.getString(R.string.text_sms_verification_code_acquisition_success), this.activity.getString(R.string.text_please_check_sms_message),
                        0);
            } else {
                // The server's own code and message are shown as an error toast.
                ToastHelper.show(this.activity, result.code,
                        result.message, Toast.LENGTH_SHORT,
                        ToastHelper.ToastType.ERROR);
                // The countdown is stopped and the send button reset, but the saved
                // registPhoneCodeTime is left as it is.
                this.activity.sendCodeTimer.cancel();
                this.activity.resetSendButton();
            }
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable e, String s) {
        Logger.logDebug("failure S:", s);
        ToastUtil.show(this.activity, 3, this.activity.getString(R.string.text_sms_verification_code_acquisition_failure), this.activity.getString(R.string.text_please_re_acquisition), 0);
        this.activity.sendCodeTimer.cancel();
        this.activity.resetSendButton();
        // As with an empty reply, 0 is stored for registPhoneCodeTime after the countdown is
        // stopped and the button reset.
        PreferencesUtil.putValue(this.activity, CacheKey.LOGIN_CACHE.getKey(), "registPhoneCodeTime", 0L);
        super.onFailure(e, s);
    }
    @Override
    public void onFinish() {
        super.onFinish();
    }
}
