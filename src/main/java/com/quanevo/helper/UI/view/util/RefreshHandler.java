package com.quanevo.helper.UI.view.util;

import android.os.Handler;
import android.os.Message;

/**
 * Applies the refresh header's new margins on the main thread.
 */
class RefreshHandler extends Handler {

	private final RefreshView view;

	/**
	 * The implicit no-argument Handler takes the creating thread's Looper, so this must be built
	 * on the main thread.
	 */
	RefreshHandler(RefreshView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == 1) {
			view.header.setLayoutParams(view.headerParams);
		}
	}
}
