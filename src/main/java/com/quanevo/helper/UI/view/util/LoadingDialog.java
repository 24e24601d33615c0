package com.quanevo.helper.UI.view.util;

import android.content.Context;

/**
 * The listener of a confirm step; nothing here confirms, so it is not kept.
 */
public class LoadingDialog {

	public interface DialogListener {
		void onConfirm();
	}

	public LoadingDialog(Context context) {
	}

	/**
	 * The callback is dropped, so onConfirm is never called from here.
	 */
	public void setCallback(DialogListener callback) {
	}

	public void release() {
	}
}
