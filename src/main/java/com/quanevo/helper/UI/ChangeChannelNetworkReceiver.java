/*
 * Handles connectivity-change broadcasts for ChangeChannelActivity by reading the active network
 * and deciding what the activity should reload. With a usable network and no channel selected
 * (activeChannel -1), it loads the channels and starts polling. With a channel selected and
 * autoRefresh off, it fetches that channel's status. Without a connectivity service or a usable
 * network, it clears firstRun and shows a blocked-network toast.
 */
package com.quanevo.helper.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.log.Logger;

class ChangeChannelNetworkReceiver extends BroadcastReceiver {
    final ChangeChannelActivity activity;

    ChangeChannelNetworkReceiver(ChangeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果相应的Action为ConnectionManager
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Logger.logDebug("mark",activity.getString(R.string.text_network_status_has_been_changed));

            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // networkInfo is stored on the activity, so the activity's other code sees the
                // latest value.
                activity.networkInfo = cm.getActiveNetworkInfo();

                if (activity.networkInfo != null
                        && activity.networkInfo.isAvailable()) {
                    if (activity.activeChannel == -1) {
                        activity.loadChannels(true);
                        activity.pollChannelInfo(false);
                    } else {
                        // activeChannel != -1 is always true in this branch, so only autoRefresh
                        // decides; when autoRefresh is on, nothing is requested here.
                        if (activity.activeChannel != -1
                                && !activity.autoRefresh) {
                            activity.fetchChannelStatus(false);
                        }
                    }
                } else {
                    activity.firstRun = false;
                    ToastUtil.show(activity, activity.getString(R.string.text_network_blocked));
                }
            } else {
                activity.firstRun = false;
                ToastUtil.show(activity, activity.getString(R.string.text_network_blocked));
            }
        }
    }
}
