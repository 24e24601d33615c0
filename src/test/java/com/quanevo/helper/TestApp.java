package com.quanevo.helper;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import com.quanevo.QuanevoApplication;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The app as each test runs it (robolectric.properties): when Robolectric ends a test, the screens
 * still open are paused and destroyed and the requests in flight cancelled, as when the process
 * ends, so that no timer or reply of one test reaches the next.
 */
public class TestApp extends QuanevoApplication {

	/**
	 * Screens in creation order, each removed once it is destroyed.
	 */
	private final List<Activity> open = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				open.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				open.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
	}

	@Override
	public void onTerminate() {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Iterates over a copy: callActivityOnDestroy fires onActivityDestroyed, which removes the
		// screen from the list and would break iteration over the list itself.
		for (Activity activity : new ArrayList<Activity>(open)) {
			try {
				// Pause comes before destroy, in the order the system uses.
				instrumentation.callActivityOnPause(activity);
				instrumentation.callActivityOnDestroy(activity);
			} catch (RuntimeException e) {
				// a screen half torn down by its test
			}
			// Outside the try, so a screen whose teardown threw still has its requests cancelled.
			getHttpClient().cancelRequests(activity, true);
		}
		// Requests made with the application or with no context belong to no screen, so they are
		// cancelled separately.
		getHttpClient().cancelRequests(this, true);
		getHttpClient().cancelRequests(null, true);
		super.onTerminate();
	}
}
