package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK: there is no share service here, so initialising does nothing.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
