/*
 * Checks that a crash is written to the local error log and that the next launch, with Wi-Fi
 * connected, uploads that log to the StandInServer and then empties the local copy.
 */
package com.quanevo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanevo.helper.Util.storage.ErrorLogFile;
import com.quanevo.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FoundationJobsTest {

	@Test
	public void aCrashIsLoggedAndUploadedAtTheNextStartOnWifi() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		// Calls the installed default handler directly, as an uncaught crash would, so the log
		// gets written without the test thread dying.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		assertTrue(ErrorLogFile.readLog().contains("IllegalStateException: boom"));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network reports connected Wi-Fi before launch, the network this test uploads
		// the log on.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		App.launch();
		// readLog returns null once the upload has removed the local log.
		Waits.until(() -> ErrorLogFile.readLog() == null);
		assertEquals(1, server.state().getJSONArray("crash_logs").length());
		// The uploaded text keeps the stack trace lines after the message, not only the message.
		assertTrue(server.state().getJSONArray("crash_logs").getString(0).contains("IllegalStateException: boom\n\tat "));
	}
}
