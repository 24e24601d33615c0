/*
 * Gives each BaseActivity its own receiver for five in-app action strings and turns each action
 * into one call on the activity itself, which serves as the LoginStatusListener. register creates
 * the receiver, registers it with the activity and records it in a static map keyed by that
 * activity. unregister takes it back out of the map and unregisters it, so every register needs a
 * later unregister with the same activity, or the map keeps the activity reachable. The
 * login-status action carries no data: the current state is read from AccountStore when it
 * arrives.
 */
package com.quanevo.helper.BLL.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.data.push.PushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the app-wide broadcasts that AccountStore sends to the screen in front, while it is
 * resumed.
 */
public class UserLoginStatusReceiver extends BroadcastReceiver {

	public interface LoginStatusListener {
		void onLoginStatusChanged(Boolean isLoggedIn);

		void goToMain();

		void refreshRouter();

		void onRouterChecked(PushMessage message);

		void checkUpgrade();
	}

	/**
	 * One entry per activity; a second register for the same activity replaces the stored
	 * receiver.
	 */
	private static final Map<BaseActivity, UserLoginStatusReceiver> receivers = new HashMap<BaseActivity, UserLoginStatusReceiver>();

	private final LoginStatusListener listener;

	private UserLoginStatusReceiver(LoginStatusListener listener) {
		this.listener = listener;
	}

	public static void register(BaseActivity activity) {
		UserLoginStatusReceiver receiver = new UserLoginStatusReceiver(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quanevo.user.loginStatusChanged");
		filter.addAction("com.quanevo.notification.push");
		filter.addAction("com.quanevo.client.bind");
		filter.addAction("com.quanevo.plug.upgrade");
		filter.addAction("com.quanevo.notification.click");
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 a runtime registration can be marked not exported, so other apps cannot
			// deliver these actions to it.
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
		receivers.put(activity, receiver);
	}

	public static void unregister(BaseActivity activity) {
		// remove returns null for an activity that was never registered or was already removed, so
		// a second unregister does nothing.
		UserLoginStatusReceiver receiver = receivers.remove(activity);
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.quanevo.user.loginStatusChanged".equals(action)) {
			listener.onLoginStatusChanged(com.quanevo.helper.model.AccountStore.getInstance().isLoggedIn());
		} else if ("com.quanevo.notification.push".equals(action)) {
			// getSerializableExtra gives null when the sender attached no "message" extra, and
			// that null is passed on as it is.
			listener.onRouterChecked((PushMessage) intent.getSerializableExtra("message"));
		} else if ("com.quanevo.client.bind".equals(action)) {
			listener.refreshRouter();
		} else if ("com.quanevo.plug.upgrade".equals(action)) {
			listener.checkUpgrade();
		} else if ("com.quanevo.notification.click".equals(action)) {
			listener.goToMain();
		}
	}
}
