package com.quanevo.helper;

import static com.quanevo.helper.App.text;
import static com.quanevo.helper.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quanevo.R;
import com.quanevo.helper.UI.ControlTimeActivity;
import com.quanevo.helper.UI.ICheckCheckActivity2;
import com.quanevo.helper.UI.SettingTimeActivity;
import com.quanevo.helper.UI.UpdateTimeActivity;
import com.quanevo.helper.UI.deskclock.DeskClockMainActivity;
import com.quanevo.helper.model.ClientSecretStore;
import com.quanevo.standin.StandInServer;
import com.security.SecurityModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

	@Test
	public void parentalControlBindListAndSwitchOffAndOn() throws Exception {
		StandInServer server = App.server();
		JSONObject schedules = server.routerById("R1001").getJSONObject("pc_schedules");
		Activity main = App.mainScreen(server);

		// the router's parental control has not authorised this phone yet
		ICheckCheckActivity2 screen = openParentalControl(main);
		Waits.until(SchedulesTest::askedToBind);
		Dialog bind = ShadowDialog.getLatestDialog();
		assertEquals("please bind and try again", ((TextView) bind.findViewById(R.id.text)).getText().toString());
		bind.findViewById(R.id.surebtn).performClick();
		Waits.until(() -> server.lastCall("/bind") != null);
		App.settle();
		screen.finish();

		screen = openParentalControl(main);
		ListView list = (ListView) screen.findViewById(R.id.listview_control);
		// Five devices are listed once bound.
		assertEquals(5, list.getChildCount());
		int laptop = row(list, "Laptop"), tv = row(list, "TV"), phone = row(list, "Phone");
		// A device without a schedule shows no box, as aDeviceLeftWithoutPeriodsLosesItsSchedule
		// also checks for TV.
		assertEquals(View.GONE, box(list, laptop).getVisibility());
		assertTrue(laptop < tv && tv < phone);
		assertFalse(box(list, tv).isChecked());
		assertTrue(box(list, phone).isChecked());

		// Unchecking Phone sets its schedule status to disable; checking it again sets enable and
		// leaves its periods untouched.
		box(list, phone).performClick();
		Waits.until(() -> "disable".equals(schedules.optJSONObject("A0B1C2D3E402").optString("status")));
		App.settle();
		assertFalse(box(list, phone).isChecked());
		box(list, phone).performClick();
		Waits.until(() -> "enable".equals(schedules.optJSONObject("A0B1C2D3E402").optString("status")));
		App.settle();
		// Each period is sent as start-end@days; here Mon to Fri are days 2 to 6, and the later
		// test shows Sat,Sun as 7,1.
		assertEquals("[\"21:00-23:30@2,3,4,5,6\"]", schedules.getJSONObject("A0B1C2D3E402").getJSONArray("time").toString());
		assertTrue(box(list, phone).isChecked());

		// the list redraws when another device is switched on and off: each row keeps its own state
		box(list, tv).performClick();
		Waits.until(() -> "enable".equals(schedules.optJSONObject("A0B1C2D3E403").optString("status")));
		box(list, tv).performClick();
		Waits.until(() -> "disable".equals(schedules.optJSONObject("A0B1C2D3E403").optString("status")));
		App.settle();
		assertFalse(box(list, tv).isChecked());
		assertTrue(box(list, phone).isChecked());
	}

	@Test
	public void periodsAddedEditedAndDeletedAreSentAsTheSchedule() throws Exception {
		StandInServer server = App.server();
		JSONObject schedules = server.routerById("R1001").getJSONObject("pc_schedules");
		Opened<SettingTimeActivity> periods = openPeriods(server, "Phone");
		ListView list = (ListView) periods.screen.findViewById(R.id.time_list);
		// The row text is start, end and repeat days joined by spaces.
		assertEquals("21:00 23:30 Mon,Tue,Wed,Thu,Fri", row(list, 0));

		// add: 00:00-07:00 every day, start moved up a notch (to the next half hour), weekends only
		periods.screen.findViewById(R.id.add_tim).performClick();
		Opened<UpdateTimeActivity> editor = new Opened<UpdateTimeActivity>(periods.screen);
		assertEquals("Sun,Mon,Tue,Wed,Thu,Fri,Sat", text(editor.screen, R.id.repeat_time));
		pickTime(editor.screen, R.id.start_layout, +1);
		assertEquals("0:30", text(editor.screen, R.id.start_time));
		editor.screen.findViewById(R.id.repeat_layout).performClick();
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picking items 6 and 0 and confirming leaves the repeat as Sat,Sun only.
		shadowOf(days).clickOnItem(6);
		shadowOf(days).clickOnItem(0);
		days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("Sat,Sun", text(editor.screen, R.id.repeat_time));
		editor.screen.findViewById(R.id.btnEnsure).performClick();
		// Until back runs, the period list does not receive the editor's result and has no second
		// row.
		editor.back();
		assertEquals("0:30 07:00 Sat,Sun", row(list, 1));

		// edit: the first period ends half an hour earlier
		list.performItemClick(list.getChildAt(0), 0, 0);
		editor = new Opened<UpdateTimeActivity>(periods.screen);
		pickTime(editor.screen, R.id.end_layout, -1);
		assertEquals("23:00", text(editor.screen, R.id.end_time));
		editor.screen.findViewById(R.id.btnEnsure).performClick();
		editor.back();
		assertEquals("21:00 23:00 Mon,Tue,Wed,Thu,Fri", row(list, 0));

		// a third period is the most there can be
		periods.screen.findViewById(R.id.add_tim).performClick();
		editor = new Opened<UpdateTimeActivity>(periods.screen);
		editor.screen.findViewById(R.id.btnEnsure).performClick();
		editor.back();
		assertEquals(3, list.getChildCount());
		periods.screen.findViewById(R.id.add_tim).performClick();
		assertEquals("sorry, but can only add three periods", ShadowToast.getTextOfLatestToast());

		// delete the third
		periods.screen.findViewById(R.id.jian_time).performClick();
		App.settle();
		list.getChildAt(2).findViewById(R.id.button1).performClick();
		App.settle();
		assertEquals(2, list.getChildCount());

		// Switching control on and leaving the screen sends both periods in list order, with Mon
		// to Fri as 2 to 6 and Sat,Sun as 7,1.
		periods.screen.findViewById(R.id.open_control).performClick();
		periods.back();
		Waits.until(() -> schedules.optJSONObject("A0B1C2D3E402").optJSONArray("time").length() == 2);
		JSONObject phone = schedules.getJSONObject("A0B1C2D3E402");
		assertEquals("enable", phone.getString("status"));
		assertEquals("[\"21:00-23:00@2,3,4,5,6\",\"0:30-07:00@7,1\"]", phone.getJSONArray("time").toString());
	}

	@Test
	public void aDeviceLeftWithoutPeriodsLosesItsSchedule() throws Exception {
		StandInServer server = App.server();
		JSONObject schedules = server.routerById("R1001").getJSONObject("pc_schedules");
		Opened<SettingTimeActivity> periods = openPeriods(server, "TV");
		ListView list = (ListView) periods.screen.findViewById(R.id.time_list);
		periods.screen.findViewById(R.id.jian_time).performClick();
		App.settle();
		list.getChildAt(0).findViewById(R.id.button1).performClick();
		periods.screen.findViewById(R.id.back).performClick();
		periods.back();
		Waits.until(() -> !schedules.has("A0B1C2D3E403"));
		App.settle();
		// The opener is the device list, redrawn after the result; TV's box is hidden like any
		// device without a schedule.
		ListView deviceList = (ListView) periods.opener.findViewById(R.id.listview_control);
		assertEquals(View.GONE, box(deviceList, row(deviceList, "TV")).getVisibility());
	}

	@Test
	public void deskClockListAddAndDelete() throws Exception {
		ICheckCheckActivity2 devices = openParentalControl(App.mainScreen(App.server()));
		// The control screen is started without a result request, so it is followed rather than
		// opened with Opened.
		devices.findViewById(R.id.right_tv2).performClick();
		Activity control = App.follow(devices);
		assertTrue(control instanceof ControlTimeActivity);
		control.findViewById(R.id.addtime).performClick();
		Intent open = shadowOf(control).getNextStartedActivity();
		// The desk clock is built from the intent the control screen started.
		ActivityController<DeskClockMainActivity> clock = Robolectric.buildActivity(DeskClockMainActivity.class, open).setup();
		ListView alarms = (ListView) clock.get().findViewById(R.id.alarms_list);
		assertEquals(0, alarms.getAdapter().getCount());

		clock.get().findViewById(R.id.add_alarm).performClick();
		// The clock is paused before following so its resume below runs; the alarms are checked
		// only after that resume.
		clock.pause();
		Activity set = App.follow(clock.get());
		TimePicker time = (TimePicker) set.findViewById(R.id.timeDisplay);
		time.setCurrentHour(7);
		time.setCurrentMinute(15);
		type(set, R.id.label, "Wake up");
		set.findViewById(R.id.alarm_save).performClick();
		App.settle();
		assertTrue(set.isFinishing());
		clock.resume();
		App.settle();
		assertEquals(1, alarms.getChildCount());
		// The hour shows with two digits, so 7:15 reads 07:15.
		assertEquals("07:15", text(alarms.getChildAt(0), R.id.timeDisplay0));
		assertEquals("Wake up", text(alarms.getChildAt(0), R.id.label0));

		// Tapping an alarm reopens the editor filled with its time; deleting asks for confirmation
		// first.
		alarms.performItemClick(alarms.getChildAt(0), 0, 0);
		clock.pause();
		set = App.follow(clock.get());
		assertEquals(7, (int) ((TimePicker) set.findViewById(R.id.timeDisplay)).getCurrentHour());
		set.findViewById(R.id.alarm_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.settle();
		assertTrue(set.isFinishing());
		clock.resume();
		App.settle();
		assertEquals(0, alarms.getAdapter().getCount());
	}

	/** Opens the start or end time's picker, turns its minutes a notch (the picker snaps to half hours) and confirms. */
	private static void pickTime(Activity editor, int row, int notch) {
		editor.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.pcTimePicker);
		picker.setCurrentMinute(picker.getCurrentMinute() + notch);
		dialog.findViewById(R.id.pcTimePickerButtonOk).performClick();
	}

	/**
	 * Joins the row's start, end and repeat texts with spaces.
	 */
	private static String row(ListView list, int row) {
		View v = list.getChildAt(row);
		return text(v, R.id.starttime) + " " + text(v, R.id.endtime) + " " + text(v, R.id.repeattime);
	}

	/** A screen that another opened for a result; back() hands its result to the opener. */
	private static final class Opened<T extends Activity> {
		final Activity opener;
		final Intent request;
		final T screen;

		@SuppressWarnings("unchecked")
		Opened(Activity opener) throws Exception {
			this.opener = opener;
			// Takes the request off Robolectric's queue, so each Opened must follow exactly one
			// start for result.
			request = shadowOf(opener).getNextStartedActivityForResult().intent;
			// The class comes from the intent's component, so the screen built is the one the app
			// asked for.
			screen = Robolectric.buildActivity((Class<T>) Class.forName(request.getComponent().getClassName()), request).setup().get();
			App.settle();
		}

		void back() {
			// The screen must already be finishing, or it has not produced its result.
			assertTrue(screen.isFinishing());
			// Delivers the screen's result code and intent to the opener's onActivityResult.
			shadowOf(opener).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			App.settle();
		}
	}

	/** The periods of one device, opened from the parental-control list. */
	private static Opened<SettingTimeActivity> openPeriods(StandInServer server, String device) throws Exception {
		ICheckCheckActivity2 devices = openParentalControl(authorised(server));
		ListView deviceList = (ListView) devices.findViewById(R.id.listview_control);
		// Position and id both use the row index, which matches the child index for the rows on
		// screen.
		int row = row(deviceList, device);
		deviceList.performItemClick(deviceList.getChildAt(row), row, row);
		return new Opened<SettingTimeActivity>(devices);
	}

	/** The main screen on a phone that the router's parental control authorised earlier. */
	private static Activity authorised(StandInServer server) throws Exception {
		Activity main = App.mainScreen(server);
		JSONObject router = server.routerById("R1001");
		// The secret is stored under the router's mac, encrypted with SecurityModule, so the list
		// loads without the bind dialog.
		ClientSecretStore.getInstance().putSecret(router.getString("mac"), SecurityModule.encrypt(router.getString("client_secret")));
		return main;
	}

	/** Parental control from its tile, until its first load is back. */
	static ICheckCheckActivity2 openParentalControl(Activity main) {
		ICheckCheckActivity2 screen = App.openTile(main, R.string.text_parental_ctrl);
		ListView list = (ListView) screen.findViewById(R.id.listview_control);
		// Returns on either outcome so the caller decides what to expect.
		Waits.until(() -> list.getChildCount() == 5 || askedToBind());
		return screen;
	}

	/** The row of the device with this name. */
	private static int row(ListView list, String device) {
		// Linear search over the visible rows only.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (device.equals(name(list, i))) {
				return i;
			}
		}
		// Fails naming the device, so a missing row reads clearly in test output.
		throw new AssertionError(device + " is not listed");
	}

	private static boolean askedToBind() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A shown dialog with a sure button counts as the bind prompt.
		return dialog.isShowing() && dialog.findViewById(R.id.surebtn) != null;
	}

	private static String name(ListView list, int row) {
		return text(list.getChildAt(row), R.id.devices_name);
	}

	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.device_status);
	}
}
