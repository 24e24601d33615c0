package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that redraws the bar for any message it receives.
 */
class HorizitalProgressBarHandler extends Handler {
	final HorizitalProgressBar bar;

	/**
	 * Create a new progress view task handler.
	 *
	 */
    HorizitalProgressBarHandler(final HorizitalProgressBar horizitalProgressBar){
        bar = horizitalProgressBar;
	}

	/**
	 * Handles the message send to this handler.
	 *
	 * @param message message to be processed
	 */
	@Override
	public void handleMessage(final Message message)
	{
		bar.invalidate();
	}
}
