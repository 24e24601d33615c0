/*
 * Reads a channel-info response into ChangeChannelActivity's fields and notifies its UI handler.
 * On an app-level success it reads app_data, turns the one-based channel number into the
 * zero-based activeChannel, stores is_bridge in lastAction, and posts message 1. If the activity
 * had marked the channel unknown, it clears that flag and also posts message 0. A network failure
 * shows a poor-network toast and hides loading.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelInfoCallback implements ResultCallback {
    final ChangeChannelActivity activity;

    ChannelInfoCallback(ChangeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(ApiResult status, Object extraData, Object responseMessage) {
        try {
            if (status.isAppSuccess()) {
                JSONObject message = (JSONObject) responseMessage;
                JSONObject appData = message.isNull("app_data") ? null : message.getJSONObject("app_data");
                if (appData != null) {
                    int channel = appData.isNull("channel") ? -1 : appData.getInt("channel");
                    int channelAutoreal = appData.isNull("channel_autoreal") ? -1 : appData.getInt("channel_autoreal");
                    activity.lastAction = appData.isNull("is_bridge") ? -2 : appData.getInt("is_bridge");
                    // A channel of 0 falls back to channel_autoreal, and both are one-based. For
                    // example, channel 0 with channel_autoreal 6 gives activeChannel 5, and
                    // channel 3 gives 2. A missing value (-1) ends up as -2.
                    if (channel == 0) {
                        activity.activeChannel = --channelAutoreal;
                    } else {
                        activity.activeChannel = channel - 1;
                    }

                    activity.uiHandler.sendEmptyMessage(1);
                    if (activity.channelUnknown) {
                        activity.channelUnknown = false;
                        activity.uiHandler.sendEmptyMessage(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish(ApiResult status) {
    }

    @Override
    public void onFailure(Throwable e, String responseMessage) {
        ToastHelper.show(activity, -1, activity.getString(R.string.text_poor_network), 0, ToastHelper.ToastType.ERROR);
        activity.hideLoading();
    }

    @Override
    public Object parseResponse(JSONObject json) {
        return null;
    }
}
