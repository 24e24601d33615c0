package com.quanevo.net.http;

/**
 * Callbacks of one request, all on the main thread: onStart, then one onSuccess or onFailure,
 * then onFinish.
 */
public class StringCallback {

	public StringCallback() {
	}

	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	/**
	 * Forwards to onSuccess(String), so a subclass may override whichever form it needs.
	 */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}

	/** Hands a 2xx reply body to the matching onSuccess. */
	void deliver(int statusCode, String body) {
		// Subclasses override this to parse the body first, as JsonCallback does.
		onSuccess(statusCode, body);
	}
}
