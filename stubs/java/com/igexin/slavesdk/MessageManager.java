package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the igexin push SDK. initialize() starts the "service": it gives this phone a
 * client id and tells the app through the broadcast {@link #ACTION} (extra "clientid").
 * A push arrives through {@link #push}, which hands the payload to the app the same way (extra
 * "payload") while the service runs. stopService() stops it.
 */
public class MessageManager {

	public static final String ACTION = "com.igexin.slavesdk.action.MESSAGE";

	private static MessageManager instance;
	private boolean running;
	private String clientId;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		running = true;
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		send(context, new Intent(ACTION).putExtra("clientid", clientId));
	}

	public void stopService(Context context) {
		running = false;
	}


	/** The way in for a pushed message: its payload text reaches the app while the service runs. */
	public boolean push(Context context, String payload) {
		if (!running) {
			return false;
		}
		send(context, new Intent(ACTION).putExtra("payload", payload));
		return true;
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
