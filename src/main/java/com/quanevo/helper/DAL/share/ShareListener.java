/*
 * Forwards ShareSDK platform results to a Handler as Messages, using the codes that
 * ShareHelper.handleMessage reads: arg1 is 1 for completion and 2 for error, arg2 holds the action
 * and obj holds the platform.
 */
package com.quanevo.helper.DAL.share;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class ShareListener implements PlatformActionListener {
	Handler handler;

	public ShareListener(Handler handler) {
		super();
		this.handler = handler;
	}

	/**
	 * A cancel posts nothing, so no toast appears for it.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap hashmap) {
		Message message = new Message();
		message.arg1 = 1;
		message.arg2 = action;
		message.obj = platform;
		handler.sendMessage(message);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message message = new Message();
		message.arg1 = 2;
		message.arg2 = action;
		message.obj = platform;
		handler.sendMessage(message);
	}
}
