package com.quanevo.helper;

import static com.quanevo.helper.App.sentToMain;
import static com.quanevo.helper.App.shows;
import static com.quanevo.helper.App.text;
import static com.quanevo.helper.App.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.MyHiwifiActivity;
import com.quanevo.standin.StandInServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The router page, opened from the main screen's last tile for the current router. */
@RunWith(RobolectricTestRunner.class)
public class RouterPageTest {

	/**
	 * Set by open; router() reads the live record through it.
	 */
	private StandInServer server;
	/**
	 * Kept so backToMain can resume the main screen after the page finishes.
	 */
	private Activity main;

	@Test
	public void showsTheRouterAndTheNewRom() throws Exception {
		// The setup runs before launch, so the page's first load already sees wifi_status 0, which
		// is why the switch is unchecked below.
		Activity page = open(true, () -> router().put("wifi_status", 0));
		// The new-ROM flag appears only after the page's version check returns, so the test waits
		// for it before asserting the rest.
		Waits.until(() -> page.findViewById(R.id.rom_new_flag).getVisibility() == View.VISIBLE);
		assertEquals("Living room", text(page, R.id.router_name));
		assertEquals("Home-WiFi", text(page, R.id.ssid_name));
		assertEquals("1.0.5", text(page, R.id.rom_version));
		assertFalse(((CheckBox) page.findViewById(R.id.router_on_off)).isChecked());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rom_new_flag).getVisibility());
		// With a newer ROM the flag shows in place of the version title.
		assertEquals(View.GONE, page.findViewById(R.id.version_title).getVisibility());
	}

	@Test
	public void renamesTheRouterOnTheStandInThePageAndTheMainScreen() throws Exception {
		Activity page = open(false, null);
		page.findViewById(R.id.router_name_layout).performClick();
		EditText field = (EditText) page.findViewById(R.id.myhiwifi_rename_et);
		assertEquals("Living room", field.getText().toString());

		field.setText("  ");
		page.findViewById(R.id.rename_confirm).performClick();
		// Lets the posted toast appear before it is read.
		App.settle();
		assertEquals("Router name can not be empty", toast());
		assertNull(server.lastCall("router.php:set_router_name"));

		field.setText("Kitchen");
		page.findViewById(R.id.rename_confirm).performClick();
		Waits.until(() -> "Kitchen".equals(text(page, R.id.router_name)));
		assertEquals("Kitchen", router().getString("name"));
		assertEquals("Modified successfully", toast());

		// The main screen is resumed only inside backToMain, and it then has to show the new name
		// in its router title.
		backToMain(page);
		Waits.until(() -> shows(main.findViewById(R.id.router_title), "Kitchen"));
	}

	@Test
	public void switchesWifiAskingBeforeOffAndFlipsBackWhenRefused() throws Exception {
		Activity page = open(false, null);
		CheckBox wifi = (CheckBox) page.findViewById(R.id.router_on_off);
		assertTrue(wifi.isChecked());

		// Switching off asks first; cancelling keeps the box checked and no wireless-off call is
		// made.
		wifi.performClick();
		answer(false);
		assertTrue(wifi.isChecked());
		assertNull(server.lastCall("call:network.wireless.off"));

		wifi.performClick();
		answer(true);
		Waits.until(() -> "Successful operation".equals(toast()));
		assertEquals(0, router().getInt("wifi_status"));
		assertFalse(wifi.isChecked());

		// Clears the earlier toast so the next wait sees a new "Successful operation" rather than
		// the one from switching off.
		ShadowToast.reset();
		// Switching back on needs no confirmation, so no answer follows.
		wifi.performClick();
		Waits.until(() -> "Successful operation".equals(toast()));
		assertEquals(1, router().getInt("wifi_status"));
		assertTrue(wifi.isChecked());

		// With the router marked offline the request fails: an offline toast shows, the box flips
		// back to checked and wifi_status stays 1.
		router().put("online", false);
		wifi.performClick();
		answer(true);
		Waits.until(() -> "The router is offline.".equals(toast()));
		assertTrue(wifi.isChecked());
		assertEquals(1, router().getInt("wifi_status"));
	}

	@Test
	public void rebootsTheRouterAndReportsWhenItIsBack() throws Exception {
		Activity page = open(false, null);
		page.findViewById(R.id.reboot).performClick();
		answer(true);
		Waits.until(() -> sentToMain("reboot_router") != null);
		assertEquals(0, sentToMain("reboot_router").getIntExtra("online", -1));
		assertFalse(router().getBoolean("online"));

		Waits.pass(Duration.ofSeconds(90));
		assertTrue(router().getBoolean("online"));
		assertEquals(1, sentToMain("reboot_router").getIntExtra("online", -1));
		assertEquals("Restart successfully", toast());

		// a second reboot from the same page shows its countdown again
		page.findViewById(R.id.reboot).performClick();
		answer(true);
		// The countdown popup is reached through the page's private rebootDialog field.
		Waits.until(() -> ((PopupWindow) App.field(page, MyHiwifiActivity.class, "rebootDialog")).isShowing());
	}

	@Test
	public void theUpgradeDialogShowsTheNewVersionAndHandsTheUpgradeToTheMainScreen() throws Exception {
		Activity page = open(true, null);
		page.findViewById(R.id.router_ver_check_new_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog text must name 1.0.6, the version open published after the main screen's
		// check.
		assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().contains("1.0.6"));

		answer(true);
		// Confirming hands the upgrade to the main screen and closes the page.
		assertTrue(sentToMain("upgrade") != null);
		assertTrue(page.isFinishing());
	}

	/**
	 * Signs the seed account in on a phone bound to its router earlier, launches the app with no newer ROM than the router's, publishes
	 * one on the stand-in when asked (after the main screen checked), taps the main screen's last
	 * tile and opens the router page.
	 */
	private Activity open(boolean newRom, Setup setup) throws Exception {
		server = App.server();
		App.signedIn();
		App.bound(router());
		// The latest ROM equals the router's 1.0.5 at launch, so the main screen's own check finds
		// nothing newer; only a later raise to 1.0.6 makes the page find one.
		server.state().getJSONObject("latest_rom").put("version", "1.0.5");
		if (setup != null) {
			setup.run();
		}
		main = App.launch();
		App.settle();
		if (newRom) {
			server.state().getJSONObject("latest_rom").put("version", "1.0.6");
		}
		App.tapTile(main, R.string.text_found);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(main);
		// Builds the activity that the main screen asked to start.
		return App.follow(main);
	}

	/**
	 * A setup step that may throw checked exceptions, such as JSONException from put.
	 */
	private interface Setup {
		void run() throws Exception;
	}

	private void backToMain(Activity page) {
		page.findViewById(R.id.back_btn).performClick();
		assertTrue(page.isFinishing());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(main);
		App.settle();
	}

	private JSONObject router() {
		return server.routerById("R1001");
	}

	/** Taps the confirm dialog's sure or cancel button. */
	private static void answer(boolean sure) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(sure ? R.id.surebtn : R.id.cancelbtn).performClick();
		// Ten milliseconds let the click's posted work run before the caller checks.
		Waits.pass(Duration.ofMillis(10));
	}
}
