package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that redraws the bar, then handles message 256 as a finished run and message 512 as a
 * stopped run.
 */
class HorizitalProgressFullBarHandler extends Handler {
	final HorizitalProgressFullBar bar;

	HorizitalProgressFullBarHandler(
			final HorizitalProgressFullBar horizitalProgressFullBar) {
		bar = horizitalProgressFullBar;
	}

	@Override
	public void handleMessage(final Message message) {

		/* update ui */
		bar.invalidate();

		if (message.what == 256) {
			// If progress is at or below zero when 256 arrives, the bar is reset instead of
			// reporting completion.
			if (bar.progress <= 0) {
				bar.reset();
			} else if (bar.progressListener != null) {
				/* notify the callback if it is set */
				bar.progressListener.onStateChanged(true);
			}
	
		} else if (message.what == 512) {
			// On 512 the bar is released first and the listener is then told false.
			bar.release();
			/* notify the callback if it is set */
			if (bar.progressListener != null) {
				bar.progressListener.onStateChanged(false);
			}
		}
	}
}
