/*
 * For each message, redraws the view and marks each of the five rings as finished once its sweep
 * reaches 360 degrees. When all five are finished while activeFlag is set, it stops the animation,
 * releases the view and calls the complete listener.
 */
package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

class OptimizeProgressViewHandler extends Handler {
	final OptimizeProgressView progressView;

	OptimizeProgressViewHandler(
			final OptimizeProgressView optimizeProgressView) {
		progressView = optimizeProgressView;
	}

	@Override
	public void handleMessage(final Message message) {

		/* update ui */
		progressView.invalidate();

		// Using >= catches a sweep that overshoots 360, for example one that steps from 356 to
		// 362.
		if (progressView.ringSweep1 >= 360) {
			progressView.runningRing1 = false;
		}

		if (progressView.ringSweep2 >= 360) {
			progressView.runningRing2 = false;
		}

		if (progressView.ringSweep3 >= 360) {
			progressView.runningRing3 = false;
		}

		if (progressView.ringSweep4 >= 360) {
			progressView.runningRing4 = false;
		}

		if (progressView.ringSweep5 >= 360) {
			progressView.runningRing5 = false;
		}

		if (progressView.activeFlag && !progressView.runningRing1 && !progressView.runningRing2
		        && !progressView.runningRing3 && !progressView.runningRing4 && !progressView.runningRing5) {
			progressView.stopAnimation();

			// release() runs after stopAnimation() and before the callback, so onComplete() sees
			// the view already released.
			progressView.release();
			/* notify the complete callback if it is set */
			if (progressView.completeListener != null) {
				progressView.completeListener.onComplete();
			}
		}
	}
}
