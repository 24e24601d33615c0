/*
 * Asks ActivityManager for the most recent task and compares its top activity with this app's
 * package or with a given class name. Each check returns false, or null, when no task is reported.
 */
package com.quanevo.helper.Util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TopActivityUtil {

	/**
	 * 判断我们的应用是否在栈顶
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppInForeground(Context context) {
		String packageName = context.getPackageName();
		ComponentName topActivity = getTopActivity(context);
		if (packageName != null && topActivity != null
				&& topActivity.getPackageName().equals(packageName)) {
			return true;
		}

		return false;

	}

	/**
	 * 获取当前栈顶的Activity。
	 * 
	 * @param context
	 * @return
	 */
	public static ComponentName getTopActivity(Context context) {

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// On newer Android, getRunningTasks reports only the caller's own tasks, so results depend
		// on the platform version.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			// Index 0 is read only after the size check, so an empty list returns null.
			return runningTaskInfos.get(0).topActivity;
		}

		return null;

	}

	/**
	 * 获取当前栈顶的Activity的类名
	 * 
	 * @param context
	 * @return
	 */
	public static String getTopActivityClassName(Context context) {
		String className = null;
		ComponentName componentName = getTopActivity(context);
		if (componentName != null) {
			className = componentName.getClassName();
		}
		return className;
	}

	public static boolean isTopActivityClass(Context context,
			String activityClass) {
		String temp = getTopActivityClassName(context);
		// Compares the full class name, so activityClass must be fully qualified, such as
		// "com.example.Foo", not the simple name.
		if (temp != null && temp.equals(activityClass))
			return true;

		return false;
	}

}
