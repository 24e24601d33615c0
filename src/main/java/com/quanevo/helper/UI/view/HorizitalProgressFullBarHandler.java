package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that redraws the bar, then handles message 256 as a finished run and message 512 as a
 * stopped run.
 */
class HorizitalProgressFullBarHandler extends Handler {
	final HorizitalProgressFullBar a;

	HorizitalProgressFullBarHandler(
			final HorizitalProgressFullBar horizitalProgressFullBar) {
		a = horizitalProgressFullBar;
	}

	@Override
	public void handleMessage(final Message message) {

		/* update ui */
		a.invalidate();

		if (message.what == 256) {
			// If progress is at or below zero when 256 arrives, the bar is reset instead of
			// reporting completion.
			if (a.progress <= 0) {
				a.reset();
			} else if (a.progressListener != null) {
				/* notify the callback if it is set */
				a.progressListener.onStateChanged(true);
			}
	
		} else if (message.what == 512) {
			// On 512 the bar is released first and the listener is then told false.
			a.release();
			/* notify the callback if it is set */
			if (a.progressListener != null) {
				a.progressListener.onStateChanged(false);
			}
		}
	}
}
