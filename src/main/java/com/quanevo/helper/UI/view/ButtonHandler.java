/*
 * Redraws the held BuyAndWebsetButton on the handler's looper thread for every message, ignoring
 * its contents.
 */
package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

class ButtonHandler extends Handler{
	final BuyAndWebsetButton button;
	ButtonHandler(BuyAndWebsetButton button) {
		this.button = button;
	}
	@Override
	public void handleMessage(Message msg) {
		
		button.invalidate();
		
	}
}
