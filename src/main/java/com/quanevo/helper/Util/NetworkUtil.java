/*
 * Tells whether the active network is a connected Wi-Fi one.
 */
package com.quanevo.helper.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the phone's connection is Wi-Fi.
 */
public class NetworkUtil {

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// False when there is no connectivity service, no active network, or an active network of
		// another type.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
