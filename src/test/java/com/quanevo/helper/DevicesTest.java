/*
 * Exercises the connected-device screens against a StandInServer whose devices are read and edited
 * as JSON keyed by MAC: the device list with its today and yesterday charts, a device's detail,
 * the blacklist and the per-device speed-limit page. deviceList() builds the server, signs in,
 * binds the router and opens the list. Every test calls it first, because it also sets the server
 * field that device() and the route overrides use. Touch helpers work out row positions from the
 * list view's own sizes, and private chart fields are read by name through App.field. Results that
 * screens return are passed back to the list with receiveResult, since Robolectric does not
 * deliver them itself.
 */
package com.quanevo.helper;

import static com.quanevo.helper.App.field;
import static com.quanevo.helper.App.tap;
import static com.quanevo.helper.App.text;
import static com.quanevo.helper.App.toast;
import static com.quanevo.helper.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.quanevo.R;
import com.quanevo.helper.UI.ICheckCheckActivity;
import com.quanevo.helper.UI.ICheckCheckOneActivity;
import com.quanevo.helper.UI.QosManagerActivity;
import com.quanevo.helper.UI.RecoverDevicesActivity;
import com.quanevo.helper.UI.view.ICheckCheck.DeviceInfo;
import com.quanevo.helper.UI.view.ICheckCheck.ICCDevicesList;
import com.quanevo.helper.UI.view.ICheckCheck.ICCOneDevice;
import com.quanevo.helper.UI.view.ICheckCheck.NewICheckCheckBase;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	/**
	 * In today's list the laptop and phone are online and the tablet is offline. The TV (…E403)
	 * and an unnamed device (…E405) appear only as literals.
	 */
	private static final String LAPTOP = "A0B1C2D3E401";
	private static final String PHONE = "A0B1C2D3E402";
	private static final String TABLET = "A0B1C2D3E404";

	/**
	 * Assigned in deviceList(). device() and server.route need that call to have run first.
	 */
	private StandInServer server;

	/** From the main screen, the "I look up" tile: the device list, loaded. */
	private ICheckCheckActivity deviceList() throws Exception {
		server = App.server();
		JSONObject router = App.routerOnLatestFirmware(server);
		App.signedIn();
		App.bound(router);
		ICheckCheckActivity list = App.openTile(App.launch(), R.string.text_i_look_up);
		// The list is ready once the laptop is among today's devices.
		Waits.until(() -> list(list).findDevice(LAPTOP, true) != null);
		return list;
	}

	private static ICCDevicesList list(Activity screen) {
		return (ICCDevicesList) screen.findViewById(R.id.main_check);
	}

	/** The stand-in router's state of the device. */
	private JSONObject device(String mac) {
		return App.device(server, mac);
	}

	/** The centre of the list's row (0 = first) on screen. */
	private static float rowY(ICCDevicesList view, int row) {
		// One row is four times dpToPx of 18. A row's centre lies below the list's top, which is
		// getTotalHeight plus 7% of viewHeight, by (row + 0.5) rows. For example, row 1's centre
		// sits 1.5 rows down.
		float item = 4 * MiscUtils.dpToPx(view.getContext(), 18);
		return view.getTotalHeight() + view.viewHeight * 0.07f + item * (row + 0.5f);
	}

	/** Holds a finger on the row until the row's menu opens; returns the menu. */
	private static Dialog longPress(ICCDevicesList view, int row) {
		// The menu is recognised by identity, as a dialog other than the one that was latest
		// before the press.
		Dialog before = ShadowDialog.getLatestDialog();
		long t = SystemClock.uptimeMillis();
		// The finger stays down while Waits.until runs, and the UP is sent only after the menu
		// shows.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, rowY(view, row), 0));
		Waits.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, rowY(view, row), 0));
		return ShadowDialog.getLatestDialog();
	}

	private static void rename(Activity screen, String name) {
		type(screen, R.id.myhiwifi_rename_et, name);
		// Works on whichever screen holds the rename field, the list or the detail.
		screen.findViewById(R.id.rename_confirm).performClick();
		App.settle();
	}

	/** The detail's "more" button, then one of its menu's buttons. */
	private static void moreMenu(Activity detail, int button) {
		detail.findViewById(R.id.right_btn).performClick();
		// The "more" menu is a popup window, found as the application's latest one.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	/** Confirms the "disconnect this device?" dialog. */
	private static void confirmDisconnect() {
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		App.settle();
	}

	/** Drags a finger down the list's rows until the refresh header shows, then lets go. */
	private static void pullToRefresh(Activity screen) {
		View pull = screen.findViewById(R.id.pull_refresh_view);
		float y = rowY(list(screen), 0);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Thirty moves of 20 px drag the finger 600 px below row 0's centre before the UP.
		for (int i = 0; i < 30; i++) {
			y += 20;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
	}

	private static float[] curve(View chart, String day) {
		// Reads a private float array of the chart's base class by name, such as todayData or
		// yesterdayData. It is null until the chart has data.
		return (float[]) field(chart, NewICheckCheckBase.class, day);
	}

	/** A day's online periods in the detail chart, as "start-end " labels. */
	private static String periods(ICCOneDevice chart, String day) {
		StringBuilder text = new StringBuilder();
		// The named field holds a list of TimeSlot objects. Each gives "startLabel-endLabel", and
		// the results are joined by spaces and trimmed.
		for (Object slot : (java.util.List<?>) field(chart, ICCOneDevice.class, day)) {
			text.append(field(slot, ICCOneDevice.TimeSlot.class, "startLabel")).append("-")
					.append(field(slot, ICCOneDevice.TimeSlot.class, "endLabel")).append(" ");
		}
		return text.toString().trim();
	}

	/** Once the rows have slid in, a tap on the day's name in the chart's title: the other day. */
	private static void switchDay(ICCDevicesList view) {
		// Waits for the view's isIdle flag to be false before the tap. The wait after the tap
		// needs the flag false again.
		Waits.until(() -> !(Boolean) field(view, ICCDevicesList.class, "isIdle"));
		// The shown device list is kept by reference. The switch counts as done once the field
		// holds a different object and the day has flipped.
		Object shown = field(view, ICCDevicesList.class, "shownDevices");
		boolean today = view.isToday();
		// x = 10 at half the title's height hits the day's name.
		tap(view, 10, view.titleHeight / 2);
		Waits.until(() -> view.isToday() != today && field(view, ICCDevicesList.class, "shownDevices") != shown
				&& !(Boolean) field(view, ICCDevicesList.class, "isIdle"));
	}

	@Test
	public void deviceListShowsBothDaysLiveSpeedsAndRefreshes() throws Exception {
		ICheckCheckActivity screen = deviceList();
		ICCDevicesList view = list(screen);
		// Today: the three devices seen today, the online ones with their live speed (KB/s) and
		// signal; yesterday: the five seen then. The curves add up the devices' speeds.
		assertTrue(view.findDevice(LAPTOP, true).isOnline());
		// trafficBytes and iconIndexes are keyed by MAC. The laptop reads 170 here and 320 after
		// its down rate becomes 307200.
		assertEquals(170L, view.trafficBytes.get(LAPTOP));
		assertEquals(54, view.iconIndexes.get(LAPTOP));
		assertTrue(view.findDevice(PHONE, true).getIconIndexB() > 0);
		assertFalse(view.findDevice(TABLET, true).isOnline());
		// The TV is absent today but present yesterday, so findDevice's boolean picks the day.
		assertNull(view.findDevice("A0B1C2D3E403", true));
		assertEquals("TV", view.findDevice("A0B1C2D3E403", false).getName());
		assertEquals("Unknown", view.findDevice("A0B1C2D3E405", false).getName());
		// Slots 8 * 12 = 96 and 19 * 12 = 228 hold sums over devices: 160 + 60 today, and 202 + 74
		// + 490 yesterday.
		assertEquals(160 + 60, curve(view, "todayData")[8 * 12], 0);
		assertEquals(202 + 74 + 490, curve(view, "yesterdayData")[19 * 12], 0);
		// Two devices start blocked, the tablet and …E405.
		assertEquals("Blacklist(2)", text(screen, R.id.right_tv2));
		// A dialog must have been shown before this point. Once the list has loaded, the latest
		// one is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A tap on the day in the chart's title shows yesterday, with its devices.
		switchDay(view);
		assertFalse(view.isToday());
		tap(view, 100, rowY(view, 0));
		// get, not peek, takes the intent off the queue, so a later tap's intent is read next.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals("TV", ((DeviceInfo) opened.getSerializableExtra("device_y")).getName());
		assertFalse(opened.getBooleanExtra("is_today", true));
		// Switches back so that the refresh below acts on today.
		switchDay(view);

		// The TV comes online and the laptop speeds up; pulling the list down shows both.
		JSONObject tv = device("A0B1C2D3E403").put("online", true).put("up", 2048).put("down", 102400);
		tv.getJSONArray("ranges").getJSONArray(0).put(new org.json.JSONArray("[0, 0]"));
		device(LAPTOP).put("down", 307200);
		pullToRefresh(screen);
		// The refresh has landed once the TV shows in today's list; settle then lets the rest of
		// the update run.
		Waits.until(() -> view.findDevice("A0B1C2D3E403", true) != null);
		App.settle();
		assertTrue(view.findDevice("A0B1C2D3E403", true).isOnline());
		// The TV's down rate of 102400 shows as 102, with icon index 10.
		assertEquals(102L, view.trafficBytes.get("A0B1C2D3E403"));
		assertEquals(10, view.iconIndexes.get("A0B1C2D3E403"));
		assertEquals(320L, view.trafficBytes.get(LAPTOP));
	}

	@Test
	public void deviceDetailShowsItsDaysRenamesAndDisconnects() throws Exception {
		ICheckCheckActivity screen = deviceList();
		tap(list(screen), 100, rowY(list(screen), 0));
		// peek, not get, leaves the started intent queued for App.follow. opened is also the
		// request that receiveResult answers later.
		Intent opened = shadowOf(screen).peekNextStartedActivityForResult().intent;
		// The detail gets the laptop's record of each day.
		assertEquals("1.5GB", ((DeviceInfo) opened.getSerializableExtra("device")).getTraffic()
				+ ((DeviceInfo) opened.getSerializableExtra("device")).getTrafficUnit());
		assertEquals("1.1GB", ((DeviceInfo) opened.getSerializableExtra("device_y")).getTraffic()
				+ ((DeviceInfo) opened.getSerializableExtra("device_y")).getTrafficUnit());
		ICheckCheckOneActivity detail = App.follow(screen);
		ICCOneDevice chart = (ICCOneDevice) detail.findViewById(R.id.main_check_one);
		// The chart's data arrives asynchronously, so wait until todayData is filled, then settle.
		Waits.until(() -> curve(chart, "todayData") != null);
		App.settle();
		assertEquals("Laptop", text(detail, R.id.center_title));
		assertEquals(160, curve(chart, "todayData")[8 * 12], 0);
		assertEquals(202, curve(chart, "yesterdayData")[19 * 12], 0);
		assertEquals("08:00-" + detail.getString(R.string.text_right_now), periods(chart, "primaryItems"));
		assertEquals("09:00-23:00", periods(chart, "secondaryItems"));

		// Rename from the "more" menu: an empty name is refused on the page.
		moreMenu(detail, R.id.btn_alter);
		// Two spaces count as an empty name. Nothing is sent, and the router keeps "Laptop".
		rename(detail, "  ");
		assertEquals(detail.getString(R.string.text_router_name_can_not_be_empty), toast());
		assertEquals("Laptop", device(LAPTOP).getString("name"));
		rename(detail, "Work laptop");
		// The new name must reach both the server and the detail's title.
		Waits.until(() -> "Work laptop".equals(device(LAPTOP).optString("name")) && text(detail, R.id.center_title).equals("Work laptop"));

		// Disconnect: confirmed, the router blocks it and the list hears it closed.
		moreMenu(detail, R.id.btn_force);
		confirmDisconnect();
		// Confirming the disconnect ends the detail. Its result carries code 1281 and type
		// "close".
		Waits.until(detail::isFinishing);
		assertTrue(device(LAPTOP).getBoolean("blocked"));
		assertEquals(1281, shadowOf(detail).getResultCode());
		assertEquals("close", shadowOf(detail).getResultIntent().getStringExtra("type"));
		// The list sees the outcome only when the result is passed back with the request intent
		// from the tap.
		shadowOf(screen).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// The laptop becomes the third blocked device.
		assertEquals("Blacklist(3)", text(screen, R.id.right_tv2));
		assertFalse(list(screen).findDevice(LAPTOP, true).isOnline());
		assertEquals("Work laptop", list(screen).findDevice(LAPTOP, true).getName());
		// The disconnected laptop has gone below the phone, which is still online.
		tap(list(screen), 100, rowY(list(screen), 0));
		assertEquals(PHONE, ((DeviceInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("device")).getMac());
	}

	@Test
	public void renameAndDisconnectFromTheListsMenu() throws Exception {
		ICheckCheckActivity screen = deviceList();
		ICCDevicesList view = list(screen);
		// Row 1 of today's list is the phone.
		longPress(view, 1).findViewById(R.id.btn_alter).performClick();
		rename(screen, "Kid's phone");
		Waits.until(() -> "Kid's phone".equals(view.findDevice(PHONE, true).getName()));
		assertEquals("Kid's phone", device(PHONE).getString("name"));

		longPress(view, 1).findViewById(R.id.btn_force).performClick();
		confirmDisconnect();
		// Waits for the server to mark the phone blocked, then settles so the list redraws.
		Waits.until(() -> device(PHONE).optBoolean("blocked"));
		App.settle();
		assertEquals("Blacklist(3)", text(screen, R.id.right_tv2));
		assertFalse(view.findDevice(PHONE, true).isOnline());

		// A blocked device is not disconnected again.
		longPress(view, 1).findViewById(R.id.btn_force).performClick();
		App.settle();
		assertEquals(screen.getString(R.string.text_the_device_has_been_disconnected), toast());
		assertEquals("Blacklist(3)", text(screen, R.id.right_tv2));

		// Offline, a rename takes its loading dialog down again.
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the ConnectivityManager reports is set to disconnected, so the app finds
		// no connection.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
		longPress(view, 1).findViewById(R.id.btn_alter).performClick();
		rename(screen, "Laptop");
		// DialogHelper's static dialog field is null again after the rename fails.
		assertNull(field(null, DialogHelper.class, "dialog"));
	}

	@Test
	public void blacklistRestoresTheTickedDevices() throws Exception {
		ICheckCheckActivity screen = deviceList();
		screen.findViewById(R.id.right_tv2).performClick();
		// peek keeps the intent for App.follow. It is also the request answered at the end.
		Intent opened = shadowOf(screen).peekNextStartedActivityForResult().intent;
		RecoverDevicesActivity blacklist = App.follow(screen);
		ListView rows = (ListView) blacklist.findViewById(R.id.recover_devices_list);
		// The blacklist loads its two rows asynchronously.
		Waits.until(() -> rows.getChildCount() == 2);
		assertEquals("Tablet", text(rows.getChildAt(0), R.id.recover_device_name));
		assertEquals(blacklist.getString(R.string.text_unknown), text(rows.getChildAt(1), R.id.recover_device_name));

		// Ticks the tablet's row, then taps restore. Only the ticked device is unblocked.
		rows.getChildAt(0).findViewById(R.id.rl_recover_device_list).performClick();
		blacklist.findViewById(R.id.recover_devices_rl).performClick();
		Waits.until(() -> !device(TABLET).optBoolean("blocked"));
		App.settle();
		// The unticked device stays blocked, and its row is the only one left.
		assertTrue(device("A0B1C2D3E405").getBoolean("blocked"));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(blacklist.getString(R.string.text_unknown), text(rows.getChildAt(0), R.id.recover_device_name));

		// Passing the blacklist's result back sets the list's count to 1.
		shadowOf(screen).receiveResult(opened, shadowOf(blacklist).getResultCode(), shadowOf(blacklist).getResultIntent());
		assertEquals("Blacklist(1)", text(screen, R.id.right_tv2));
	}

	/** The list's menu on the phone (limited to 128 KB/s up, 512 down): its speed limit page. */
	private QosManagerActivity speedLimit(ICheckCheckActivity screen) {
		// Row 1 is the phone; its long-press menu opens the speed-limit page.
		longPress(list(screen), 1).findViewById(R.id.btn_limit).performClick();
		return App.follow(screen);
	}

	private static void limits(QosManagerActivity page, String up, int upUnit, String down, int downUnit) {
		// Clears earlier toasts so toast() reads only what this submission shows.
		ShadowToast.reset();
		type(page, R.id.up_edit, up);
		((Spinner) page.findViewById(R.id.up_unit)).setSelection(upUnit);
		type(page, R.id.down_edit, down);
		((Spinner) page.findViewById(R.id.down_unit)).setSelection(downUnit);
		page.findViewById(R.id.submlit_btn).performClick();
		App.settle();
	}

	@Test
	public void speedLimitIsSetAndSwitchedOff() throws Exception {
		ICheckCheckActivity screen = deviceList();
		QosManagerActivity page = speedLimit(screen);
		Intent opened = shadowOf(screen).peekNextStartedActivityForResult().intent;
		// The page opens with the phone's existing limit: switch on and 128 up.
		assertTrue(((android.widget.CheckBox) page.findViewById(R.id.slideSwitch)).isChecked());
		assertEquals("128", text(page, R.id.up_edit));

		limits(page, "1.5", 1, "300", 0);
		// 1.5 is not a whole number, so the stored limit stays 128.
		assertEquals(page.getString(R.string.text_enter_integer_for_upstream_and_downstream), toast());
		assertEquals(128, device(PHONE).getInt("qos_up"));

		limits(page, "2", 1, "300", 0);
		Waits.until(() -> device(PHONE).optInt("qos_up") == 2048);
		assertEquals(300, device(PHONE).getInt("qos_down"));
		// A saved limit sets result code 1001.
		assertEquals(1001, shadowOf(page).getResultCode());

		// Refused by the router, switching the limit off puts the switch back on.
		StandInServer.Route set = server.route("call:network.qos.set_device_config",
				call -> StandInServer.ok().put("app_code", 1).put("app_msg", "No such device"));
		((android.widget.CheckBox) page.findViewById(R.id.slideSwitch)).performClick();
		// After the refusal the switch comes back checked, and the limit stays 2048.
		Waits.until(() -> ((android.widget.CheckBox) page.findViewById(R.id.slideSwitch)).isChecked());
		assertEquals(2048, device(PHONE).getInt("qos_up"));
		server.route("call:network.qos.set_device_config", set);

		((android.widget.CheckBox) page.findViewById(R.id.slideSwitch)).performClick();
		// With the normal route back, switching off stores -1 for both directions.
		Waits.until(() -> device(PHONE).optInt("qos_up") == -1);
		App.settle();
		assertEquals(-1, device(PHONE).getInt("qos_down"));
		// The result carries QosStatus 0. Once it is passed back, the phone's icon index B reads
		// 0.
		assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("QosStatus", -1));
		shadowOf(screen).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(0, list(screen).findDevice(PHONE, true).getIconIndexB());
	}

	private static void refused(QosManagerActivity page, String up, int upUnit, String down, int downUnit, int message) {
		limits(page, up, upUnit, down, downUnit);
		// The assertion message names the four inputs, so a failing case shows which one it was.
		assertEquals(up + " " + upUnit + " " + down + " " + downUnit, page.getString(message), toast());
	}

	@Test
	public void speedLimitsAreWholeNumbersWithinTheirUnitsBounds() throws Exception {
		ICheckCheckActivity screen = deviceList();
		QosManagerActivity page = speedLimit(screen);
		// Zero for both directions is refused.
		refused(page, "0", 0, "0", 0, R.string.text_upstream_and_downstream_can_not_be);
		// An empty up field is refused.
		refused(page, "", 0, "300", 0, R.string.text_upstream_and_downstream_can_not_be_empty);
		// "050" has a leading zero and is refused as not a correct integer.
		refused(page, "050", 0, "300", 0, R.string.text_please_enter_the_correct_integer_format);
		// 1025 at unit 1 is one over the 1024 upper bound.
		refused(page, "1025", 1, "300", 0, R.string.text_upstream_flow_is_greater_than_mb);
		refused(page, "10240", 1, "300", 0, R.string.text_upstream_flow_is_greater_than_mb);
		// 1048577 at unit 0 is one over 1024 * 1024 = 1048576.
		refused(page, "1048577", 0, "300", 0, R.string.text_mb_downstream_flow_is_greater_than_mb);
		// An over-large down value at unit 1 is expected to show the upstream message resource.
		refused(page, "300", 0, "1025", 1, R.string.text_upstream_flow_is_greater_than_mb);
		refused(page, "300", 0, "10485760", 0, R.string.text_mb_downstream_flow_is_greater_than_mb);
		// None of the refused inputs reached set_device_config.
		assertNull(server.lastCall("call:network.qos.set_device_config"));

		// The bounds themselves are allowed: 1024 MB and 1024 * 1024 KB.
		limits(page, "1024", 1, "1048576", 0);
		Waits.until(() -> device(PHONE).optInt("qos_up") == 1048576);
		assertEquals(1048576, device(PHONE).getInt("qos_down"));
	}
}
