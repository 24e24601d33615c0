/*
 * Adds to BaseActivity a broadcast receiver for the "com.helper.mainupdate" action, registered in
 * onCreate and unregistered in onDestroy. When such a broadcast arrives and the top activity of
 * the top running task belongs to this app's package, the RouterInfo in its "routerInfo" extra
 * goes to the subclass's onRouterInfoReceived. Broadcasts that arrive while another app is in
 * front, or that carry no RouterInfo, are dropped.
 */
package com.quanevo.helper.UI.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.quanevo.helper.model.RouterInfo;

import java.util.List;

/***
 * 子页面Activity基类,用于接收广播
 */
public abstract class SubBaseActivity extends BaseActivity {
	private RouterInfoReceiver routerReceiver;

	protected abstract void onRouterInfoReceived(Object responseObj);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerRouterReceiver();
	}
	
	private void registerRouterReceiver() {
		routerReceiver = new RouterInfoReceiver();
		IntentFilter innerFilter = new IntentFilter();
		innerFilter.setPriority(0);
		innerFilter.addAction("com.helper.mainupdate");
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it; earlier versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(routerReceiver, innerFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(routerReceiver, innerFilter);
		}
	}
	
	private void unregisterRouterReceiver() {
		if (routerReceiver != null) {
			unregisterReceiver(routerReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, and the receiver is then unregistered only if onCreate
		// created it.
		unregisterRouterReceiver();
	}
	
    /**
     * 判断当前Activity是否位于前台
     * @return
     */
	public boolean isAppInForeground() {
		String packageName = getAppPackageName(this);
		String topActivityClassName = getTopActivityClassName(this);
		System.out.println("packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
		// A prefix match of the top class name against the package name: package a.b with class
		// a.b.ui.Main counts as foreground, while class x.y.Main does not.
		if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true;
		} else {
			System.out.println("---> isRunningBackGround");
			return false;
		}
    }

    public String getTopActivityClassName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);
        // Requests at most one task, the one currently on top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);

        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            // Index 0 is read only after the size check, so an empty list returns null.
            return (runningTaskInfos.get(0).topActivity).getClassName();
        } else {
            return null;
        }
    }

    public String getAppPackageName(Context context) {
        return context.getPackageName();
    }
	
	class RouterInfoReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The check is made when each broadcast arrives, so a broadcast received in the
			// background is discarded, not kept.
			if (isAppInForeground()) {
				if (intent != null) {
					RouterInfo info = (RouterInfo) intent.getSerializableExtra("routerInfo");
					if(info != null){
						onRouterInfoReceived(info);
					}
				}
			} 
		}
	}
	
}
