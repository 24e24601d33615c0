package com.quanevo.helper.Util.log;

import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a long toast telling the user the app will exit, using the context held by the given
 * handler. It runs on its own thread.
 */
class ErrorToastThread extends Thread {
    final CrashHandler reporter;

    ErrorToastThread(CrashHandler reporter) {
        this.reporter = reporter;
    }

    public void run() {
        // A Toast needs a Looper on the calling thread; loop() then blocks this thread so the
        // toast can be shown.
        Looper.prepare();
        Toast.makeText(this.reporter.context,
                "Sorry, this app will exit because of some exceptions.", Toast.LENGTH_LONG)
                .show();
        Looper.loop();
    }
}
