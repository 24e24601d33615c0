/*
 * Each test drives the app through Robolectric as a user would. It taps, types or drags, and lets
 * the main looper run through App.settle or Waits.until. It then checks both the views and the
 * router JSONObject that the server answers from, whose fields the app's requests change. setUp
 * signs in and waits until the router's secret is stored, before any screen opens. Messages the
 * screens send to the main screen are read back with sentToMain.
 */
package com.quanevo.helper;

import static com.quanevo.helper.App.sentToMain;
import static com.quanevo.helper.App.text;
import static com.quanevo.helper.App.toast;
import static com.quanevo.helper.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevo.QuanevoApplication;
import com.quanevo.R;
import com.quanevo.helper.UI.JiSatelliteActivity;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.datepicker.WheelView;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.SingleAddSpeedModel;
import com.quanevo.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Per-device speed-up, the router's LED, transmit power and Wi-Fi sleep, and its signal extenders,
 * each reached from the main screen of a phone signed in and bound to the seed's routers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedHealthTest {

	private StandInServer server;
	/**
	 * The router record the server replies from. Tests read fields such as led_status, txpwr and
	 * speedup to see what the app sent. Before an action they write fields such as online, devices
	 * and extenders to change what the next reply says.
	 */
	private JSONObject router;

	@Before
	public void setUp() throws Exception {
		server = App.server();
		router = App.routerOnLatestFirmware(server);
		App.signedIn();
		// The earlier session bound the phone to the account's routers (the app's bind): it keeps their secrets.
		BindManager.getInstance().bindMacs(RuntimeEnvironment.getApplication(), null, null);
		// The bind reply is handled on the main looper, so this polls until AccountStore holds a
		// secret for the router's mac. It fails after Waits' 30 s limit.
		Waits.until(() -> AccountStore.getInstance().hasSecret(router.optString("mac")));
	}

	@Test
	public void aDeviceIsSpedUpAndTheSpeedUpCancelled() throws Exception {
		Activity speed = open(R.string.single_addspeed);
		ListView list = (ListView) speed.findViewById(R.id.single_speed_list);
		// The list shows the router's online devices, two here. The row at index 1 is the phone,
		// so the tap below speeds up that row.
		assertEquals(2, list.getChildCount());
		assertEquals("Phone", item(list, 1).getName());

		list.getChildAt(1).findViewById(R.id.addspeed_btn).performClick();
		App.settle();
		// The server's speedup record names the sped-up device by its item_id.
		assertEquals("A0B1C2D3E402", speedup().getString("item_id"));
		// The sped-up device moves to the top and runs its countdown; the first time a hint covers the page.
		assertEquals("Phone", item(list, 0).getName());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.animation_begin).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.addspeed_btn).getVisibility());
		View hint = speed.findViewById(R.id.mengban);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());

		// Refreshed, the list comes back from the router with the running speed-up and its time left.
		speed.findViewById(R.id.right_btn).performClick();
		App.settle();
		assertEquals("Phone", item(list, 0).getName());
		// Status 1 is how the list model marks a running speed-up.
		assertEquals(1, item(list, 0).getStatus());
		// The seconds left must lie in (3500, 3600], which allows up to 100 s since the tap. For
		// example, 3592 passes and 3490 fails.
		assertTrue(item(list, 0).getTimeOver() <= 3600 && item(list, 0).getTimeOver() > 3500);

		// Tapping the running countdown cancels it. The server's item_id goes back to an empty
		// string and the row swaps its animation for the button again.
		list.getChildAt(0).findViewById(R.id.animation_begin).performClick();
		App.settle();
		assertEquals("", speedup().getString("item_id"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.addspeed_btn).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.animation_begin).getVisibility());

		// Once every device has left, a refresh empties the list and says so.
		JSONArray devices = router.getJSONArray("devices");
		// Only the router record changes here, so what is on screen stays as it was until the next
		// refresh asks the server.
		for (int i = 0; i < devices.length(); i++) {
			devices.getJSONObject(i).put("online", false);
		}
		speed.findViewById(R.id.right_btn).performClick();
		// Polls the adapter rather than the child views until the refresh reply has emptied it.
		Waits.until(() -> list.getAdapter().getCount() == 0);
		assertEquals(speed.getString(R.string.text_no_connected_devices_currently), text(speed, R.id.show_title));
	}

	@Test
	public void theLedIsSwitchedOffAndOn() throws Exception {
		Activity health = open(R.string.text_health_routing);
		CheckBox led = (CheckBox) health.findViewById(R.id.led_on_off);
		// The LED starts on, matching the led_status of 1 that the refused-request test still
		// expects.
		assertTrue(led.isChecked());

		led.performClick();
		App.settle();
		assertFalse(led.isChecked());
		// Off is written to the router's led_status as 0, on as 1.
		assertEquals(0, router.getInt("led_status"));
		assertEquals("Successful operation", toast());
		// The intent for "led" from sentToMain carries the new status. The default -1 makes a
		// missing extra fail the check.
		assertEquals(0, sentToMain("led").getIntExtra("status", -1));

		led.performClick();
		App.settle();
		assertTrue(led.isChecked());
		assertEquals(1, router.getInt("led_status"));
		assertEquals(1, sentToMain("led").getIntExtra("status", -1));
	}

	@Test
	public void theTransmitPowerBoostIsSwitchedOnAndOff() throws Exception {
		Activity health = open(R.string.text_health_routing);
		CheckBox boost = (CheckBox) health.findViewById(R.id.one_key_cross_on_off);
		assertFalse(boost.isChecked());

		boost.performClick();
		App.settle();
		assertTrue(boost.isChecked());
		// Boost on sets txpwr to the string "140", and off sets it to "max", both as strings.
		assertEquals("140", router.getString("txpwr"));
		// wifi_txpwr_status is 1 for on and 0 for off.
		assertEquals(1, sentToMain("cross").getIntExtra("wifi_txpwr_status", -1));

		boost.performClick();
		App.settle();
		assertFalse(boost.isChecked());
		assertEquals("max", router.getString("txpwr"));
		assertEquals(0, sentToMain("cross").getIntExtra("wifi_txpwr_status", -1));
	}

	@Test
	public void theWifiSleepsOnAScheduleThatIsSetAndSwitchedOff() throws Exception {
		Activity health = open(R.string.text_health_routing);
		CheckBox schedule = (CheckBox) health.findViewById(R.id.wifi_time);
		TextView start = (TextView) health.findViewById(R.id.time_start);
		assertFalse(schedule.isChecked());

		schedule.performClick();
		App.settle();
		assertTrue(schedule.isChecked());
		// Switching on sends the window 23:00 to 07:00 as hour times 100 with no colon or leading
		// zero, so 07:00 becomes "700".
		assertEquals("2300", router.getString("wifi_sleep_start"));
		assertEquals("700", router.getString("wifi_sleep_end"));

		// A start equal to the end is refused before anything is sent, and the field keeps its time.
		pick(health, start, 7);
		assertEquals("Start and end time can not be the same", toast());
		assertEquals("23:00", start.getText().toString());
		assertEquals("2300", router.getString("wifi_sleep_start"));

		// The hour 22 differs from the end hour 7, so it is sent as "2200" and shown as 22:00.
		pick(health, start, 22);
		assertEquals("2200", router.getString("wifi_sleep_start"));
		assertEquals("22:00", start.getText().toString());
		Intent sent = sentToMain("wifi_time");
		assertEquals("2200", sent.getStringExtra("wifi_sleep_start"));

		schedule.performClick();
		App.settle();
		assertFalse(schedule.isChecked());
		// Off writes "0" to both start and end rather than removing them.
		assertEquals("0", router.getString("wifi_sleep_start"));
		assertEquals("0", router.getString("wifi_sleep_end"));
		assertEquals("0", sentToMain("wifi_time").getStringExtra("wifi_sleep_end"));
	}

	@Test
	public void anExtenderIsListedAndRenamedFromItsPage() throws Exception {
		JiSatelliteActivity extenders = openExtenders();
		ListView list = (ListView) extenders.findViewById(R.id.my_satellite_list);
		// One row for the router's single extender.
		assertEquals(1, list.getChildCount());
		assertEquals("Bedroom extender", text(list.getChildAt(0), R.id.satellite_name));
		assertEquals("D4:EE:07:13:CD:01", text(list.getChildAt(0), R.id.satellite_mac));

		list.getChildAt(0).findViewById(R.id.satellite_list).performClick();
		// Robolectric records started activities without starting them. The test therefore takes
		// the intent the row started for a result and builds the detail page from it.
		Intent opened = shadowOf(extenders).getNextStartedActivityForResult().intent;
		Activity detail = Robolectric.buildActivity(com.quanevo.helper.UI.JiSateliteDetailActivity.class, opened).setup().get();
		assertEquals("Bedroom extender", text(detail, R.id.jwx_name));
		detail.findViewById(R.id.devides_flap).performClick();
		type(detail, R.id.devices_rename_et, "Hall extender");
		detail.findViewById(R.id.devices_rename_confirm).performClick();
		App.settle();
		// The rename reaches the router's first extenders entry as well as the page title.
		assertEquals("Hall extender", router.getJSONArray("extenders").getJSONObject(0).getString("name"));
		assertEquals("Hall extender", text(detail, R.id.jwx_name));

		// Back on the list, the row takes the new name.
		Intent result = shadowOf(detail).getResultIntent();
		// The detail page finishes with code 1201. The test hands that code and its intent back to
		// the list page itself, and the list redraws the row from them.
		assertEquals(1201, shadowOf(detail).getResultCode());
		shadowOf(extenders).receiveResult(opened, 1201, result);
		App.settle();
		assertEquals("Hall extender", text(list.getChildAt(0), R.id.satellite_name));
	}

	@Test
	public void withNoExtendersTheIntroOffersToBuyOne() throws Exception {
		// Emptied before opening, so openExtenders sends an rpt_count of 0.
		router.put("extenders", new JSONArray());
		JiSatelliteActivity extenders = openExtenders();
		assertEquals(View.VISIBLE, extenders.findViewById(R.id.no_satellite_device).getVisibility());
		assertEquals(View.GONE, extenders.findViewById(R.id.my_satellite_list).getVisibility());

		extenders.findViewById(R.id.onekey_buy).performClick();
		Intent buy = shadowOf(extenders).getNextStartedActivity();
		assertEquals("com.quanevo.helper.UI.CommonWebviewActivity", buy.getComponent().getClassName());
		assertEquals("buy_jisatellite", buy.getStringExtra("type"));
		// The buy page's post data ends with the signed-in account's token.
		assertTrue(buy.getStringExtra("postData").endsWith("token=seed-token-10001"));
	}

	@Test
	public void aSettingTheRouterRefusesPutsItsSwitchBack() throws Exception {
		Activity health = open(R.string.text_health_routing);
		CheckBox led = (CheckBox) health.findViewById(R.id.led_on_off);
		// Set after the screen has loaded, so only the LED request meets the offline router.
		router.put("online", false);

		led.performClick();
		App.settle();
		// After the refusal the switch is checked again and led_status stays 1.
		assertTrue(led.isChecked());
		assertEquals(1, router.getInt("led_status"));
		assertEquals("The router is offline.", toast());
	}

	// ---- acting as the user ----

	/** Launches the app and taps the main screen's tile. */
	private Activity open(int tile) {
		Activity main = App.launch();
		// Tiles are tapped only once the app has a current router and AccountStore reports
		// isOperating.
		Waits.until(() -> QuanevoApplication.getInstance().getCurrentRouter() != null
				&& AccountStore.getInstance().isOperating());
		App.settle();
		App.tapTile(main, tile);
		App.settle();
		// App.follow gives the activity that the main screen started from the tile.
		return App.follow(main);
	}

	/**
	 * The extenders page, opened with what the main screen knows of its router (its id, and the extender
	 * count the router reported). Nothing in the app starts this page yet; the main screen is to.
	 */
	private JiSatelliteActivity openExtenders() {
		// The main activity is not kept. This launch is needed only for the current router it
		// sets.
		App.launch();
		Waits.until(() -> QuanevoApplication.getInstance().getCurrentRouter() != null
				&& AccountStore.getInstance().isOperating());
		RouterInfo current = QuanevoApplication.getInstance().getCurrentRouter();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiSatelliteActivity.class)
				.putExtra("rid", current.getRouterId())
				.putExtra("rpt_count", router.optJSONArray("extenders").length());
		JiSatelliteActivity page = Robolectric.buildActivity(JiSatelliteActivity.class, intent).setup().get();
		App.settle();
		return page;
	}

	/** Taps a time field and drags the popup's hour wheel to the hour, then confirms. */
	private void pick(Activity health, TextView field, int hour) {
		field.performClick();
		// The popup that the field's tap opened holds the hour wheel.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.hour);
		// All events share the down time t, and the move and up events are stamped 10 ms and 20 ms
		// later.
		long t = SystemClock.uptimeMillis();
		float y = 500;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		while (wheel.getCurrentItem() != hour) {
			// Each move shifts the finger 5 px. It goes down (y grows) while the wheel's item is
			// above the target hour and up while it is below, so going from 23 to 22 moves the
			// finger down.
			y += wheel.getCurrentItem() > hour ? 5 : -5;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// The up event is sent at the last y, where the wheel shows the hour. sure_btn then
		// confirms it.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
		popup.getContentView().findViewById(R.id.sure_btn).performClick();
		App.settle();
	}

	// ---- reading what the user sees ----

	private JSONObject speedup() throws Exception {
		return router.getJSONObject("speedup");
	}

	private static SingleAddSpeedModel item(ListView list, int position) {
		// Reads the adapter, not the row views, so positions follow the adapter's order after a
		// reorder.
		return (SingleAddSpeedModel) list.getAdapter().getItem(position);
	}
}
