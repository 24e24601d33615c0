package com.quanevo.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevo.QuanevoApplication;
import com.quanevo.R;
import com.quanevo.helper.UI.view.IconView;
import com.quanevo.helper.UI.view.MainGridView;
import com.quanevo.helper.Util.storage.ObjectFileStore;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.standin.StandInServer;
import com.security.SecurityModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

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
		// The app's tasks report MainViewActivity on top, so the app sees itself in the
		// foreground.
		task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(),
				com.quanevo.helper.UI.MainViewActivity.class);
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
		// Storage must read as mounted before the next line resolves the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Moves the store under the emulated card and keeps its own folder name.
		ObjectFileStore.storageDir = new File(Environment.getExternalStorageDirectory(), ObjectFileStore.storageDir.getName());
		try {
			for (String[] entry : STATICS) {
				// Every listed class must exist and declare the field; a missing one fails every
				// test here.
				Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
				field.setAccessible(true);
				// Only static fields can be set with a null owner. Each one is cleared so this
				// test sees none of the previous test's objects.
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Started only after the reset, so the fresh server state meets fresh app singletons.
		return StandInServer.start();
	}

	/** The seed account signed in earlier on this phone, past the first-run guide. */
	public static void signedIn() {
		AccountStore.getInstance().saveLogin("seed-token-10001", "10001", "demo@example.com", 0);
		// isFirst false keeps the first-run guide from opening in place of the main screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0).edit().putBoolean("isFirst", false).commit();
	}

	/** Puts the seed's first router on the latest firmware (else it asks for the upgrade before any tile opens); returns its state. */
	public static JSONObject routerOnLatestFirmware(StandInServer server) throws JSONException {
		JSONObject router = server.routerById("R1001");
		router.put("rom_version", server.state().getJSONObject("latest_rom").getString("version"));
		return router;
	}

	/** The phone was bound to the router in an earlier session: it holds the router's secret. */
	public static void bound(JSONObject router) throws JSONException {
		// The secret is stored encrypted by SecurityModule under the router's MAC, as a bind
		// leaves it.
		AccountStore.getInstance().saveSecret(router.getString("mac"), SecurityModule.encrypt(router.getString("client_secret")));
	}

	/** Launches the launcher screen and waits out the splash: returns the screen that follows. */
	public static Activity launch() {
		Activity splash = Robolectric.buildActivity(com.quanevo.helper.UI.SplashActivity.class).setup().get();
		// The splash starts the next screen only after its delay, so the test waits for that
		// start.
		Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash);
	}

	/** Starts the screen that the given one opened last, with its intent, and waits for its loads. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// This takes the intent out of the queue, so a second follow needs another started screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
		}
		try {
			// The cast is unchecked; if the caller asks for the wrong type, the ClassCastException
			// surfaces at the caller.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup takes the screen through create, start and resume before its loads settle.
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

	/** Starts the app on a phone that signed in and bound its first router (up to date) earlier. */
	public static Activity mainScreen(StandInServer server) throws JSONException {
		JSONObject router = routerOnLatestFirmware(server);
		signedIn();
		bound(router);
		Activity main = launch();
		// The launch returns before the router list arrives, so the test waits for the current
		// router.
		Waits.until(() -> QuanevoApplication.getInstance().getCurrentRouter() != null);
		return main;
	}

	/** The main screen's tile with this label. */
	public static IconView tile(Activity main, int label) {
		IconView tile = ((MainGridView) main.findViewById(R.id.vgv)).getItem(main.getString(label));
		if (tile == null) {
			throw new AssertionError("no tile " + main.getString(label));
		}
		return tile;
	}

	/** Taps the main screen's tile with this label, as a finger does. */
	public static void tapTile(Activity main, int label) {
		IconView tile = tile(main, label);
		// The tile's left and top are relative to the grid, so the tap is dispatched to the grid
		// at the tile's centre.
		tap(main.findViewById(R.id.vgv), tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f);
	}

	/** Taps the main screen's tile with this label and opens what it starts. */
	public static <T extends Activity> T openTile(Activity main, int label) {
		tapTile(main, label);
		return follow(main);
	}

	/** The settings screen, from the main screen's button. */
	public static Activity openSettings(Activity main) {
		main.findViewById(R.id.setting).performClick();
		return follow(main);
	}

	/** The screen comes to the front again, as after the one it opened closed. */
	public static void resume(Activity activity) {
		// Pause before resume, so onResume runs as a return to the front and not as the first
		// start.
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
		settle();
	}

	/** The screen opened for a result has closed: its opener gets the result and comes to the front again. */
	public static void returnTo(Activity opener, Activity closed) {
		// This takes the for-result intent out of the queue, so each opened screen can be returned
		// to only once.
		Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
		shadowOf(opener).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		resume(opener);
	}

	/** A finger's tap at x, y on the view. */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the same down time, with the up 50 ms later: a short tap, not a long
		// press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger's swipe from right to left across the view. */
	public static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth();
		int y = view.getHeight() / 2;
		// From 90% to 10% of the width in 40 ms; at a width of 480 that is 432, then 240, then 48.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
	}

	/** Types the text into the screen's field. */
	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The text of the screen's TextView with this id. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id inside the view. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Whether the screen shows a text that contains this one. */
	public static boolean shows(Activity screen, String text) {
		return shows(screen.getWindow().getDecorView(), text);
	}

	/** Whether the view, or one inside it, is shown with a text that contains this one. */
	public static boolean shows(View view, String text) {
		// isShown also requires every ancestor to be visible, so hidden texts do not count. A
		// substring is enough to match.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The text of the latest toast, plain or typed (the app's view with an icon); null before any. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The app's typed toast carries its text in dialog_tv_1. A plain toast has no such view
		// and falls back to the shadow's text.
		View typed = toast.getView() == null ? null : toast.getView().findViewById(R.id.dialog_tv_1);
		return typed != null ? ((TextView) typed).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The last com.helper.updatevalue broadcast of the type (for the main screen), or null. */
	public static Intent sentToMain(String type) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Searched from the newest broadcast backwards, so the latest one of that type wins.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("com.helper.updatevalue".equals(sent.get(i).getAction()) && type.equals(sent.get(i).getStringExtra("type"))) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** The value of a field the code keeps to itself, as declared by the type. */
	public static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// For a static field the owner is ignored and may be null.
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The stand-in's state of the seed router's device with this MAC. */
	public static JSONObject device(StandInServer server, String mac) {
		JSONArray devices = server.routerById("R1001").optJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			if (mac.equals(devices.optJSONObject(i).optString("mac"))) {
				return devices.optJSONObject(i);
			}
		}
		// The message is the MAC that was not found.
		throw new AssertionError(mac);
	}

	/** The sign-in tokens the stand-in holds for its account at this index. */
	public static JSONArray tokens(StandInServer server, int account) {
		return server.state().optJSONArray("accounts").optJSONObject(account).optJSONArray("tokens");
	}

	/** Draws the screen's window into target/<name>.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View v = activity.getWindow().getDecorView();
		// A fixed 480 x 800 layout, so the image does not depend on the emulated screen.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream throws if the target
		// directory is missing.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
