/*
 * Applies channel-chart updates to the activity's views according to the message code: it animates
 * the bars, checks or unchecks a channel, and shows or hides the flap layout. Each view is looked
 * up in channelList by its tag, so every ChannelView must be tagged with its channel number as an
 * Integer.
 */
package com.quanevo.helper.UI;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quanevo.helper.UI.view.ChannelView;

class ChannelChangeHandler extends Handler {
    final ChangeChannelActivity activity;

    ChannelChangeHandler(ChangeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int i;
        ChannelView channelView;
        // Code 0 copies the interference level of channels 0 to 10 from the samples into the views'
        // bars and into the buffer. Both arrays need at least 11 entries. Code 13 asks for the
        // channel rank again (ChangeChannelActivity.reloadChannels).
        if (msg.what == 0) {
            for (i = 0; i < 11; i++) {
                // findViewWithTag compares tags with equals, so the autoboxed int i matches a tag
                // stored as an Integer.
                channelView = (ChannelView) this.activity.channelList.findViewWithTag(i);
                if (channelView != null) {
                    channelView.animateScale(this.activity.trafficSamples[i]);
                }
                // The buffer is updated even when no view carries this tag.
                this.activity.trafficBuffer[i] = this.activity.trafficSamples[i];
            }
        } else if (msg.what == 1) {
            // Code 1 checks the view for activeChannel. Codes 2 and 3 uncheck the views for
            // activeChannel and touchChannel.
            channelView = (ChannelView) this.activity.channelList.findViewWithTag(Integer.valueOf(this.activity.activeChannel));
            if (channelView != null) {
                channelView.setChecked(Boolean.valueOf(true));
            }
        } else if (msg.what == 2) {
            channelView = (ChannelView) this.activity.channelList.findViewWithTag(Integer.valueOf(this.activity.activeChannel));
            // If no view carries the tag, handling simply stops here.
            if (channelView == null) {
                return;
            }
            channelView.setChecked(Boolean.valueOf(false));
        } else if (msg.what == 3) {
            channelView = (ChannelView) this.activity.channelList.findViewWithTag(Integer.valueOf(this.activity.touchChannel));
            if (channelView == null) {
                return;
            }
            channelView.setChecked(Boolean.valueOf(false));
        } else if (msg.what == 11) {
            // Code 11 makes the flap layout visible and lets it take touches. Code 12 hides it and
            // disables it.
            this.activity.flapLayout.setVisibility(View.VISIBLE);
            this.activity.flapLayout.setClickable(true);
            this.activity.flapLayout.setEnabled(true);
        } else if (msg.what == 12) {
            this.activity.flapLayout.setVisibility(View.GONE);
            this.activity.flapLayout.setClickable(false);
            this.activity.flapLayout.setEnabled(false);
        } else if (msg.what == 13) {
            this.activity.fetchChannelStatus(false);
        }
    }
}
