/*
 * Handles the raw JSON reply to an upgrade request from MessageManageActivity. onSuccess wraps the
 * reply in an ApiResult kept in the response field. On success it shows a long toast and sets
 * activity.upgrading; otherwise it shows an error toast. onFailure shows the transport message.
 * Each override ends by calling the JsonCallback method it replaces.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class MessageManageUpgradeRequestCallback extends JsonCallback {

    final MessageManageActivity activity;
    ApiResult response = new ApiResult();

    MessageManageUpgradeRequestCallback(MessageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onSuccess(int rspCode, JSONObject rsp) {
        // A null reply skips all handling except the super call, and response keeps its default
        // ApiResult.
        if (null != rsp){
            Logger.logDebug("REQUEST->"," afdhaofi"+ rsp.toString());
            response = new ApiResult(rsp);
            if (response.isSuccess()) {

                ToastHelper.show(activity, -1, "正在升级中，请稍等片刻~", Toast.LENGTH_LONG);
                activity.upgrading = true;
            } else {
                // Codes above 9999 show the server message. Lower codes pass empty text, so
                // ToastHelper chooses the text from the code. A duration of 0 is the value of
                // Toast.LENGTH_SHORT.
                if(response.code > 9999){
                    ToastHelper.show(activity, response.code, response.message, 0);
                }else {
                    ToastHelper.show(activity, response.code, "", 0);
                }
            }
        }
        super.onSuccess(rspCode, rsp);
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {
        ToastUtil.show(activity, strMsg);
        super.onFailure(t, strMsg);
    }

    @Override
    public void onFinish() {

        super.onFinish();
    }

}
