/*
 * Reports the outcome of a device rename for MessageManageActivity, and holds the requested name
 * until the reply arrives. On success it toasts, stores the name through updateDeviceName and
 * shows it in deviceNameText. On failure it shows an error toast. A loading dialog brackets the
 * request, parseResponse returns null so no body is parsed, and onFailure does nothing.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;

import org.json.JSONObject;

class MessageManageRenameCallback implements ResultCallback {

    final MessageManageActivity activity;

    private final String name;

    MessageManageRenameCallback(MessageManageActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onResult(ApiResult result, Object response, Object origin) {
        if(result.isSuccess()){
            ToastHelper.show(activity, -1, activity.getString(R.string.text_successful_operation), Toast.LENGTH_SHORT, ToastType.SUCCESS);
            // The name is applied only after the server confirms, so a failed rename leaves the
            // old name on screen.
            activity.updateDeviceName(name);
            activity.deviceNameText.setText(name);
        }else {
            // Codes above 9999 show the server's own message; for example 10001 shows
            // result.message. Lower codes, such as 403, are looked up in the application's error
            // table under the string key "403", and the code falls back to result.message when
            // that entry is missing or empty.
            if(result.code > 9999){
                ToastHelper.show(activity, -1, result.message, Toast.LENGTH_SHORT, ToastType.ERROR);
            }else {
                String message = QuanevoApplication.getErrorMessages().get(String.valueOf(result.code));
                message = (TextUtils.isEmpty(message))?result.message:message;
                ToastHelper.show(activity, result.code, message, Toast.LENGTH_SHORT,ToastType.ERROR);
            }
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
