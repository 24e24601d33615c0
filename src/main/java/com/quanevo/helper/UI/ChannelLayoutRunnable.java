/*
 * Once the window has been laid out, computes the row height for the channel list from the space
 * left on screen. It then creates the ChannelAdapter and attaches it in single-choice mode.
 */
package com.quanevo.helper.UI;

import android.graphics.Rect;
import android.widget.AbsListView;

import com.quanevo.helper.Util.MiscUtils;

class ChannelLayoutRunnable implements Runnable {
	
	final ChangeChannelActivity activity;
	
	ChannelLayoutRunnable(ChangeChannelActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		activity.titleLayout.measure(0, 0);
		int titleHeight = activity.titleLayout.getHeight();
		activity.channelCaseLayout.measure(0, 0);
		int stateHeight = activity.channelCaseLayout.getHeight();
		int padding = MiscUtils.dpToPx(activity, 6.0F);
		// Example: (1920 - 60 - 150 - 200) / 11 = 137 with integer division, and subtracting 2 ×
		// 18 px of padding gives 101.
		activity.channelStyle = (ChangeChannelActivity.screenHeight - statusBarHeight - titleHeight - stateHeight) / 11 - 2 * padding;
		activity.channelAdapter = activity.new ChannelAdapter();
		activity.channelList.setAdapter(activity.channelAdapter);
		activity.channelList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}
	
	
}
