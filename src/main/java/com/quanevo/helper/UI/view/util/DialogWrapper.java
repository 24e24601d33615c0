package com.quanevo.helper.UI.view.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import com.quanevo.R;

/**
 * A dialog of the MyDialog style around one layout: the callback binds the layout's views as soon
 * as it is shown and hears the Back key.
 */
public class DialogWrapper {

	public interface DialogWrapperCallback {
		void bindWindow(Window window);

		void onBackKey(int keyCode, KeyEvent event);
	}

	private final Dialog dialog;

	public DialogWrapper(Context context) {
		// One Dialog is kept; each show() swaps in its layout and key listener.
		dialog = new Dialog(context, R.style.MyDialog);
	}

	public void show(int layoutRes, final DialogWrapperCallback callback) {
		dialog.setContentView(layoutRes);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Only the release of Back is consumed, so Back never cancels the dialog by
				// itself; the callback decides whether to dismiss.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					callback.onBackKey(keyCode, event);
					return true;
				}
				return false;
			}
		});
		dialog.show();
		// Runs after show(), so the callback works on the window as shown, with the layout's views
		// in place.
		callback.bindWindow(dialog.getWindow());
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
