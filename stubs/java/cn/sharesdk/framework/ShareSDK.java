package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK: there is no share service here, so initialising does nothing; the
 * platforms it offers are e-mail and text message.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { new Platform("Email"), new Platform("ShortMessage") };
	}
}
