/*
 * Each call wraps its method, URL, body and callback in a Request, records it in this instance's
 * list and runs it on a four-thread pool shared by all instances. The worker does the blocking
 * HttpURLConnection exchange, then posts the outcome to the main thread. There the request leaves
 * the list and, unless it was cancelled, the callback gets deliver or onFailure and then onFinish.
 * cancelRequests marks a context's requests, so their posted outcome is dropped.
 */
package com.quanevo.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;

/**
 * The app's one HTTP client: requests run on a worker pool and their callbacks come on the main
 * thread. Every request of the app is made here, so the system property {@link #SERVER_PROPERTY},
 * when set (for instance to http://127.0.0.1:8080), sends each one to that origin, keeping its
 * path and query.
 */
public class HttpClient2 {

	public static final String SERVER_PROPERTY = "quanevo.server";

	private static final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Request> requests = new ArrayList<Request>();

	/** One request in flight, remembered under the context that made it. */
	private class Request implements Runnable {
		final Context context;
		final String method;
		final String url;
		final String contentType;
		final byte[] body;
		final StringCallback callback;
		/**
		 * Set by cancelRequests and checked by the runnables posted to the main thread.
		 */
		volatile boolean cancelled;
		Future<?> future;

		Request(Context context, String method, String url, String contentType, byte[] body,
				StringCallback callback) {
			this.context = context;
			this.method = method;
			this.url = url;
			this.contentType = contentType;
			this.body = body;
			this.callback = callback;
		}

		public void run() {
			// Stays -1 when no response code was read, for example when the connection fails.
			int status = -1;
			String text = null;
			Throwable error = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod(method);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				if (body != null) {
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				status = conn.getResponseCode();
				// Error statuses are read from the error stream; that stream can be null, and the
				// body is then taken as empty.
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				text = in == null ? "" : read(in);
				conn.disconnect();
				// A non-2xx status counts as a failure, but its body is still passed on to
				// onFailure.
				if (status < 200 || status >= 300) {
					error = new IOException("HTTP " + status);
				}
			} catch (IOException e) {
				error = e;
			}
			final int statusCode = status;
			final String content = text;
			final Throwable failure = error;
			mainHandler.post(new Runnable() {
				public void run() {
					// Runs before the cancel check, so a request leaves the list even when its
					// callback is skipped.
					finish(Request.this);
					if (cancelled || callback == null) {
						return;
					}
					if (failure == null) {
						callback.deliver(statusCode, content);
					} else {
						// When there is no body, as after a failed connection, the failure's own
						// text is passed instead.
						callback.onFailure(failure, content != null ? content : failure.toString());
					}
					callback.onFinish();
				}
			});
		}
	}

	static String redirect(String url) {
		String origin = System.getProperty(SERVER_PROPERTY);
		if (origin == null || origin.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		int query = start < 0 ? -1 : url.indexOf('?', start + 3);
		// A '?' before the first '/' means the query follows the host directly, so the kept part
		// starts at the '?'.
		if (path < 0 || (query >= 0 && query < path)) {
			path = query;
		}
		return origin + (path < 0 ? "/" : url.substring(path));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Reads until end of stream, then decodes all the bytes as UTF-8 at once, so a character
		// split across two reads stays whole.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static String withQuery(String url, RequestParams params) {
		String query = params == null ? "" : params.toString();
		if (query.length() == 0) {
			return url;
		}
		// Joins with '&' when the URL already has a query: "u?a=1" with "b=2" gives "u?a=1&b=2".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private void send(final Request request) {
		synchronized (requests) {
			// The request is listed before its task is submitted, so cancelRequests can already
			// find it.
			requests.add(request);
		}
		if (request.callback != null) {
			// On the main thread onStart runs at once. From another thread it is posted and
			// skipped if the request is cancelled in the meantime.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				request.callback.onStart();
			} else {
				mainHandler.post(new Runnable() {
					public void run() {
						if (!request.cancelled) {
							request.callback.onStart();
						}
					}
				});
			}
		}
		request.future = pool.submit(request);
	}

	private void finish(Request request) {
		synchronized (requests) {
			requests.remove(request);
		}
	}

	/** A form-encoded POST. */
	public void post(Context context, String url, RequestParams params, StringCallback callback) {
		// RequestParams.toString supplies the form body, which is encoded with the platform's
		// default charset.
		byte[] body = (params == null ? "" : params.toString()).getBytes();
		send(new Request(context, "POST", url, "application/x-www-form-urlencoded", body, callback));
	}

	public void post(String url, RequestParams params, StringCallback callback) {
		post(null, url, params, callback);
	}

	/** A POST of a raw body (JSON), with optional parameters in the query string. */
	public void post(Context context, String url, HttpEntity entity, String contentType,
			StringCallback callback, RequestParams params) {
		byte[] body;
		try {
			// The entity is read in full on the calling thread, so a failing read throws
			// IllegalArgumentException to the caller instead of reaching the callback. A null
			// entity sends an empty body.
			body = entity == null ? new byte[0] : read(entity.getContent()).getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		send(new Request(context, "POST", withQuery(url, params), contentType, body, callback));
	}

	public void get(Context context, String url, RequestParams params, StringCallback callback) {
		get(context, url, params, null, callback);
	}

	public void get(Context context, String url, RequestParams params, String contentType,
			StringCallback callback) {
		send(new Request(context, "GET", withQuery(url, params), contentType, null, callback));
	}

	public void get(Context context, String url, StringCallback callback) {
		get(context, url, null, null, callback);
	}

	public void get(String url, RequestParams params, StringCallback callback) {
		get(null, url, params, null, callback);
	}

	/** Stops the requests made with this context: none of their callbacks come after this. */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		synchronized (requests) {
			for (Iterator<Request> it = requests.iterator(); it.hasNext();) {
				Request request = it.next();
				// Contexts are matched by identity, so requests sent without a context are
				// cancelled only by passing null.
				if (request.context == context) {
					request.cancelled = true;
					if (request.future != null) {
						// This may interrupt a running worker; in any case cancelled is already
						// set, so its posted outcome is dropped.
						request.future.cancel(mayInterruptIfRunning);
					}
					it.remove();
				}
			}
		}
	}
}
