/*
 * Handles the reply to a mark-all-read request from MessageSwitchActivity. A loading dialog opens
 * in onStart and closes in onFinish. On success it marks every stored message read through
 * MessageDao2.markAllRead, records activity result 9001 with readedAllOk set to true, and shows a
 * toast. A server refusal shows an error toast.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.DAL.dao.MessageDao2;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class MessageSwitchReadCallback extends JsonCallback {

    final MessageSwitchActivity activity;

    MessageSwitchReadCallback(MessageSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

        DialogHelper.showLoadingDialog(activity, null);
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {
        Logger.logDebug("requestMsgReaded", response.toString());

        // A reply whose text is empty is skipped, as is a null one, and super.onSuccess still
        // runs.
        if (null != response && !"".equals(response.toString())){
            try {
                ApiResult apiResult = new ApiResult(response);

                if (apiResult.isSuccess()){
                    ToastHelper.show(activity, -1, activity.getString(R.string.text_successful_operation), Toast.LENGTH_SHORT,ToastType.SUCCESS);

                    // Local rows are marked read only after the server accepts the request.
                    MessageDao2.getInstance().markAllRead();

                    Intent data = new Intent();
                    data.putExtra("readedAllOk",true);
                    activity.setResult(9001,data);
                }else{
                    ToastHelper.show(activity, apiResult.code, apiResult.message, Toast.LENGTH_SHORT, ToastType.ERROR);
                }
            } catch(Exception e){
                // Any exception on the success path, from the DAO or the toast as well as from
                // parsing, is printed and swallowed, so super.onSuccess below still runs.
                e.printStackTrace();
            }
        }

        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {

        super.onFailure(t, strMsg);
    }

    @Override
    public void onFinish() {

        // Closing the dialog in onFinish, not in onSuccess, ties it to the end of the request
        // instead of to a reply arriving.
        DialogHelper.dismissLoadingDialog();
        super.onFinish();
    }

}
