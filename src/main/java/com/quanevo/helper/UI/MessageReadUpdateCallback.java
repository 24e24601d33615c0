package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallbackAdapter;
import com.quanevo.helper.data.push.DeviceInfo;

/**
 * Marks one message as read once the server confirms it.
 */
class MessageReadUpdateCallback extends ResultCallbackAdapter {

    final MessageCenterActivity activity;
    private final DeviceInfo model;

    MessageReadUpdateCallback(MessageCenterActivity activity, DeviceInfo model) {

        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onResult(ApiResult result, Object response, Object origin) {
        if(result.isSuccess()){
            // The message is flagged locally with isRead "1" only after the server call succeeds.
            // The adapter is then refreshed so the row redraws with its new state.
            model.setIsRead("1");
            activity.adapter.notifyDataSetChanged();
        }else {
            ToastHelper.show(activity,-1,result.message, Toast.LENGTH_SHORT);
        }
    }

}
