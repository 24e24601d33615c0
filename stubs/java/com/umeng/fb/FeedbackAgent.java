package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the umeng feedback SDK: opening the feedback page sends a plain e-mail intent
 * (there is no feedback service here).
 */
public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
		context.startActivity(intent);
	}
}
