package com.quanevo.helper.Util.log;

import android.content.Context;

import com.quanevo.helper.Util.storage.ErrorLogFile;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches an uncaught exception: tells the user, writes its stack trace to the error log (sent
 * to the server at the next start), then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context;
		// The handler to chain to is read here, so this must be built before it is installed;
		// built after, it would chain to itself.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		// Started first, so the user is told even if writing the log fails.
		new ErrorToastThread(this).start();
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		// Each entry starts with the time in milliseconds and the thread's name, then the trace on
		// the next lines.
		ErrorLogFile.appendLog(System.currentTimeMillis() + " " + thread.getName() + "\n" + trace);
		// The previous handler usually ends the process, so the log is written before it is
		// called.
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}
