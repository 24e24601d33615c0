package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

import com.quanevo.R;

/**
 * Handler that steps the refresh header closed while progressFactor climbs towards 1.
 */
class PullToRefreshHandler extends Handler {
	final  PullToRefreshView refreshView;

	PullToRefreshHandler(final PullToRefreshView pullToRefreshView) {
		refreshView = pullToRefreshView;
	}

	/**
	 * Handles the message send to this handler.
	 * 
	 * @param message
	 *            message to be processed
	 */
	@Override
	public void handleMessage(final Message message) {
		/* action id */
		final int action = message.what;

		/* switch based on action id */
		switch (action) {
		/* update step */
		case 1:
			/* check if factor reached the upper bound */
			if (refreshView.progressFactor >= 1.0F) {
				/* axis factor to used to create margin */
				final int factor = -refreshView.headerHeight;
				/* hide the header */
				refreshView.setHeaderTopMargin(factor);

				/* cancel the timer */
				refreshView.timer.cancel();

				// The header state must be set before the listener is called, so that the listener
				// already sees state 2.
				refreshView.headerState = 2;

				/* set outside hint text */
				refreshView.headerTextView.setText(R.string.pull_to_refresh_pull_label);

				/* call the listener method */

				refreshView.refreshListener.onRefreshComplete();

			} else {
				/* calc margin based on factor */
				final int factor = (int) (-refreshView.headerHeight * refreshView.progressFactor);

				/* show center header content */
				refreshView.setHeaderTopMargin(factor);
			}
			break;
		default:
			break;
		}
	}
}
