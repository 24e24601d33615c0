package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that advances the view's action queue when it gets message 512, and redraws the view on
 * every message.
 */
class ProgressViewHandler extends Handler {
	final com.quanevo.helper.UI.view.ProgressView view;

	/**
	 * Create a new progress view task handler.
	 *
	 */
	ProgressViewHandler(final ProgressView progressView) {
		view = progressView;
	}

	/**
	 * Handles the message send to this handler.
	 *
	 * @param message message to be processed
	 */
	@Override
	public void handleMessage(final Message message) {
		/* is the action complete message type */
		if (message.what == 512) {
			/* remove one element from the queue */
			if (view.queue.size() > 0) {
				// The size check keeps a 512 message that arrives with an empty queue from
				// throwing an exception.
				synchronized (view.queue) {
					view.queue.remove(0);
				}
			}
			/* more elements in queue ? */
			if (view.queue.size() > 0) {
				/* restart animation for that item */
				view.reset();
			} else {
				/* check if the complete callback is set and no more actions are left */
				if (view.progressListener != null) {
					// The listener is called only after the queue has been drained, with the
					// view's state at that moment.
					view.progressListener.onProgress(view.state);
				}
			}
		}
		/* update ui */
		view.invalidate();
	}
}
