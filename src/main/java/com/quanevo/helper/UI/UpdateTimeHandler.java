/*
 * Handler for the time editor that shows managed dialog 1 when it receives message 0; other
 * messages are ignored.
 */
package com.quanevo.helper.UI;

import android.os.Handler;
import android.os.Message;

class UpdateTimeHandler extends Handler {
	final UpdateTimeActivity activity;

	UpdateTimeHandler(UpdateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.showDialog(1);
		}
	}
}
