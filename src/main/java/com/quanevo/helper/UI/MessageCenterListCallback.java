/*
 * Handles the reply to a message-list request for MessageCenterActivity, and the action string
 * decides whether the reply replaces the shown list or is added to it. onStart and onFinish show
 * and hide the activity's loading indicator only when showProgress is set. onResult first tells
 * the activity's handler to end a Refresh or LoadMore, then merges the parsed list into
 * activity.messageList, sorts it and signals the handler to redraw. parseResponse turns the JSON
 * body into the list that later arrives as response.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.Toast;

import com.quanevo.helper.DAL.dao.MessageDao2;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.MessageParser;
import com.quanevo.helper.Util.api.ResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

class MessageCenterListCallback implements ResultCallback {

    final MessageCenterActivity activity;
    private final boolean showProgress;
    private final String action;

    MessageCenterListCallback(MessageCenterActivity activity, String action, boolean showProgress) {
        this.activity = activity;
        this.action = action;
        this.showProgress = showProgress;
    }

    @Override
    public void onResult(ApiResult result, Object response, Object origin) {
        // Refresh and LoadMore each send their own handler code before the result is checked, so
        // the pull state ends on both success and server error; other actions, such as
        // prepareData, send nothing here.
        if("Refresh".equals(action)){
            activity.handler.sendEmptyMessage(10);
        }else if("LoadMore".equals(action)){
            activity.handler.sendEmptyMessage(20);
        }
        if(result.isSuccess()){
            ArrayList notifyMessages = (ArrayList) response;
            if(notifyMessages != null && notifyMessages.size()>0){
                // For prepareData and Refresh the new page replaces the old list, and any other
                // action appends. Example: with 5 rows shown and 3 received, Refresh leaves 3 rows
                // and LoadMore leaves 8.
                if("prepareData".equals(action)||"Refresh".equals(action)){
                    activity.messageList.clear();
                }
                activity.messageList.addAll(notifyMessages);
                activity.sortMessages(activity.messageList);
                activity.listView.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
                activity.handler.sendEmptyMessage(1);
            }else{
                activity.finishLoad(action);
                // An empty first page or refresh also clears the stored copy through MessageDao2,
                // so local storage matches the empty server list.
                if("prepareData".equals(action)||"Refresh".equals(action)){
                    MessageDao2.getInstance().deleteAll();
                }
            }
        }else {
            activity.finishLoad(action);
        }
    }

    @Override
    public void onStart() {
        if(showProgress){
            activity.showLoading();
        }
    }

    @Override
    public void onFinish(ApiResult statusCode) {
        if(showProgress){
            activity.hideLoading();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // A transport failure shows the code-110 toast, then sends the same handler codes as
        // onResult so the pull indicator still stops.
        ToastHelper.show(activity, 110, "", Toast.LENGTH_SHORT);
        if("Refresh".equals(action)){
            activity.handler.sendEmptyMessage(10);
        }else if("LoadMore".equals(action)){
            activity.handler.sendEmptyMessage(20);
        }
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return MessageParser.getInstance().parseMessageList(response);
    }

}
