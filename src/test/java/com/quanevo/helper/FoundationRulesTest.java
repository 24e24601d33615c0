/*
 * Checks small shared rules in isolation: which text a toast shows for a given error code, how
 * remaining seconds and MD5 digests are formatted, and how the plug upgrade countdown, a
 * singleton, resumes its remaining time when its dialog is shown again.
 */
package com.quanevo.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.NumberUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

	@Test
	public void toastTextComesFromTheCallerOrTheErrorTable() {
		Application app = RuntimeEnvironment.getApplication();
		ToastHelper.show(app, -1, "caller text", 0, ToastHelper.ToastType.NORMAL);
		// Passing zero time runs the main-thread work already posted, which is where the toast
		// gets shown.
		Waits.pass(Duration.ZERO);
		assertEquals("caller text", ShadowToast.getTextOfLatestToast());
		ToastHelper.show(app, 110, "caller text", 0, ToastHelper.ToastType.NORMAL);
		Waits.pass(Duration.ZERO);
		// For code 110 the toast shows the error table's text and ignores the caller's text.
		assertEquals("No network connection. Check your network settings.", ShadowToast.getTextOfLatestToast());
		ToastHelper.show(app, 9, "only the caller knows", 0, ToastHelper.ToastType.NORMAL);
		Waits.pass(Duration.ZERO);
		// For code 9 the caller's text is what shows.
		assertEquals("only the caller knows", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remainingTimeAndDigestFormats() {
		// 3600 s gives "1:0:0" and 65 s gives "00:1:5": minutes and seconds are not zero-padded,
		// and zero hours show as "00".
		assertEquals("Remaining 1:0:0", MiscUtils.formatRemainingTime(3600));
		assertEquals("Remaining 00:1:5", MiscUtils.formatRemainingTime(65));
		// md5("27") starts with a zero digit: the hex keeps all 32 characters.
		assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", NumberUtils.md5Hex("27"));
	}

	@Test
	public void aPlugInUpgradeCountdownShownAgainResumesWhereItWas() throws Exception {
		android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		com.quanevo.helper.model.RouterInfo router = new com.quanevo.helper.model.RouterInfo();
		router.setMac("D4EE0712AB01");
		com.quanevo.QuanevoApplication.getInstance().setCurrentRouter(router);
		com.quanevo.helper.UI.view.util.PlugUpgradeCountdown countdown = com.quanevo.helper.UI.view.util.PlugUpgradeCountdown.getInstance();
		countdown.showUpgradeDialog(screen, router, null);
		Waits.pass(Duration.ZERO);
		// A real sleep, so the countdown loses wall-clock time between the two showings.
		Thread.sleep(1500);
		// The countdown is cancelled and shown again on the same singleton, which has to keep the
		// time that is left.
		countdown.cancelCountdown();
		countdown.showUpgradeDialog(screen, router, null);
		Waits.pass(Duration.ZERO);
		android.widget.TextView count = (android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(com.quanevo.R.id.count);
		// 28.5 s were left: the first tick shows 27 (a fresh run would show 29)
		assertEquals("27", count.getText().toString());
	}
}
