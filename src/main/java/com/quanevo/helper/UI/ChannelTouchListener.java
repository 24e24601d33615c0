/*
 * Handles presses on one channel cell of the channel screen. A press or release is acted on only
 * when the network check passes, the active channel and rank data are known, and lastAction is not
 * 1. Otherwise, a release with lastAction 1 shows a toast saying relay mode cannot be adjusted,
 * but only when markPromptShown allows it. Both actions record the touched index in touchChannel,
 * and the listener always consumes the event.
 */
package com.quanevo.helper.UI;

import android.view.MotionEvent;
import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.UI.view.ChannelView;
import com.quanevo.helper.UI.view.util.ToastUtil;

class ChannelTouchListener implements View.OnTouchListener {
    private final ChannelView channelView;
    private final int channelIndex;
    final ChangeChannelActivity.ChannelAdapter adapter;

    ChannelTouchListener(ChangeChannelActivity.ChannelAdapter adapter, ChannelView channelView, int i) {
        this.adapter = adapter;
        this.channelView = channelView;
        this.channelIndex = i;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // The pressed state shows only if the touch passes the interval check.
            case MotionEvent.ACTION_DOWN:
                if (adapter.activity.checkNetwork() && adapter.activity.activeChannel != -1 && adapter.activity.trafficSamples[13] == 1.0F && adapter.activity.lastAction != 1 && adapter.activity.checkTouchInterval(System.currentTimeMillis())) {
                    channelView.showPressed();
                    adapter.activity.uiHandler.sendEmptyMessage(2);
                }

                adapter.activity.touchChannel = channelIndex;
                break;
            case MotionEvent.ACTION_UP:
                if (adapter.activity.checkNetwork() && adapter.activity.activeChannel != -1 && adapter.activity.trafficSamples[13] == 1.0F && adapter.activity.lastAction != 1 && adapter.activity.debounced) {
                    channelView.resetState();
                    // A release on a channel other than the active one starts a change only when
                    // the activity is not locked. The lock is set first, so later releases skip
                    // this branch while it stays set. The number sent is one-based, so index 2
                    // sends 3.
                    if (adapter.activity.activeChannel != channelIndex && !adapter.activity.locked) {
                        adapter.activity.locked = true;
                        adapter.activity.uiHandler.sendEmptyMessage(11);
                        adapter.activity.confirmChannelChange(channelIndex + 1);
                        adapter.activity.uiHandler.sendEmptyMessage(2);
                    }
                } else if (adapter.activity.lastAction == 1 && adapter.activity.markPromptShown()) {
                    ToastUtil.show(adapter.activity, adapter.activity.getString(R.string.text_channel_relay_mode_can_not_be_adjusted), 0);
                }

                adapter.activity.touchChannel = channelIndex;
        }

        return true;
    }
}
