package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the umeng analytics SDK: only the calls the app makes; it records nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}
}
