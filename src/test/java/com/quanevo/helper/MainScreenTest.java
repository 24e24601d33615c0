/*
 * Starts the app as a user does and checks the guide, sign-in, the main screen's dashboard, its
 * router list and its tiles against a StandInServer whose JSON state a test shapes first. Most
 * tests call App.server(), App.signedIn() and App.launch() in that order. They then wait with
 * Waits.until, or move the looper clock with Waits.pass, until the screen reaches the expected
 * state. The helpers at the end act like a finger on the router list, the grid and the tiles, read
 * what views and tiles draw, and post a web form over HTTP the way a bind page would. Checks go
 * both ways: what the screen draws and what the server state recorded.
 */
package com.quanevo.helper;

import static com.quanevo.helper.App.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.CommonWebviewActivity;
import com.quanevo.helper.UI.GuidActivity;
import com.quanevo.helper.UI.ICheckCheckActivity;
import com.quanevo.helper.UI.ICheckCheckActivity2;
import com.quanevo.helper.UI.JiSatelliteActivity;
import com.quanevo.helper.UI.MainViewActivity;
import com.quanevo.helper.UI.UserLoginActivity;
import com.quanevo.helper.UI.view.ChartView;
import com.quanevo.helper.UI.view.IconView;
import com.quanevo.helper.UI.view.MainGridView;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.storage.ObjectFileStore;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The start and the main screen, reached as a user reaches them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void theGuideShowsOnTheFirstStartOnlyThenTheMainScreen() {
		App.server();
		// A login saved directly, without App.signedIn, still lands the first launch on the guide.
		AccountStore.getInstance().saveLogin("seed-token-10001", "10001", "demo@example.com", 0);
		Activity guide = App.launch();
		assertEquals(GuidActivity.class, guide.getClass());
		((ViewPager) guide.findViewById(R.id.welcome_vp)).setCurrentItem(3);
		App.swipeLeft(guide.getWindow().getDecorView());
		assertEquals(MainViewActivity.class, App.follow(guide).getClass());

		// A second launch skips the guide.
		assertEquals(MainViewActivity.class, App.launch().getClass());
	}

	@Test
	public void aSignInTheServerRefusesLeadsToTheLoginView() throws Exception {
		StandInServer server = App.server();
		// Emptying the account's token list makes the server refuse the saved sign-in.
		server.state().getJSONArray("accounts").getJSONObject(0).put("tokens", new JSONArray());
		App.signedIn();
		Activity main = App.launch();
		// The app drops the login after the refusal. The not-logged-in title, the tagged error
		// view and the started login screen follow from that.
		Waits.until(() -> !AccountStore.getInstance().isLoggedIn());
		assertEquals(main.getString(R.string.text_not_logged_in), text(main.findViewById(R.id.router_title)));
		assertEquals(View.VISIBLE, main.getWindow().getDecorView().findViewWithTag("error_view").getVisibility());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDashboardShowsTheRouterItsPolledTrafficAndItsDevices() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		Activity main = App.launch();
		// The look-up tile's count circle reads "2" once devices load. It reaches "3" below after
		// another device comes online.
		Waits.until(() -> "2".equals(drawn(tile(main, R.string.text_i_look_up), "count")));
		assertEquals("Living room D4EE0712AB01 Online", text(main.findViewById(R.id.router_title)) + " "
				+ text(main.getWindow().getDecorView().findViewWithTag("router_status")));
		assertEquals(View.GONE, main.findViewById(R.id.device_oauth).getVisibility());

		ChartView chart = (ChartView) main.findViewById(R.id.cv);
		// Index 60 is filled before any get_traffic call while nextTraffic is still 0, so that
		// first point does not come from the poll.
		Waits.until(() -> chart.getValues()[60] > 0);
		assertNull(server.lastCall("twx:api/clinet/get_traffic"));
		assertEquals(0L, App.field(main, MainViewActivity.class, "nextTraffic"));
		// five seconds on, the poll's reading becomes the point the chart moves to next
		Waits.pass(Duration.ofSeconds(5));
		// After five seconds of looper time the poll has reached the server, and nextTraffic holds
		// its reading.
		Waits.until(() -> server.lastCall("twx:api/clinet/get_traffic") != null
				&& (Long) App.field(main, MainViewActivity.class, "nextTraffic") > 0);

		server.state().getJSONArray("routers").getJSONObject(0).getJSONArray("devices").getJSONObject(2).put("online", true);
		// A minute of looper time lets the dashboard pick up the third online device.
		Waits.pass(Duration.ofSeconds(60));
		Waits.until(() -> "3".equals(drawn(tile(main, R.string.text_i_look_up), "count")));
	}

	@Test
	public void theRouterListShowsOfflineRoutersAndSwitchesTheDashboard() throws Exception {
		App.server();
		App.signedIn();
		Activity main = App.launch();
		ListView routers = openRouterList(main);
		ListAdapter rows = routers.getAdapter();
		// The three rows load asynchronously.
		Waits.until(() -> rows.getCount() == 3);
		assertEquals("Living room", text(rows.getView(0, null, routers)));
		// Offline routers carry "[off-line]" after their name.
		assertEquals("Study [off-line]", text(rows.getView(1, null, routers)));
		// The count and the found tile's "new" label must be drawn before the switch, so that the
		// check below sees them cleared.
		Waits.until(() -> "2".equals(drawn(tile(main, R.string.text_i_look_up), "count"))
				&& "new".equals(drawn(tile(main, R.string.text_found), "label")));

		// Picks row 1, Study, through its choose_container.
		rows.getView(1, null, routers).findViewById(R.id.choose_container).performClick();
		Waits.until(() -> text(main.findViewById(R.id.router_title)).startsWith("Study"));
		assertEquals("Study[off-line] D4EE0712AB02 Offline", text(main.findViewById(R.id.router_title)) + " "
				+ text(main.getWindow().getDecorView().findViewWithTag("router_status")));
		// For the offline router, both the count and the label are empty.
		assertEquals("", drawn(tile(main, R.string.text_i_look_up), "count") + drawn(tile(main, R.string.text_found), "label"));

		// the next start opens on the router picked last, and starts past a stored file that holds no router
		Activity next = App.launch();
		Waits.until(() -> text(next.findViewById(R.id.router_title)).startsWith("Study"));
		// Overwrites the stored router file with a serialized Date, an object that is not a
		// RouterInfo. The third launch then falls back to Living room.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ObjectFileStore.storageDir, "routerinfo.obj")))) {
			out.writeObject(new Date());
		}
		Activity third = App.launch();
		Waits.until(() -> text(third.findViewById(R.id.router_title)).startsWith("Living room"));
	}

	@Test
	public void pickingAnotherOnlineRouterPollsOnlyItsTrafficOnceItsDataIsBack() throws Exception {
		StandInServer server = App.server();
		// A third router, online, with one device whose down rate is 595 * 1024.
		server.state().getJSONArray("routers").put(new JSONObject().put("rid", "R1003").put("mac", "D4EE0712AB03")
				.put("name", "Office").put("online", true).put("client_secret", "secret-office").put("rom_version", "1.0.6")
				.put("devices", new JSONArray().put(new JSONObject().put("online", true).put("down", 595 * 1024))));
		// Adding R1003 to the account puts it in the router list.
		server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("routers").put("R1003");
		Activity main = App.mainScreen(server);
		String poll = "twx:api/clinet/get_traffic";
		// Living room's poll is running before the switch, and no loading dialog is up.
		Waits.until(() -> (Long) App.field(main, MainViewActivity.class, "nextTraffic") > 0);
		assertNull(App.field(null, DialogHelper.class, "dialog"));

		ListView routers = openRouterList(main);
		Waits.until(() -> routers.getAdapter().getCount() == 4);
		routers.getAdapter().getView(2, null, routers).findViewById(R.id.choose_container).performClick();
		Waits.until(() -> server.count(poll, "R1003") > 0);
		// Both counts are taken once R1003 has had its first poll, and the later counts are
		// compared against them.
		int living = server.count(poll, "R1001");
		int polls = server.count(poll, "R1003");
		// twelve seconds a tenth at a time: two polls of one chain, five seconds apart
		for (int i = 0; i < 120; i++) {
			// 120 rounds of 100 ms move the looper clock 12 s, and the 20 ms sleeps give real-time
			// threads their turn.
			Waits.pass(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// Allows the two polls of a single five-second chain in 12 s.
		assertTrue(server.count(poll, "R1003") <= polls + 2);
		// Living room gets no further polls after the switch.
		assertEquals(living, server.count(poll, "R1001"));
		// The device's 595 * 1024 down rate shows as 595 in the chart.
		assertEquals(595L, App.field(main.findViewById(R.id.cv), ChartView.class, "currentValue"));
		assertNull(App.field(null, DialogHelper.class, "dialog"));
	}

	@Test
	public void bindingTheLanRouterAddsItAndFetchesItsCloudKey() throws Exception {
		StandInServer server = App.server();
		JSONObject office = new JSONObject().put("rid", "R1003").put("mac", "D4EE0712AB03").put("name", "Office")
				.put("online", true).put("client_secret", "secret-office").put("rom_version", "1.0.6")
				.put("devices", new JSONArray());
		server.state().getJSONArray("routers").put(office);
		server.state().getJSONObject("lan").put("mac", "D4EE0712AB03");
		App.signedIn();
		Activity main = App.launch();
		ListView routers = openRouterList(main);
		((View) routers.getRootView().findViewById(R.id.add_new_router).getParent()).performClick();
		App.settle();

		// The bind page is started for a result, and its intent carries type, url and postData.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		Activity page = App.follow(main);
		assertEquals("bindRouter", request.intent.getStringExtra("type"));
		// Posts the page's form straight to the server at the url's path, as the web view would.
		String reply = post(server.origin() + new URL(request.intent.getStringExtra("url")).getPath(),
				request.intent.getStringExtra("postData"));
		Matcher callback = Pattern.compile("app://callback\\?[^']*").matcher(reply);
		assertTrue(callback.find());
		WebView web = (WebView) page.findViewById(R.id.webView);
		// Handing the callback to the page's WebViewClient ends the page with its result.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback.group());
		assertTrue(page.isFinishing());

		// The result arrives between pause and resume, in the order the system uses when
		// delivering one.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		shadowOf(main).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// The server's cloudkey must match what the app stored under the router's MAC in the
		// loginData preferences.
		Waits.until(() -> office.has("cloudkey") && office.optString("cloudkey").equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("loginData", 0).getString("D4EE0712AB03", "")));
		assertTrue(server.state().getJSONArray("accounts").getJSONObject(0).getJSONArray("routers").toString().contains("R1003"));
		assertEquals("Office D4EE0712AB03", text(main.findViewById(R.id.router_title)));
	}

	@Test
	public void theNewFirmwareBadgeLeadsToTheRouterUpgrade() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		Activity main = App.launch();
		// The found tile shows "new" while a newer firmware is out.
		Waits.until(() -> "new".equals(drawn(tile(main, R.string.text_found), "label")));

		scrollToAndTapTile(main, R.string.text_health_routing);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirm dialog names the new version in brackets.
		assertTrue(text(ask.findViewById(R.id.text)).contains("(1.0.6)"));
		ask.findViewById(R.id.surebtn).performClick();
		// After the upgrade the label clears, the router holds 1.0.6 and the title shows it
		// offline.
		Waits.until(() -> "".equals(drawn(tile(main, R.string.text_found), "label")));
		assertEquals("1.0.6", server.state().getJSONArray("routers").getJSONObject(0).getString("rom_version"));
		assertTrue(text(main.findViewById(R.id.router_title)).startsWith("Living room[off-line]"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theAppUpdateIsOfferedDownloadedFromTheServerAndInstalled() throws Exception {
		StandInServer server = App.server();
		// A higher version_code makes the server offer version 1.1.
		server.state().getJSONObject("latest_app").put("version_code", 2).put("version_name", "1.1");
		App.signedIn();
		Activity main = App.launch();

		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer's message is the version name.
		assertEquals("1.1", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		// The install intent views the downloaded file as an APK.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download opens as a zip, and the first token of its version.txt is the version
		// offered.
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			assertEquals("1.1", new Scanner(apk.getInputStream(apk.getEntry("version.txt"))).next());
		}
	}

	@Test
	public void aRouterThatRefusesTheBindPromptsThePhonePlugInUpgrade() throws Exception {
		StandInServer server = App.server();
		JSONObject living = server.state().getJSONArray("routers").getJSONObject(0);
		// With the plug-in not upgraded, device_oauth shows and the look-up count stays empty.
		living.put("plug_upgraded", false).put("rom_version", "1.0.6");
		App.signedIn();
		Activity main = App.launch();
		Waits.until(() -> main.findViewById(R.id.device_oauth).getVisibility() == View.VISIBLE);
		assertEquals("", drawn(tile(main, R.string.text_i_look_up), "count"));

		scrollToAndTapTile(main, R.string.text_i_look_up);
		App.settle();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Tapping the tile asks to upgrade the phone plug-in.
		assertEquals(main.getString(R.string.text_you_need_to_upgrade_or_install_the_phone_plug_in_for_remote_control),
				text(ask.findViewById(R.id.text)));
		ask.findViewById(R.id.surebtn).performClick();
		// Confirming opens a dialog that carries a count view.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.count));
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		assertTrue(living.getBoolean("plug_upgraded"));
		// The success text sits in the toast's own view.
		assertEquals(main.getString(R.string.text_upgrade_successfully), text(ShadowToast.getLatestToast().getView()));

		// Tapping device_oauth and confirming brings the device count through and hides the
		// button.
		main.findViewById(R.id.device_oauth).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		Waits.until(() -> "2".equals(drawn(tile(main, R.string.text_i_look_up), "count")));
		assertEquals(View.GONE, main.findViewById(R.id.device_oauth).getVisibility());
	}

	@Test
	public void unreadMessagesShowOnTheMessageButtonAndEarlierSignOutsAreSentAgain() throws Exception {
		StandInServer server = App.server();
		JSONObject account = server.state().getJSONArray("accounts").getJSONObject(0);
		// The old token is added to the server's list, so that its removal can be checked later.
		account.getJSONArray("tokens").put("old-token");
		server.state().put("messages", new org.json.JSONArray());
		// m1 and m2 are unread and m3 is read, so the badge should read 2.
		for (int i = 1; i <= 3; i++) {
			server.state().getJSONArray("messages").put(new JSONObject().put("mid", "m" + i).put("uid", "10001")
					.put("is_read", i == 3 ? "1" : "0"));
		}
		App.signedIn();
		// A push uid saved with the old token is the earlier sign-out that the app sends again.
		AccountStore.getInstance().savePushUid("10001", "old-token");
		Activity main = App.launch();

		TextView unread = (TextView) main.findViewById(R.id.unread_cnt);
		// Waits both for the unread badge and for the app to clear the stored push uid.
		Waits.until(() -> unread.getVisibility() == View.VISIBLE && !AccountStore.getInstance().hasPushUid("10001"));
		assertEquals("2", unread.getText().toString());
		assertFalse(account.getJSONArray("tokens").toString().contains("old-token"));
	}

	@Test
	public void theRouterAdminTileOpensTheRoutersAdminPageWithItsCloudKey() throws Exception {
		StandInServer server = App.server();
		App.routerOnLatestFirmware(server);
		App.signedIn();
		// The cloud key stored under the router's MAC is the key the admin page receives.
		AccountStore.getInstance().saveLoginValue("D4EE0712AB01", "key-living-room");
		Activity main = App.launch();

		scrollToAndTapTile(main, R.string.text_routers_background);
		Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://router.example/cgi-bin/turbo/admin_mobile", page.getStringExtra("url"));
		assertEquals("router_backstage", page.getStringExtra("type"));
		assertEquals("key-living-room", page.getStringExtra("key"));
		// The server's last router_info call asked for this router's MAC.
		assertEquals("D4EE0712AB01", server.lastCall("/router_info").getString("dev_id"));
	}

	@Test
	public void eachTileOpensItsScreenWithTheExtrasItReads() throws Exception {
		StandInServer server = App.server();
		App.routerOnLatestFirmware(server);
		App.signedIn();
		Activity main = App.launch();
		Waits.until(() -> "2".equals(drawn(tile(main, R.string.text_i_look_up), "count")));

		scrollToAndTapTile(main, R.string.text_i_look_up);
		// get consumes each intent, so the next tile's intent is read next.
		Intent lookUp = shadowOf(main).getNextStartedActivity();
		assertEquals(ICheckCheckActivity.class.getName(), lookUp.getComponent().getClassName());
		assertEquals("R1001 D4EE0712AB01", lookUp.getStringExtra("rid") + " " + lookUp.getStringExtra("mac"));

		scrollToAndTapTile(main, R.string.text_parental_ctrl);
		Intent parental = shadowOf(main).getNextStartedActivity();
		assertEquals(ICheckCheckActivity2.class.getName(), parental.getComponent().getClassName());
		assertEquals("R1001 D4EE0712AB01", parental.getStringExtra("rid") + " " + parental.getStringExtra("mac"));

		scrollToAndTapTile(main, R.string.text_signal_extender);
		Intent extenders = shadowOf(main).getNextStartedActivity();
		assertEquals(JiSatelliteActivity.class.getName(), extenders.getComponent().getClassName());
		assertEquals("R1001", extenders.getStringExtra("rid"));
		assertEquals(1, extenders.getIntExtra("rpt_count", -1));

		scrollToAndTapTile(main, R.string.text_found);
		// The found tile passes the whole RouterInfo as an extra.
		RouterInfo router = (RouterInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("routerInfo");
		assertEquals("Home-WiFi 1.0.6", router.getSsid() + " " + router.getRomVersion());
	}

	@Test
	public void changesMadeOnOtherScreensShowOnTheMainScreenAndReachTheSubScreens() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		Activity main = App.launch();
		Waits.until(() -> "2".equals(drawn(tile(main, R.string.text_i_look_up), "count")));
		// A one-slot array lets the receiver keep the RouterInfo it is sent.
		RouterInfo[] sent = new RouterInfo[1];
		// Catches the "com.helper.mainupdate" broadcast that the main screen sends on after a
		// change.
		main.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent[0] = (RouterInfo) intent.getSerializableExtra("routerInfo");
			}
		}, new IntentFilter("com.helper.mainupdate"));

		// A changeName update for R1001 renames the title and is passed on in the RouterInfo that
		// the receiver gets.
		main.sendBroadcast(new Intent("com.helper.updatevalue").putExtra("type", "changeName").putExtra("name", "Den")
				.putExtra("rid", "R1001"));
		App.settle();
		assertEquals("Den D4EE0712AB01", text(main.findViewById(R.id.router_title)));
		assertEquals("Den", sent[0].getName());

		// reboot_router with online 0 marks the router offline.
		main.sendBroadcast(new Intent("com.helper.updatevalue").putExtra("type", "reboot_router").putExtra("online", 0));
		App.settle();
		assertEquals("Den[off-line] D4EE0712AB01 Offline", text(main.findViewById(R.id.router_title)) + " "
				+ text(main.getWindow().getDecorView().findViewWithTag("router_status")));

		main.sendBroadcast(new Intent("com.helper.updatevalue").putExtra("type", "reboot_router").putExtra("online", 1));
		// With the router back online, an upgrade request takes the server's router to 1.0.6.
		main.sendBroadcast(new Intent("com.helper.updatevalue").putExtra("type", "upgrade"));
		Waits.until(() -> "1.0.6".equals(server.state().optJSONArray("routers").optJSONObject(0).optString("rom_version")));
	}

	// ---- acting on the screen ----

	static ListView openRouterList(Activity main) {
		((ViewGroup) main.findViewById(R.id.expandtab_view)).getChildAt(0).performClick();
		// After the settle, the latest popup window is the router list.
		App.settle();
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return (ListView) list.findViewById(R.id.listView);
	}

	/** Taps a tile as a finger does, first dragging the grid up when the tile is below its fold. */
	static void scrollToAndTapTile(Activity main, int label) {
		MainGridView grid = (MainGridView) main.findViewById(R.id.vgv);
		IconView tile = tile(main, label);
		// A tile whose bottom lies below the grid's height is off screen, so the grid is dragged
		// first.
		if (tile.getBottom() > grid.getHeight()) {
			int x = grid.getWidth() / 2;
			// The drag starts 10 px above the grid's bottom and ends the tile's height plus 10 px
			// higher. For example, a 200 px tile on an 800 px grid drags from y 790 to 580.
			int y = grid.getHeight() - 10;
			touch(grid, MotionEvent.ACTION_DOWN, x, y);
			touch(grid, MotionEvent.ACTION_MOVE, x, y - tile.getHeight() / 2);
			touch(grid, MotionEvent.ACTION_MOVE, x, y - tile.getHeight() - 10);
			touch(grid, MotionEvent.ACTION_UP, x, y - tile.getHeight() - 10);
			App.settle();
		}
		App.tapTile(main, label);
		App.settle();
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The texts a view shows, its visible TextViews' joined by spaces. */
	static String text(View view) {
		// A TextView, Buttons included, returns its text whether or not it is visible; visibility
		// is checked only on children.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// Hidden children and empty texts add nothing, so there are no double spaces. A
				// view that is neither a TextView nor a group gives "".
				String shown = child.getVisibility() == View.VISIBLE ? text(child) : "";
				if (!shown.isEmpty()) {
					all.append(all.length() > 0 ? " " : "").append(shown);
				}
			}
		}
		return all.toString();
	}

	/** What a tile draws: its "count" circle or its "label" pill ("" when none). */
	static String drawn(IconView tile, String what) {
		// Reads the tile's private field by name; null means nothing is drawn and becomes "".
		Object value = App.field(tile, IconView.class, what);
		return value == null ? "" : value.toString();
	}

	/** Posts a form as the web page does, and returns the page. */
	static String post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With output enabled, the connection sends the form as a POST body.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream()) {
			// The \A delimiter reads the whole body as one token. An empty body makes Scanner.next
			// throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
