package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that redraws the view and marks each ring as finished once its sweep reaches 360.
 */
class OptimizeProgressViewHandler extends Handler {
	final OptimizeProgressView a;

	OptimizeProgressViewHandler(
			final OptimizeProgressView optimizeProgressView) {
		a = optimizeProgressView;
	}

	@Override
	public void handleMessage(final Message message) {

		/* update ui */
		a.invalidate();

		if (a.ringSweep1 >= 360) {
			a.runningRing1 = false;
		}

		if (a.ringSweep2 >= 360) {
			a.runningRing2 = false;
		}

		if (a.ringSweep3 >= 360) {
			a.runningRing3 = false;
		}

		if (a.ringSweep4 >= 360) {
			a.runningRing4 = false;
		}

		if (a.ringSweep5 >= 360) {
			a.runningRing5 = false;
		}

		// Only when the view is active and all five rings have finished does it stop, release, and
		// notify the listener.
		if (a.activeFlag && !a.runningRing1 && !a.runningRing2
		        && !a.runningRing3 && !a.runningRing4 && !a.runningRing5) {
			a.stopAnimation();

			a.release();
			/* notify the complete callback if it is set */
			if (a.completeListener != null) {
				a.completeListener.onComplete();
			}
		}
	}
}
