/*
 * Handler that passes each message to DiyViewBase.handleMessage on the handler's thread, after the
 * base Handler's empty default handling.
 */
package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

class DiyViewBaseHandler extends Handler
{
	final DiyViewBase view;
	DiyViewBaseHandler(final DiyViewBase diyViewBase)
	{
		view = diyViewBase;
	}
	
	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		view.handleMessage(message);
	}
}
