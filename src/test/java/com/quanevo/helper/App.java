package com.quanevo.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.quanevo.helper.Util.storage.ObjectFileStore;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the app as a user does: starts the stand-in server, signs the seed account in as an
 * earlier session left it, launches the launcher screen and follows the screens it opens.
 */
public final class App {

	/** Singletons that keep the previous test's state (contexts, open dialogs) in this JVM. */
	private static final String[][] STATICS = {
			{ "com.quanevo.helper.model.AccountStore", "instance" },
			{ "com.quanevo.helper.model.ClientSecretStore", "instance" },
			{ "com.quanevo.helper.model.TimeRecord", "instance" },
			{ "com.quanevo.helper.model.RouterInfo", "upgradeTypes" },
			{ "com.quanevo.helper.Util.AppPreferences", "instance" },
			{ "com.quanevo.helper.Util.NotificationDialogs", "notifyDialog" },
			{ "com.quanevo.helper.Util.NotificationDialogs", "pendingNotifyDialog" },
			{ "com.quanevo.helper.Util.api.BindManager", "instance" },
			{ "com.quanevo.helper.Util.api.RepeatRequestGuard", "instance" },
			{ "com.quanevo.helper.UI.ScheduleManager", "instance" },
			{ "com.quanevo.helper.UI.view.util.DialogHelper", "dialog" },
			{ "com.quanevo.helper.UI.view.util.ToastUtil", "toast" },
			{ "com.quanevo.helper.UI.view.util.PlugUpgradeCountdown", "instance" },
			{ "com.quanevo.helper.DAL.dao.MessageDao", "instance" },
			{ "com.quanevo.helper.DAL.dao.MessageDao$Db", "instance" },
			{ "com.quanevo.helper.DAL.dao.MessageDao2", "instance" },
			{ "com.igexin.slavesdk.MessageManager", "instance" } };

	private App() {
	}

	/** A fresh stand-in state and fresh app singletons, on a phone whose storage card is in. */
	public static StandInServer server() {
		// The phone reports the app's own task in front, as a device does while the app runs.
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(),
				com.quanevo.helper.UI.MainViewActivity.class);
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ObjectFileStore.storageDir = new File(Environment.getExternalStorageDirectory(), ObjectFileStore.storageDir.getName());
		try {
			for (String[] entry : STATICS) {
				Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return StandInServer.start();
	}

	/** The seed account signed in earlier on this phone, past the first-run guide. */
	public static void signedIn() {
		AccountStore.getInstance().saveLogin("seed-token-10001", "10001", "demo@example.com", 0);
		RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0).edit().putBoolean("isFirst", false).commit();
	}

	/** Launches the launcher screen and waits out the splash: returns the screen that follows. */
	public static Activity launch() {
		Activity splash = Robolectric.buildActivity(com.quanevo.helper.UI.SplashActivity.class).setup().get();
		Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash);
	}

	/** Starts the screen that the given one opened last, with its intent, and waits for its loads. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			settle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the screen's requests to the stand-in come back. */
	public static void settle() {
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Waits.pass(java.time.Duration.ofMillis(50));
		}
	}

	/** Draws the screen's window into target/<name>.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View v = activity.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
