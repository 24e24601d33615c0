/*
 * Posts every toast to a Handler on the main looper, so callers on any thread can show one. The
 * plain forms hand the text and duration to a ToastRunnable built with the application context.
 * The typed form inflates its own layout with an icon, a title and an optional second line.
 */
package com.quanevo.helper.UI.view.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevo.R;

/**
 * Shows toasts from any thread: each one is posted to the main thread, where one shared Toast is
 * reused. The typed form (2 success, 3 error, 4 warning) shows its icon beside the text.
 */
public class ToastUtil {

	static final Object lock = new Object();
	static Toast toast;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String message, int duration) {
		// Only the application context is passed on, not the caller's own context.
		handler.post(new ToastRunnable(message, duration, context.getApplicationContext()));
	}

	public static void show(final Context context, final int type, final String title,
			final String message, final int duration) {
		handler.post(new Runnable() {
			public void run() {
				View view = LayoutInflater.from(context).inflate(R.layout.mytoast_layout, null);
				ImageView icon = (ImageView) view.findViewById(R.id.dialog_iv);
				// Any type other than 2 or 3 gets the warning icon, so 4 is not the only value
				// that shows it.
				icon.setImageResource(type == 2 ? R.drawable.dialog_right
						: type == 3 ? R.drawable.dialog_wrong : R.drawable.dialog_warn);
				((TextView) view.findViewById(R.id.dialog_tv_1)).setText(title);
				TextView second = (TextView) view.findViewById(R.id.dialog_tv_2);
				second.setText(message);
				// A null message hides the second line, leaving the title alone.
				second.setVisibility(message == null ? View.GONE : View.VISIBLE);
				// A new Toast is built for every typed call.
				Toast typed = new Toast(context.getApplicationContext());
				typed.setView(view);
				typed.setDuration(duration);
				typed.show();
			}
		});
	}
}
