/*
 * Handles the confirm dialog for a Wi-Fi channel change on ChangeChannelActivity. Either button
 * releases the activity's lock, and the chosen channel is applied only when the network is
 * reachable.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.analytics.StatisticsUtil;

class ChannelSelectCallback implements DialogHelper.DialogButtonListener{
    final ChangeChannelActivity activity;
    private final int channel;

    ChannelSelectCallback(ChangeChannelActivity activity, int channel){
        this.activity = activity;
        this.channel = channel;
    }
    @Override
    public void onSure() {
        // The lock is cleared first so the activity accepts input again, whichever branch follows.
        activity.locked = false;
        if (MiscUtils.isNetworkConnected(activity)) {
            // The channel is stored as text, so 6 becomes "6", before initLayout rebuilds the
            // screen from it.
            activity.channel = channel + "";
            activity.initLayout();
            StatisticsUtil.onEvent(activity, "click_wifi_channel_set", activity.getResources().getString(R.string.tongji_click_wifi_channel_set));
        }else {
            // With no network, the same three handler messages as cancel are sent, with a toast
            // placed between them.
            activity.uiHandler.sendEmptyMessage(3);
            ToastUtil.show(activity, activity.getString(R.string.text_network_blocked));
            activity.uiHandler.sendEmptyMessage(1);
            activity.uiHandler.sendEmptyMessage(12);
        }
    }

    @Override
    public void onCancel() {
        activity.locked = false;
        activity.uiHandler.sendEmptyMessage(3);
        activity.uiHandler.sendEmptyMessage(1);
        activity.uiHandler.sendEmptyMessage(12);
    }
}
