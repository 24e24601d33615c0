package com.quanevo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanevo.helper.DAL.task.CloudKeySync;
import com.quanevo.helper.Util.storage.ErrorLogFile;
import com.quanevo.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@Test
	public void aCrashIsLoggedAndUploadedAtTheNextStart() throws Exception {
		StandInServer server = StandInServer.start();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		assertTrue(ErrorLogFile.readLog().contains("IllegalStateException: boom"));

		CloudKeySync.sync();
		Waits.until(() -> server.state().optJSONArray("crash_logs").length() == 1);
		assertTrue(server.state().getJSONArray("crash_logs").getString(0).contains("boom"));
		Waits.until(() -> ErrorLogFile.readLog() == null);
		assertEquals(1, server.state().getJSONArray("crash_logs").length());
		assertNull(ErrorLogFile.readLog());
	}
}
