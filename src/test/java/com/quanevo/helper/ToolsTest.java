package com.quanevo.helper;

import static com.quanevo.helper.App.mainScreen;
import static com.quanevo.helper.App.openTile;
import static com.quanevo.helper.App.tap;
import static com.quanevo.helper.App.text;
import static com.quanevo.helper.App.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevo.QuanevoApplication;
import com.quanevo.R;
import com.quanevo.helper.UI.ChangeChannelActivity;
import com.quanevo.helper.UI.CommonWebviewActivity;
import com.quanevo.helper.UI.MainViewActivity;
import com.quanevo.helper.UI.OneKeyCrossWallActivity;
import com.quanevo.helper.UI.PluginListActivity;
import com.quanevo.helper.UI.StudyAppActivity;
import com.quanevo.helper.UI.view.ChannelView;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.standin.StandInServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void transmitPowerBoostOnAndOff() throws Exception {
		StandInServer server = App.server();
		JSONObject router = server.routerById("R1001");
		// With txpwr at "140" the box opens checked; the first tap writes "max" and clears it, and
		// the second writes "140" back.
		router.put("txpwr", "140");
		OneKeyCrossWallActivity screen = openTile(mainScreen(server), R.string.crossOnOrOff);
		CheckBox boost = (CheckBox) screen.findViewById(R.id.cross_on_off);
		Waits.until(boost::isChecked);

		boost.performClick();
		// The progress view going GONE marks the router call as finished, so the router JSON is
		// read only after that.
		Waits.until(() -> screen.crossProgress.getVisibility() == View.GONE);
		assertEquals("max", router.getString("txpwr"));
		assertFalse(boost.isChecked());
		assertEquals(screen.getString(R.string.text_successful_operation), toast());

		boost.performClick();
		Waits.until(() -> screen.crossProgress.getVisibility() == View.GONE);
		assertEquals("140", router.getString("txpwr"));
		assertTrue(boost.isChecked());
	}

	@Test
	public void channelBarsCurrentChannelAndChange() throws Exception {
		StandInServer server = App.server();
		JSONObject router = server.routerById("R1001");
		// the phone is on another router's Wi-Fi, so the bars come from the router's own measure
		server.state().getJSONObject("lan").put("mac", server.routerById("R1002").getString("mac"));
		Activity main = mainScreen(server);
		ChangeChannelActivity screen = openChannels(main, 6);
		ListView list = (ListView) screen.findViewById(R.id.channel_list);
		// The tolerance allows for reading the bar back as a float scale out of a matrix.
		assertEquals(0.8f, bar(channel(list, 6)), 0.001f);
		assertEquals(0.12f, bar(channel(list, 1)), 0.001f);
		assertTrue(ticked(channel(list, 6)));
		assertFalse(ticked(channel(list, 1)));
		// the current channel is drawn light grey, not see-through
		assertEquals(Color.rgb(223, 223, 223), ((ColorDrawable) channel(list, 6).findViewById(R.id.rl_channel).getBackground()).getColor());

		// The dialog that asks for confirmation names the tapped channel at the end of its text,
		// here "1?".
		tap(channel(list, 1), 10, 10);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.text)).getText().toString().endsWith("1?"));
		confirm.findViewById(R.id.surebtn).performClick();
		Waits.until(() -> screen.findViewById(R.id.rl_change_flap).getVisibility() == View.GONE);
		assertEquals(1, router.getInt("channel"));
		assertEquals(screen.getString(R.string.text_set_successfully), toast());
		// The lambda needs an effectively final copy because list is reassigned below.
		ListView changed = list;
		Waits.until(() -> ticked(channel(changed, 1)) && !ticked(channel(changed, 6)));

		// a router in relay mode follows its uplink's channel
		router.put("is_bridge", 1);
		screen.finish();
		// The first part of the test moved the router to channel 1, so the reopened screen must
		// tick channel 1.
		ChangeChannelActivity relay = openChannels(main, 1);
		list = (ListView) relay.findViewById(R.id.channel_list);
		tap(channel(list, 3), 10, 10);
		Waits.until(() -> relay.getString(R.string.text_channel_relay_mode_can_not_be_adjusted).equals(toast()));
		// In relay mode only a toast appears, so the latest dialog has no confirm button and the
		// channel stays at 1.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.surebtn));
		assertEquals(1, router.getInt("channel"));
	}

	@Test
	public void pluginsWithIconsSwitchedOffAndOnAndTheirSettingsPage() throws Exception {
		StandInServer server = App.server();
		JSONObject adblock = server.routerById("R1001").getJSONArray("plugins").getJSONObject(0);
		PluginListActivity screen = openTile(mainScreen(server), R.string.plugs_mnanger);
		ListView list = (ListView) screen.findViewById(R.id.plugs_list);
		Waits.until(() -> list.getChildCount() == 3 && !(icon(list, 0).getDrawable() instanceof BitmapDrawable));
		assertEquals("Ad blocker", text(list.getChildAt(0), R.id.plugs_name));
		assertEquals(R.drawable.switch_on, switchArt(list, 0));
		assertEquals(R.drawable.switch_off, switchArt(list, 1));
		View unreachable = list.getChildAt(2);
		assertEquals("Needs newer firmware", text(unreachable, R.id.plugs_info));
		// A plug-in the firmware cannot run shows an info text and no switch.
		assertEquals(View.GONE, unreachable.findViewById(R.id.plugs_on_off).getVisibility());
		assertTrue(server.lastCall("/plugin_icon") != null);

		list.getChildAt(0).findViewById(R.id.plugs_on_off).performClick();
		Waits.until(() -> adblock.optInt("status") == 0);
		// The UI is settled before the switch backgrounds are read, so the redrawn rows are
		// checked and not the old ones.
		App.settle();
		assertEquals(R.drawable.switch_off, switchArt(list, 0));
		assertEquals(R.drawable.switch_off, switchArt(list, 1));
		list.getChildAt(0).findViewById(R.id.plugs_on_off).performClick();
		Waits.until(() -> adblock.optInt("status") == 1);
		App.settle();
		assertEquals(R.drawable.switch_on, switchArt(list, 0));

		// Tapping row 1, not its switch, opens that plug-in's settings page.
		list.performItemClick(list.getChildAt(1), 1, 1);
		CommonWebviewActivity page = App.follow(screen);
		assertEquals("set_app", page.getIntent().getStringExtra("type"));
		assertTrue(page.getIntent().getStringExtra("postData").endsWith("&sid=download"));
		// the page turns the plug-in on at the router and calls the app back; the list reloads
		server.routerById("R1001").getJSONArray("plugins").getJSONObject(1).put("status", 1);
		WebView web = (WebView) page.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://callback?code=0&msg=&action=app_modify");
		Waits.until(() -> switchArt(list, 1) == R.drawable.switch_on);
		assertTrue(page.isFinishing());
		assertEquals(screen.getString(R.string.setting_suceess), toast());
	}

	@Test
	public void guideGalleryPagesThenTheMainScreen() {
		App.server();
		App.signedIn();
		Activity settings = App.openSettings(App.launch());
		settings.findViewById(R.id.introduce_container).performClick();
		StudyAppActivity guide = App.follow(settings);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.help_pointers_ll);
		assertEquals(4, guide.gallery.getCount());
		assertEquals(4, dots.getChildCount());
		for (int page = 0; page < 4; page++) {
			// The clock moves 60 frames of 16 ms each, 960 ms in all, so the slide from the
			// previous swipe settles before the page and dots are checked.
			frames(60);
			assertEquals(page, guide.gallery.getSelectedItemPosition());
			for (int dot = 0; dot < 4; dot++) {
				assertEquals(dot == page ? R.drawable.welcome_point_enable : R.drawable.welcome_point_normal,
						shadowOf(((ImageView) dots.getChildAt(dot)).getDrawable()).getCreatedFromResId());
			}
			// Nothing is started while pages remain; only the swipe past the fourth page starts
			// the main screen.
			assertNull(shadowOf(guide).getNextStartedActivity());
			App.swipeLeft(guide.gallery);
		}
		assertEquals(MainViewActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/**
	 * Lets a gallery slide run frame by frame: its step re-posts itself at once, so the clock must
	 * move between the frames.
	 */
	private static void frames(int count) {
		// Each frame moves the clock 16 ms and then runs the tasks that are due. The cap of 20
		// tasks stops a task that keeps re-posting at the same time from looping forever.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < count; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int n = 0; n < 20 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
		}
	}

	private static ImageView icon(ListView list, int row) {
		return (ImageView) list.getChildAt(row).findViewById(R.id.plugs_icon);
	}

	private static int switchArt(ListView list, int row) {
		// getCreatedFromResId gives the drawable resource the background was built from, so it can
		// be compared with R.drawable ids.
		return shadowOf(list.getChildAt(row).findViewById(R.id.plugs_on_off).getBackground()).getCreatedFromResId();
	}

	/**
	 * Opens the channel screen from its tile (its first load waits for the network state: sent here
	 * as the system does) until it shows the bars and ticks the current channel, and each request it
	 * made is answered: a rank reply that comes before the channel's asks for the channel again, and
	 * that late reply would tick the current channel again after a tap.
	 */
	private static ChangeChannelActivity openChannels(Activity main, int current) {
		ChangeChannelActivity screen = openTile(main, R.string.text_wifi_traffic);
		// The broadcast stands for the system's network-change event that the screen's first load
		// waits for.
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ListView list = (ListView) screen.findViewById(R.id.channel_list);
		// The wait ends only when the current channel is ticked, its bar has grown past 0.05 and
		// none of this screen's requests is still pending.
		Waits.until(() -> ticked(channel(list, current)) && bar(channel(list, current)) > 0.05f && answered(screen));
		return screen;
	}

	/**
	 * Whether every request the screen made is answered: the app's HTTP client keeps each one until
	 * its reply is handled. Other screens' requests are left out, as their polls keep it busy.
	 */
	private static boolean answered(Activity screen) {
		// The client's private requests list is read by reflection. It is locked while scanned
		// because requests are added and removed as their replies are handled.
		List<?> pending = (List<?>) App.field(QuanevoApplication.getHttpClient(), HttpClient2.class, "requests");
		synchronized (pending) {
			// Requests are matched to the screen by identity through each request's own context
			// field.
			return pending.stream().noneMatch(request -> App.field(request, request.getClass(), "context") == screen);
		}
	}

	private static ChannelView channel(ListView list, int number) {
		// Rows are tagged with a zero-based index, so channel 1 is tag 0 and channel 6 is tag 5.
		return (ChannelView) list.findViewWithTag(number - 1);
	}

	/** The length of a channel's interference bar (its scale once drawn). */
	private static float bar(ChannelView row) {
		Animation grow = row.findViewById(R.id.channel_value).getAnimation();
		Transformation end = new Transformation();
		// An animation that has not yet started reports a negative start time
		// (START_ON_FIRST_FRAME), which is clamped to 0. The first call fixes the start time, and
		// the second reads the state at the end, start plus duration.
		long start = Math.max(0, grow.getStartTime());
		grow.getTransformation(start, end);
		grow.getTransformation(start + grow.getDuration(), end);
		float[] matrix = new float[9];
		end.getMatrix().getValues(matrix);
		// The x scale of the final matrix is the bar's length as a fraction, for example 0.8 for
		// channel 6.
		return matrix[Matrix.MSCALE_X];
	}

	private static boolean ticked(ChannelView row) {
		// A row counts as ticked when its background is not white; the current channel uses light
		// grey (223, 223, 223).
		return ((ColorDrawable) row.findViewById(R.id.rl_channel).getBackground()).getColor() != Color.WHITE;
	}
}
