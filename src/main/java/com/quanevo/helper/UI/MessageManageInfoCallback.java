/*
 * Loads a single message for MessageManageActivity. parseResponse turns the JSON into a
 * NotifyMessage, and on success onResult stores it on the activity, shows it and saves it through
 * MessageDao. A loading dialog opens in onStart and closes in onFinish or onFailure.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.dao.MessageDao;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.MessageParser;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.data.push.NotifyMessage;

import org.json.JSONObject;

class MessageManageInfoCallback implements ResultCallback {

    final MessageManageActivity activity;

    MessageManageInfoCallback(MessageManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult result, Object response, Object origin) {
        // A success with a null response does not count as loaded; it falls through to the code
        // check like a failure.
        if(result.isSuccess() && response != null){
            activity.message = (NotifyMessage) response;
            activity.showMessage(activity.message);
            MessageDao.getInstance().save(activity.message);
        }else if(result.code == 314){
            // Code 314 rebuilds the layout through initLayout instead of showing the request-lost
            // view.
            activity.initLayout();
        }else {
            activity.showRequestLost();
        }
    }

    @Override
    public void onStart() {
        DialogHelper.showLoadingDialog(activity, null);
    }

    @Override
    public void onFinish(ApiResult statusCode) {
        DialogHelper.dismissLoadingDialog();
        // Any unsuccessful status also shows the request-lost view here, whichever branch onResult
        // took.
        if(!statusCode.isSuccess()){
            activity.showRequestLost();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogHelper.dismissLoadingDialog();
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return MessageParser.getInstance().parseMessage(response);
    }

}
