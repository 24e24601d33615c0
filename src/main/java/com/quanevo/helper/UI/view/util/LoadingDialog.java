package com.quanevo.helper.UI.view.util;

import android.content.Context;

/**
 * Holds the listener of a confirm step until it is released.
 */
public class LoadingDialog {

	public interface DialogListener {
		void onConfirm();
	}

	private DialogListener callback;

	public LoadingDialog(Context context) {
	}

	public void setCallback(DialogListener callback) {
		this.callback = callback;
	}

	public void release() {
		callback = null;
	}
}
