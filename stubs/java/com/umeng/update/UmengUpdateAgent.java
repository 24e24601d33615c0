package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the umeng update SDK: the app checks for updates through its own server, so this
 * does nothing.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
