/*
 * Thin static wrappers that pass activity resume, pause and labelled events straight to the Umeng
 * MobclickAgent analytics API, adding no logic of their own.
 */
package com.quanevo.helper.Util.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 对umeng统计功能的封装
 */
public class StatisticsUtil {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onEvent(Context context, String id, String label) {
		MobclickAgent.onEvent(context, id, label);
	}

}
