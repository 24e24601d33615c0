/*
 * Exercises the message centre against the StandInServer: the list's refresh, load-more and empty
 * states; how each message type opens its screen and acts on the server (blacklist, rename,
 * firmware upgrade, back-home report); the notification switches; pushed messages; and messages
 * for routers the account lacks or messages the server has deleted. Tests open the centre signed
 * in with the seed account, wait for the seed's five rows, act through taps and pulls, and then
 * poll the server's JSON state and the views with Waits.until. The rows, tapRow and rowView
 * helpers read the list through its wrapped adapter, so header views never shift the row indexes.
 */
package com.quanevo.helper;

import static com.quanevo.helper.App.device;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.quanevo.R;
import com.quanevo.helper.UI.HeathRouterActivity;
import com.quanevo.helper.UI.view.XListView;
import com.quanevo.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void theMessageCentreListsRefreshesLoadsMoreAndEmpties() throws Exception {
		StandInServer server = App.server();
		Activity centre = openMessageCentre();
		XListView list = seedList(centre);
		assertEquals("Back home report", rows(list, R.id.tv_mess_title).get(0));
		assertEquals("Crowded Wi-Fi channel", rows(list, R.id.tv_mess_title).get(4));

		JSONArray messages = server.state().getJSONArray("messages");
		// Adds 20 copies of the fourth seed message with mids 6011 to 6030 and creation times
		// 1765100001 to 1765100020; the refresh must show the newest, "Schedule 20", first.
		for (int i = 1; i <= 20; i++) {
			messages.put(new JSONObject(messages.getJSONObject(3).toString()).put("mid", "60" + (10 + i))
					.put("title", "Schedule " + i).put("createtime", String.valueOf(1765100000 + i)));
		}
		pullDown(list);
		// the header's icon shows while the list refreshes
		View icon = list.findViewById(R.id.loading_middle_icon);
		// The icon is drawn into a 90 by 90 bitmap; the shadow canvas records path draws, and any
		// recorded one means the icon drew while the list refreshed.
		Waits.until(() -> {
			Canvas canvas = new Canvas(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
			icon.draw(canvas);
			return shadowOf(canvas).getPathPaintHistoryCount() > 0;
		});
		// One refresh shows 20 of the 25 messages; the footer below loads the remaining 5, which
		// are the seed's.
		Waits.until(() -> rows(list, R.id.tv_mess_title).size() == 20);
		assertEquals("Schedule 20", rows(list, R.id.tv_mess_title).get(0));

		list.footer.performClick();
		Waits.until(() -> rows(list, R.id.tv_mess_title).size() == 25);
		assertEquals("Back home report", rows(list, R.id.tv_mess_title).get(20));
		assertEquals("Crowded Wi-Fi channel", rows(list, R.id.tv_mess_title).get(24));

		// With the server's list emptied, a refresh clears the rows and shows the no-message view.
		server.state().put("messages", new JSONArray());
		pullDown(list);
		Waits.until(() -> centre.findViewById(R.id.msg_center_no_message).getVisibility() == View.VISIBLE);
		assertTrue(rows(list, R.id.tv_mess_title).isEmpty());
	}

	@Test
	public void aSecurityWarningBlacklistsOrRenamesItsDevice() throws Exception {
		StandInServer server = App.server();
		Activity centre = openMessageCentre();
		XListView list = seedList(centre);
		tapRow(list, 2);
		// Tapping the warning marks message 5003 read on the server and hides its unread tag in
		// the row.
		Waits.until(() -> "1".equals(message(server, "5003").optString("is_read")));
		Waits.until(() -> rowView(list, 2).findViewById(R.id.iv_handle_tag).getVisibility() == View.INVISIBLE);
		Activity warning = App.follow(centre);
		assertEquals("Phone", text(warning, R.id.tv_device_name));
		assertEquals("A0B1C2D3E402", text(warning, R.id.tv_device_mac));

		warning.findViewById(R.id.bt_add_blacklist).performClick();
		// Blacklisting marks the device blocked and takes it offline on the server.
		Waits.until(() -> device(server, "A0B1C2D3E402").optBoolean("blocked"));
		assertFalse(device(server, "A0B1C2D3E402").optBoolean("online"));

		warning.findViewById(R.id.bt_rename_dev).performClick();
		type(warning, R.id.myhiwifi_rename_et, "Kid's phone");
		warning.findViewById(R.id.rename_confirm).performClick();
		Waits.until(() -> "Kid's phone".equals(device(server, "A0B1C2D3E402").optString("name")));
		Waits.until(() -> "Kid's phone".equals(text(warning, R.id.tv_device_name)));
		warning.finish();
		tapRow(list, 2);
		// Opening the warning again shows the name saved by the rename, not the name the message
		// was created with.
		assertEquals("Kid's phone", text(App.follow(centre), R.id.tv_device_name));
	}

	@Test
	public void aRomUpgradeMessageStartsTheUpgrade() throws Exception {
		StandInServer server = App.server();
		Activity centre = openMessageCentre();
		XListView list = seedList(centre);
		tapRow(list, 1);
		Activity upgrade = App.follow(centre);
		assertEquals("Faster Wi-Fi and fixes", text(upgrade, R.id.tv_msg_contant));
		Button button = upgrade.findViewById(R.id.bt_add_blacklist);
		// The upgrade button becomes clickable only after the screen's loading finishes, so the
		// wait comes before the tap.
		Waits.until(button::isClickable);

		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		// Confirming the dialog moves the router on the server to version 1.0.6.
		Waits.until(() -> "1.0.6".equals(server.routerById("R1001").optString("rom_version")));
	}

	@Test
	public void theSwitchesCloseOpenMarkAllReadAndDeleteAll() throws Exception {
		StandInServer server = App.server();
		Activity centre = openMessageCentre();
		XListView list = seedList(centre);
		centre.findViewById(R.id.right_tv2).performClick();
		// The intent is only peeked here because follow then consumes it; it is kept to hand the
		// switches screen's results back to the centre at both receiveResult calls below.
		Intent opened = shadowOf(centre).peekNextStartedActivityForResult().intent;
		Activity switches = App.follow(centre);
		CheckBox schedule = switches.findViewById(R.id.checkbox_fixed_time);
		CheckBox protect = switches.findViewById(R.id.checkbox_protect_wifi);
		Waits.until(() -> !schedule.isChecked());
		assertTrue(protect.isChecked());

		// Turning protection off asks for confirmation, and once confirmed type 25 joins the
		// server's closed list.
		protect.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		Waits.until(() -> closedSwitches(server).contains(25));
		assertFalse(protect.isChecked());

		schedule.performClick();
		Waits.until(() -> !closedSwitches(server).contains(24));
		assertTrue(schedule.isChecked());

		switches.findViewById(R.id.set_msg_read).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		// Marking all read takes effect on the server and sets a result intent; the wait needs
		// both before the result is passed on.
		Waits.until(() -> "1".equals(message(server, "5005").optString("is_read")) && shadowOf(switches).getResultIntent() != null);
		shadowOf(centre).receiveResult(opened, shadowOf(switches).getResultCode(), shadowOf(switches).getResultIntent());
		// Once the centre gets the result, every one of its five rows drops the unread tag.
		Waits.until(() -> rowView(list, 0).findViewById(R.id.iv_handle_tag).getVisibility() == View.INVISIBLE);
		for (int i = 0; i < 5; i++) {
			assertEquals(View.INVISIBLE, rowView(list, i).findViewById(R.id.iv_handle_tag).getVisibility());
		}

		switches.findViewById(R.id.delete_all_msg).performClick();
		// Deleting all empties the server's messages and puts deleteAllOk in the result, after
		// which the centre shows its empty view.
		Waits.until(() -> server.state().optJSONArray("messages").length() == 0
				&& shadowOf(switches).getResultIntent().hasExtra("deleteAllOk"));
		shadowOf(centre).receiveResult(opened, shadowOf(switches).getResultCode(), shadowOf(switches).getResultIntent());
		Waits.until(() -> centre.findViewById(R.id.msg_center_no_message).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theBackHomeReportListsTheDevicesThatCameHome() throws Exception {
		App.server();
		Activity centre = openMessageCentre();
		XListView list = seedList(centre);
		tapRow(list, 0);
		Activity report = App.follow(centre);
		ListView devices = report.findViewById(R.id.sticky_list);
		// The back-home report lists the two seed devices, Guest-Tablet then Laptop, and names the
		// router they came home to.
		Waits.until(() -> devices.getAdapter().getCount() == 2);
		assertEquals("Guest-Tablet", text(devices.getAdapter().getView(0, null, devices), R.id.tv_device_name));
		assertEquals("Laptop", text(devices.getAdapter().getView(1, null, devices), R.id.tv_device_name));
		assertEquals("From Living room", text(report, R.id.tv_from_router));
	}

	@Test
	public void aPushedMessageOpensItsScreenFromTheNotification() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		Activity main = App.launch();
		// A push arriving through the push manager while the main screen is up shows a dialog with
		// the push's content.
		MessageManager.getInstance().push(main, new JSONObject().put("mid", "5005").put("type", "41").put("rid", "R1001")
				.put("content", "Two devices came home while you were away").toString());
		Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog notification = ShadowDialog.getLatestDialog();
		assertEquals("Two devices came home while you were away", ((TextView) notification.findViewById(R.id.text)).getText().toString());

		notification.findViewById(R.id.surebtn).performClick();
		// Confirming the dialog marks message 5005 read on the server and opens the back-home
		// report for it.
		Waits.until(() -> "1".equals(message(server, "5005").optString("is_read")));
		Activity report = App.follow(main);
		ListView devices = report.findViewById(R.id.sticky_list);
		Waits.until(() -> devices.getAdapter().getCount() == 2);
	}

	@Test
	public void rowsOpenTheScreenOfTheirTypeOnlyForTheAccountsRouters() throws Exception {
		StandInServer server = App.server();
		Activity centre = openMessageCentre();
		XListView list = seedList(centre);
		tapRow(list, 3);
		Intent opened = shadowOf(centre).getNextStartedActivity();
		assertEquals(HeathRouterActivity.class.getName(), opened.getComponent().getClassName());
		// Row 3 opens HeathRouterActivity with the message's router id in the intent.
		assertEquals("R1001", opened.getStringExtra("rid"));

		server.state().getJSONArray("messages").put(new JSONObject(message(server, "5001").toString())
				.put("mid", "5009").put("rid", "R9999").put("createtime", "1765099999"));
		pullDown(list);
		Waits.until(() -> rows(list, R.id.tv_mess_title).size() == 6);
		tapRow(list, 0);
		App.settle();
		// Tapping it opens no screen and shows a permission toast instead.
		assertNull(shadowOf(centre).getNextStartedActivity());
		assertEquals(centre.getString(R.string.text_you_do_not_have_permission_to_operate_this_router),
				toast());
	}

	@Test
	public void aMessageDeletedOnTheServerSaysSo() throws Exception {
		StandInServer server = App.server();
		Activity centre = openMessageCentre();
		XListView list = seedList(centre);
		// The message behind row 2 is removed on the server after the list loaded, so the screen
		// opened from it finds it gone.
		server.state().getJSONArray("messages").remove(2);
		tapRow(list, 2);
		Activity warning = App.follow(centre);
		Waits.until(() -> warning.findViewById(R.id.request_lost_show).getVisibility() == View.VISIBLE);
		assertEquals(warning.getString(R.string.text_this_message_has_been_deleted), text(warning, R.id.time_out));
		// A deleted message shows the deleted text with no refresh button.
		assertEquals(View.GONE, warning.findViewById(R.id.immediate_refresh).getVisibility());
	}

	@Test
	public void theSwitchesKeepTheirSavedStatesAndRevertARefusedChange() throws Exception {
		StandInServer server = App.server();
		Activity centre = openMessageCentre();
		centre.findViewById(R.id.right_tv2).performClick();
		Activity switches = App.follow(centre);
		switches.findViewById(R.id.checkbox_protect_wifi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		Waits.until(() -> closedSwitches(server).contains(25)
				&& switches.getString(R.string.text_successful_operation).equals(toast()));

		// Clearing the account's tokens makes the server refuse every later change.
		server.state().getJSONArray("accounts").getJSONObject(0).put("tokens", new JSONArray());
		centre.findViewById(R.id.right_tv2).performClick();
		Activity again = App.follow(centre);
		// The reopened screen shows the saved states: protection closed by the first change and
		// schedule still closed.
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox_protect_wifi)).isChecked());
		CheckBox schedule = again.findViewById(R.id.checkbox_fixed_time);
		assertFalse(schedule.isChecked());
		schedule.performClick();
		assertTrue(schedule.isChecked());
		// The tap checks the box at once, and after the refused request it goes back to unchecked,
		// leaving type 24 closed on the server.
		Waits.until(() -> !schedule.isChecked());
		assertTrue(closedSwitches(server).contains(24));
	}

	// ---- acting as a user ----

	/** Signed in with the seed account, opens the message centre from the main screen. */
	private static Activity openMessageCentre() {
		App.signedIn();
		Activity main = App.launch();
		main.findViewById(R.id.message_btn).performClick();
		return App.follow(main);
	}

	/** The message list, once it shows the seed's five messages. */
	private static XListView seedList(Activity centre) {
		XListView list = centre.findViewById(R.id.lv_messages);
		Waits.until(() -> rows(list, R.id.tv_mess_title).size() == 5);
		return list;
	}

	/** The text of one view of each row the list shows. */
	private static List<String> rows(XListView list, int id) {
		// The list wraps its adapter to add header and footer views, and the wrapped one holds
		// only the messages.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built afresh with no view to reuse, so rows off screen are read too.
			texts.add(text(adapter.getView(i, null, list), id));
		}
		return texts;
	}

	private static void tapRow(XListView list, int row) {
		// Item positions count the header views, while row indexes count only messages.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(rowView(list, row), position, position);
	}

	private static View rowView(XListView list, int row) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
	}

	// ---- what the stand-in holds ----

	private static JSONObject message(StandInServer server, String mid) {
		JSONArray messages = server.state().optJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			if (mid.equals(messages.optJSONObject(i).optString("mid"))) {
				return messages.optJSONObject(i);
			}
		}
		// A missing message gives an empty object, so optString returns an empty string and the
		// waits keep polling.
		return new JSONObject();
	}

	private static List<Integer> closedSwitches(StandInServer server) {
		// Reads the closed message types of the first entry in the server's switch list.
		JSONArray closed = server.state().optJSONArray("message_switches").optJSONObject(0).optJSONArray("closed");
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < closed.length(); i++) {
			types.add(closed.optInt(i));
		}
		return types;
	}

	/** Drags the top of the list down and lets go, as a user pulls to refresh. */
	private static void pullDown(XListView list) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Ten moves from y 100 down to 400 in 30-pixel steps, with 20 ms of main-thread time
		// between them, so the list sees a steady drag rather than a jump.
		for (int y = 130; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
			Waits.pass(java.time.Duration.ofMillis(20));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
