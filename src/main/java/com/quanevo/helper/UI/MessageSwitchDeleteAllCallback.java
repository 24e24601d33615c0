/*
 * Completes the delete-all request for MessageSwitchActivity. When the code equals
 * ResponseCode.OK, it clears the local store through MessageDao2, records activity result 9001
 * with deleteAllOk set to true, and shows a success toast; any other code shows an error toast. A
 * progress dialog brackets the request, and parseResponse returns null.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.DAL.dao.MessageDao2;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ApiResult.ResponseCode;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class MessageSwitchDeleteAllCallback implements ResultCallback {

    final MessageSwitchActivity activity;

    MessageSwitchDeleteAllCallback(MessageSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult result, Object response, Object origin) {
        // origin is logged before any check, so this path expects a non-null origin.
        Logger.logDebug("deleteAll", origin.toString());
        if (result.code == ResponseCode.OK.getCode()){

            // The local delete happens only after the server confirms, so a refused request leaves
            // the stored messages in place.
            MessageDao2.getInstance().deleteAll();

            Intent data = new Intent();
            data.putExtra("deleteAllOk",true);
            // setResult only records the result for the caller; the activity is not finished here.
            activity.setResult(9001,data);

            ToastHelper.show(activity, -1, activity.getString(R.string.text_successful_operation), Toast.LENGTH_SHORT,ToastType.SUCCESS);
        }else{
            ToastHelper.show(activity, result.code, result.message, Toast.LENGTH_SHORT,ToastType.ERROR);
        }
    }

    @Override
    public void onStart() {
        activity.showProgressDialog();
    }

    @Override
    public void onFinish(ApiResult statusCode) {
        activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(Throwable error, String content) {
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return null;
    }

}
