/*
 * Loads per-channel rank samples into ChangeChannelActivity.trafficSamples and decides whether the
 * channel screen can be shown. On success it copies the rank values, sets the loaded marker at
 * index 13 and reloads the channels. If the active channel is known and the marker is set, it
 * hides loading and posts message 0. Otherwise it flags the channel as unknown and polls channel
 * info. The refreshOnFailure flag decides whether loading is shown when the request starts.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelRankCallback implements ResultCallback {
    final ChangeChannelActivity activity;
    /**
     * When true, onStart shows the loading indicator and onFinish always hides it; when false,
     * onFinish hides it only while a dialog is showing.
     */
    private final boolean refreshOnFailure;

    ChannelRankCallback(ChangeChannelActivity activity, boolean refreshOnFailure) {
        this.activity = activity;
        this.refreshOnFailure = refreshOnFailure;
    }

    @Override
    public void onStart() {
        if (refreshOnFailure) {
            activity.showLoading();
        }
    }

    @Override
    public void onResult(ApiResult status, Object extraData, Object responseMessage) {
        try {
            if (status.isAppSuccess()) {
                JSONObject message = com.quanevo.helper.UI.view.util.JsonUtil.getJSONObject((JSONObject) responseMessage, "app_data");
                if (message != null) {
                    JSONArray array = com.quanevo.helper.UI.view.util.JsonUtil.getJSONArray(message, "rank");
                    if (array != null && array.length() > 0) {
                        // The copy is capped at the shorter of the two arrays. With 14 slots, a
                        // 20-value rank list copies 14 values, including slot 13, which is then
                        // overwritten by the marker.
                        int count = Math.min(array.length(), activity.trafficSamples.length);
                        for (int i = 0; i < count; i++) {
                            activity.trafficSamples[i] = (float) array.getDouble(i);
                        }

                        // Index 13 marks that the rank data has been loaded.
                        activity.trafficSamples[13] = 1.0F;
                    }
                }

                activity.reloadChannels();
                if (activity.activeChannel != -1 && activity.trafficSamples[13] == 1.0F) {
                    activity.hideLoading();
                    activity.uiHandler.sendEmptyMessage(0);
                } else {
                    activity.channelUnknown = true;
                    activity.pollChannelInfo(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish(ApiResult status) {
        if (refreshOnFailure || activity.dialogShowing) {
            activity.hideLoading();
        }

        // Any response code other than OK posts message 11, the same message the prompt error
        // callback sends.
        if (status.code != ApiResult.ResponseCode.OK.getCode()) {
            activity.uiHandler.sendEmptyMessage(11);
        }

    }

    @Override
    public void onFailure(Throwable e, String responseMessage) {
        activity.hideLoading();
        ToastHelper.show(activity, -1, activity.getString(R.string.text_poor_network), 0, ToastHelper.ToastType.ERROR);
    }

    @Override
    public Object parseResponse(JSONObject json) {
        return null;
    }
}
