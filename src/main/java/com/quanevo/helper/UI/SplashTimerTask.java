/*
 * Timer job that leaves the splash screen. When navigated is set, it clears isFirst and opens the
 * guide; otherwise it opens the main screen. It then finishes the splash screen.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		if (activity.navigated) {// 首次启动时进入引导页
			// 用于切换首次安装的标识.
			SharedPreferences.Editor editor = activity.loginPrefs.edit();
			editor.putBoolean("isFirst", false);
			// commit writes synchronously, so the flag is stored before the guide starts.
			editor.commit();

			Intent localIntent = new Intent(activity, GuidActivity.class);
			activity.startActivity(localIntent);
		} else { // 否则直接进入首页
			Intent localIntent = new Intent(activity, MainViewActivity.class);
			activity.startActivity(localIntent);
		}
		activity.finish();
	}
}
