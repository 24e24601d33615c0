/*
 * Reports the outcome of MessageManageActivity requests whose reply needs no parsing.
 * parseResponse returns null, and onResult only shows a success or error toast. onStart and
 * onFinish open and close a loading dialog. onFailure does nothing, so transport errors produce no
 * toast from this class.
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

class MessageManageResultCallback implements ResultCallback {

    final MessageManageActivity activity;

    MessageManageResultCallback(MessageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult result, Object response, Object origin) {
        if(result.isSuccess()){
            ToastHelper.show(activity, -1, activity.getString(R.string.text_successful_operation), Toast.LENGTH_SHORT, ToastType.SUCCESS);
        }else {
            // Every failure code uses the error-table lookup: the code is turned into a string
            // key, and result.message is used when no text is found. The code is also passed to
            // ToastHelper.
            String message = QuanevoApplication.getErrorMessages().get(String.valueOf(result.code));
            message = (TextUtils.isEmpty(message))?result.message:message;
            ToastHelper.show(activity, result.code, message, Toast.LENGTH_SHORT,ToastType.ERROR);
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
