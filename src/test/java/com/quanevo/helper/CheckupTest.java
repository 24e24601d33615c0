/*
 * Drives the router check-up screens through Robolectric against a StandInServer whose JSON state
 * a test may edit before or during a run, then checks the shown score, item rows and speeds, and
 * what reached the server. setUp gives every test a new server, a router on the latest firmware
 * and a signed-in account. entry() opens the check-up entry screen from the main screen, and
 * checkUp or tryAgain carry a run through to its report. App.follow moves from one screen to the
 * screen it started. waitFor lets both the looper clock and real time go on while a run's timers
 * and animation threads work.
 */
package com.quanevo.helper;

import static com.quanevo.helper.App.text;
import static com.quanevo.helper.App.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quanevo.R;
import com.quanevo.helper.UI.view.OptimizeProgressView;
import com.quanevo.standin.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The router check-up, reached from the main screen's "Tijian add speed" tile: the entry screen,
 * a check-up run, its report and one-tap optimise, against the stand-in's router state.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckupTest {

	/**
	 * Set anew in setUp; failOnce swaps routes on it, and tests read its recorded calls and state.
	 */
	private StandInServer server;
	/**
	 * The router's JSON inside the server state. Tests change fields such as last_exam, exam items
	 * and online, and read back what the app wrote: wifi_key, rom_version and admin_password.
	 */
	private JSONObject router;

	@Before
	public void setUp() throws Exception {
		server = App.server();
		router = App.routerOnLatestFirmware(server);
		App.signedIn();
	}

	@Test
	public void theEntryShowsTheLastScoreAndItsAgeAndOpensTheLastReport() throws Exception {
		// Puts the last check-up 3 * 86400 + 60 = 259260 seconds back, in Unix seconds. The extra
		// minute keeps it past three whole days, so the entry reads "3" followed by the days-ago
		// text.
		router.getJSONObject("last_exam").put("time", System.currentTimeMillis() / 1000 - 3 * 86400 - 60);
		Activity entry = entry();
		assertEquals("88", text(entry, R.id.before_score));
		assertEquals("3" + entry.getString(R.string.text_days_ago), text(entry, R.id.date));

		// Tapping the last score opens the stored report, titled as a history record rather than
		// as a fresh detail.
		entry.findViewById(R.id.ll_last_score).performClick();
		Activity report = App.follow(entry);
		assertEquals(report.getString(R.string.tijian_history_record), text(report, R.id.center_title));
		assertEquals("88", text(report, R.id.score_tw_x));
		assertEquals("[Automatic optimization] WiFi Channel Quality: Crowded; [Optimization completed] Router Password: Security; "
				+ "WiFi Password: Security; WiFi signal strength: Strong; DNS Status: Normal; Router Firmware: Up to date; ", rows(report));
		assertEquals("3.0 MB/s", speed(report, R.id.xiaxing_count, R.id.xiaxing_unit));
	}

	@Test
	public void aFirstCheckUpBringsItsItemsSpeedsAndScoreToTheReportAndTheEntry() throws Exception {
		// Removing both the last exam and the exam's stored report leaves no earlier check-up, so
		// the entry shows its no-score panel.
		router.remove("last_exam");
		router.getJSONObject("exam").remove("last_report");
		Activity entry = entry();
		assertEquals(View.VISIBLE, entry.findViewById(R.id.ll_no_score).getVisibility());

		Activity report = checkUp(entry);
		assertEquals(report.getString(R.string.tijian_detail), text(report, R.id.center_title));
		assertEquals("40", text(report, R.id.score_tw_x));
		assertEquals("[Manual optimization] Router Password: Click settings; WiFi Password: Click settings; "
				+ "[Automatic optimization] WiFi Channel Quality: Crowded; DNS Status: Hijacked; "
				+ "[Optimization completed] WiFi signal strength: Strong; Router Firmware: Up to date; ", rows(report));
		assertEquals("2.0 MB/s", speed(report, R.id.xiaxing_count, R.id.xiaxing_unit));
		assertEquals("512.0 KB/s", speed(report, R.id.shangxing_count, R.id.shangxing_unit));
		// Items remain for the router to fix itself, so the report offers the one-tap optimise
		// button.
		assertEquals(View.VISIBLE, report.findViewById(R.id.optimize_operate).getVisibility());

		// Back on the entry screen: the new score, and its report on a tap.
		assertEquals("40", text(entry, R.id.before_score));
		entry.findViewById(R.id.ll_last_score).performClick();
		assertEquals("40", text(App.follow(entry), R.id.score_tw_x));
	}

	@Test
	public void theReportSetsTheWifiPasswordUpgradesTheFirmwareAndShares() throws Exception {
		// Nothing for the router to fix itself, so the report offers sharing; a new firmware is out.
		JSONArray own = router.getJSONObject("exam").getJSONArray("items");
		// Marks every item of the router's own exam list ok, so no row lands under "Automatic
		// optimization".
		for (int i = 0; i < own.length(); i++) {
			own.getJSONObject(i).put("ok", true);
		}
		Activity entry = entry();
		// The newer firmware is published after the entry screen is open. The run below then lists
		// it as "Refresh available" and scores 55.
		server.state().getJSONObject("latest_rom").put("version", "1.0.7");
		Activity report = checkUp(entry);
		assertEquals("55", text(report, R.id.score_tw_x));
		assertEquals("[Manual optimization] Router Password: Click settings; WiFi Password: Click settings; Router Firmware: Refresh available; "
				+ "[Optimization completed] WiFi signal strength: Strong; WiFi Channel Quality: Good; DNS Status: Normal; ", rows(report));

		View form = openItem(report, "WiFi Password");
		// "short12" has 7 characters, one under the 8 the toast asks for. It is refused on the
		// page, so no set_safe_key call reaches the server.
		submit(form, R.id.wifi_password_edit, "short12");
		assertEquals("The WIFI password length between 8-63", toast());
		assertNull(server.lastCall("twx:api/clinet/set_safe_key"));
		submit(form, R.id.wifi_password_edit, "Sunny2day42");
		// The 11-character key passes, and the score moves from 55 to 65 on both the report and
		// the entry screen.
		assertEquals("Sunny2day42", router.getString("wifi_key"));
		assertEquals("65", text(report, R.id.score_tw_x));
		assertEquals("65", text(entry, R.id.before_score));

		// The firmware badge opens a confirm dialog rather than a popup, so openItem's returned
		// view is not used here.
		openItem(report, "Router Firmware");
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		// Lets the upgrade's queued work run before the new version and the 65-to-80 score are
		// read.
		App.settle();
		assertEquals("1.0.7", router.getString("rom_version"));
		assertEquals("80", text(report, R.id.score_tw_x));
		assertEquals("80", text(entry, R.id.before_score));
		assertEquals("[Manual optimization] Router Password: Click settings; [Optimization completed] WiFi Password: Security; "
				+ "WiFi signal strength: Strong; WiFi Channel Quality: Good; DNS Status: Normal; Router Firmware: Up to date; ", rows(report));

		// Sharing is offered because no row sits under "Automatic optimization".
		report.findViewById(R.id.share_operate).performClick();
		App.settle();
		assertEquals(report.getString(R.string.text_share_successfully), toast());
	}

	@Test
	public void oneTapOptimiseFixesTheItemsTestsTheSpeedAgainAndReportsTheNewScore() throws Exception {
		Activity entry = entry();
		Activity report = checkUp(entry);
		assertEquals("40", text(report, R.id.score_tw_x));

		report.findViewById(R.id.optimize_operate).performClick();
		Activity optimise = App.follow(report);
		// The optimise screen starts the result screen by itself. Its ring field is read after
		// that start is seen and before App.follow leaves it.
		waitFor(() -> shadowOf(optimise).peekNextStartedActivity() != null);
		// the ring shows the score the optimisation reached
		assertEquals("70", App.field(optimise.findViewById(R.id.optimize_progressBar), OptimizeProgressView.class, "scoreText"));
		Activity after = App.follow(optimise);
		assertEquals(after.getString(R.string.optimize_detail), text(after, R.id.center_title));
		assertEquals("70", text(after, R.id.score_tw_x));
		assertEquals("[Manual optimization] Router Password: Click settings; WiFi Password: Click settings; [Optimization completed] "
				+ "WiFi signal strength: Strong; WiFi Channel Quality: Good; DNS Status: Normal; Router Firmware: Up to date; ", rows(after));
		assertEquals("4.0 MB/s", speed(after, R.id.xiaxing_count, R.id.xiaxing_unit));
		assertEquals("1024.0 KB/s", speed(after, R.id.shangxing_count, R.id.shangxing_unit));
		// One-tap optimise set ok on every item of the router's own exam list.
		JSONArray own = router.getJSONObject("exam").getJSONArray("items");
		for (int i = 0; i < own.length(); i++) {
			assertTrue(own.getJSONObject(i).getBoolean("ok"));
		}
		assertEquals("70", text(entry, R.id.before_score));
	}

	@Test
	public void aCheckUpOfARouterThatWentOfflineClosesWithTheReason() throws Exception {
		Activity entry = entry();
		// The router goes offline after the entry screen has loaded and before the tap. The run
		// itself meets the offline router, and the exam screen finishes with the toast.
		router.put("online", false);
		entry.findViewById(R.id.tijian_addspeed).performClick();
		Activity exam = App.follow(entry);
		Waits.until(exam::isFinishing);
		assertEquals("Connect to the router's Wi-Fi first.", toast());
	}

	@Test
	public void tryAgainAfterTheSpeedTestLostTheNetworkEndsInTheReport() throws Exception {
		Activity entry = entry();
		// The first getStResult call throws inside the server's handler. Later calls get the
		// normal route, so the retried run ends with the same 40 score and speeds as a clean run.
		failOnce("/api/Exam/getStResult", call -> {
			throw new IllegalStateException("network dropped");
		});
		Activity report = tryAgain(entry);
		assertEquals("40", text(report, R.id.score_tw_x));
		assertEquals("2.0 MB/s", speed(report, R.id.xiaxing_count, R.id.xiaxing_unit));
		assertEquals("512.0 KB/s", speed(report, R.id.shangxing_count, R.id.shangxing_unit));
	}

	@Test
	public void tryAgainAfterARefusedListEndsInTheReport() throws Exception {
		Activity entry = entry();
		// The first do_exam call waits 1.5 s of real time, then answers with code 1 and "Busy".
		// The retried run gets the normal answer.
		failOnce("twx:api/exam/do_exam", call -> {
			Thread.sleep(1500);
			return StandInServer.reply(1, "Busy");
		});
		Activity report = tryAgain(entry);
		assertEquals("40", text(report, R.id.score_tw_x));
		assertEquals("2.0 MB/s", speed(report, R.id.xiaxing_count, R.id.xiaxing_unit));
	}

	@Test
	public void theAdminPasswordIsRefusedOnThePageWhenDefaultOrTooShort() throws Exception {
		Activity entry = entry();
		entry.findViewById(R.id.ll_last_score).performClick();
		Activity report = App.follow(entry);
		View form = openItem(report, "Router Password");
		// "admin" is refused as the default password, then "abcd" as 4 characters against the 5-63
		// range. Neither reaches set_safe_key.
		submit(form, R.id.routre_password_edit, "admin");
		assertEquals(report.getString(R.string.text_the_default_password_is_not_secure_please_reset_it), toast());
		submit(form, R.id.routre_password_edit, "abcd");
		assertEquals("The router password length between 5-63", toast());
		assertNull(server.lastCall("twx:api/clinet/set_safe_key"));
		submit(form, R.id.routre_password_edit, "Garden2door7");
		assertEquals("Garden2door7", router.getString("admin_password"));
	}

	/** From the start to the check-up's entry screen, through the main screen's tile. */
	private static Activity entry() {
		Activity main = App.launch();
		// Six seconds of looper clock and a settle let the main screen's timed startup work run
		// out before App.openTile taps the tile labelled tijian_add_speed and returns the screen
		// it opens.
		Waits.pass(Duration.ofSeconds(6));
		App.settle();
		return App.openTile(main, R.string.tijian_add_speed);
	}

	/** Runs a check-up from the entry screen; returns the report it opens. */
	private static Activity checkUp(Activity entry) {
		entry.findViewById(R.id.tijian_addspeed).performClick();
		Activity exam = App.follow(entry);
		// The exam screen opens the report by itself when the run ends. The wait polls for that
		// started intent, and App.follow returns the report.
		waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
		return App.follow(exam);
	}

	/** Answers the route's next call with the failure, and the calls after it as before. */
	private void failOnce(String key, StandInServer.Route failure) {
		// A one-slot array lets the lambda reach the replaced route, which is only known after
		// server.route returns it.
		StandInServer.Route[] own = new StandInServer.Route[1];
		own[0] = server.route(key, call -> {
			// Restores the replaced route before running the failure. A failure that throws, as
			// the getStResult one does, still leaves the next call on the normal route.
			server.route(key, own[0]);
			return failure.handle(call);
		});
	}

	/** Runs a check-up that fails, taps "Try again" on its dialog; returns the report the new run opens. */
	private static Activity tryAgain(Activity entry) {
		entry.findViewById(R.id.tijian_addspeed).performClick();
		Activity exam = App.follow(entry);
		// The latest dialog can be an earlier one without a surebtn, so the wait needs one that is
		// showing and carries the button.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.surebtn) != null);
		Button again = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.surebtn);
		// Confirms that the button is the try-again one before tapping it.
		assertEquals(exam.getString(R.string.text_try_again), again.getText().toString());
		again.performClick();
		App.settle();
		// After the retry, the same exam screen starts the report.
		waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
		return App.follow(exam);
	}

	/**
	 * Waits as the user does while a check-up or optimise runs: the screens' timers (on the main
	 * looper's clock) and their animation threads (in real time) both go on.
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// Each round moves the looper clock 250 ms and sleeps 40 ms. After 1501 rounds, about
			// 375 s of looper time and at least 60 s of real time, it fails with an
			// AssertionError.
			if (i > 1500) {
				throw new AssertionError("timed out waiting");
			}
			Waits.pass(Duration.ofMillis(250));
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps the badge of a report's item; returns the password form it pops up, if any. */
	private static View openItem(Activity report, String title) {
		// Only rows currently laid out are searched, so a title scrolled out of view ends in "no
		// item".
		ListView list = (ListView) report.findViewById(R.id.tijian_result_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(text(row, R.id.item_info))) {
				row.findViewById(R.id.result_desc_info).performClick();
				// The form is the latest popup window the application has shown.
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			}
		}
		throw new AssertionError("no item " + title);
	}

	/**
	 * Types the password into the form's given field and taps its confirm button. It then settles,
	 * so the request and any toast land before the caller asserts.
	 */
	private static void submit(View form, int field, String password) {
		((EditText) form.findViewById(field)).setText(password);
		form.findViewById(R.id.pop_sure_btn).performClick();
		App.settle();
	}

	/** The report's items as shown, each group's heading in brackets. */
	private static String rows(Activity report) {
		ListView list = (ListView) report.findViewById(R.id.tijian_result_list);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only the first row of a group shows its title. A visible title marks where a
			// bracketed heading such as "[Manual optimization] " goes, ahead of that row's item.
			if (row.findViewById(R.id.title).getVisibility() == View.VISIBLE) {
				shown.append("[").append(text(row, R.id.title)).append("] ");
			}
			// Each row adds "name: badge; ", for example "Router Password: Click settings; ".
			shown.append(text(row, R.id.item_info)).append(": ").append(text(row, R.id.result_desc_info)).append("; ");
		}
		return shown.toString();
	}

	private static String speed(Activity screen, int count, int unit) {
		// Joins a value view and a unit view with a space, so "2.0" and "MB/s" read "2.0 MB/s".
		return text(screen, count) + " " + text(screen, unit);
	}
}
