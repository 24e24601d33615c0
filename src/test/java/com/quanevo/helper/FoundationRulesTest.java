package com.quanevo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.quanevo.helper.DAL.task.ExamTimer;
import com.quanevo.helper.DAL.task.TaskCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.Util.api.ApiResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

	@Test
	public void replyCodes() throws Exception {
		ApiResult missing = new ApiResult(new JSONObject("{\"msg\":\"x\"}"));
		assertEquals(ApiResult.ResponseCode.UnInited.getCode(), missing.code);
		assertFalse(missing.isValid());
		assertTrue(missing.isError());

		ApiResult appRefused = new ApiResult(new JSONObject("{\"code\":0,\"app_code\":7,\"app_msg\":\"busy\",\"app_data\":{}}"));
		assertTrue(appRefused.isSuccess());
		assertFalse(appRefused.isAppSuccess());
		assertTrue(appRefused.hasData());
		assertEquals("busy", appRefused.extra);

		ApiResult expired = new ApiResult(new JSONObject("{\"code\":402}"));
		assertFalse(expired.isAuthorized());
		assertFalse(expired.hasData());
		assertTrue(new ApiResult(new JSONObject("{\"code\":0,\"exam_time\":5}")).hasData());
	}

	@Test
	public void toastTextComesFromTheCallerOrTheErrorTable() {
		Application app = RuntimeEnvironment.getApplication();
		ToastHelper.show(app, -1, "caller text", 0, ToastHelper.ToastType.NORMAL);
		Waits.pass(Duration.ZERO);
		assertEquals("caller text", ShadowToast.getTextOfLatestToast());
		ToastHelper.show(app, 110, "caller text", 0, ToastHelper.ToastType.NORMAL);
		Waits.pass(Duration.ZERO);
		assertEquals("No network connection. Check your network settings.", ShadowToast.getTextOfLatestToast());
		ToastHelper.show(app, 9, "only the caller knows", 0, ToastHelper.ToastType.NORMAL);
		Waits.pass(Duration.ZERO);
		assertEquals("only the caller knows", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remainingTimeAndDigestFormats() {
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
		Thread.sleep(1500);
		countdown.cancelCountdown();
		countdown.showUpgradeDialog(screen, router, null);
		Waits.pass(Duration.ZERO);
		android.widget.TextView count = (android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(com.quanevo.R.id.count);
		// 28.5 s were left: the first tick shows 27 (a fresh run would show 29)
		assertEquals("27", count.getText().toString());
	}

	@Test
	public void examTimerRunsTasksInTurnAfterTheIntervalUntilCancelled() {
		final List<String> ran = new ArrayList<String>();
		ExamTimer timer = new ExamTimer();
		timer.setInterval(1000);
		timer.schedule(task(ran, "first"));
		Waits.pass(Duration.ofMillis(500));
		assertTrue(ran.isEmpty());
		Waits.pass(Duration.ofMillis(600));
		Waits.until(() -> ran.size() == 1);
		timer.schedule(task(ran, "second"));
		timer.schedule(task(ran, "third"));
		Waits.pass(Duration.ofMillis(1000));
		Waits.until(() -> ran.size() == 3);
		assertEquals("[first, second, third]", ran.toString());
		timer.schedule(task(ran, "dropped"));
		timer.cancel();
		Waits.pass(Duration.ofMillis(2000));
		assertEquals(3, ran.size());
	}

	private static TaskCallback task(final List<String> ran, final String name) {
		return new TaskCallback() {
			@Override
			public void execute() {
				ran.add(name);
			}
		};
	}
}
