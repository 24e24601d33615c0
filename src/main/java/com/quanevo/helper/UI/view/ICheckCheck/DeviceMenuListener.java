package com.quanevo.helper.UI.view.ICheckCheck;

import android.view.Window;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.DialogWrapper;

/**
 * Wires the long-press menu of the device list once its window exists: the dialog is kept so a
 * button can close it, and every button goes to the list's click listener.
 */
class DeviceMenuListener implements DialogHelper.WindowCallback {
	final ICCDevicesList list;

	DeviceMenuListener(ICCDevicesList list) {
		this.list = list;
	}

	@Override
	public void onWindowReady(Window window, DialogWrapper dialog) {
		// Kept before any button can be pressed, because the click listener dismisses
		// listAnimator.
		list.listAnimator = dialog;
		window.findViewById(R.id.btn_alter).setOnClickListener(list.clickListener);
		window.findViewById(R.id.btn_limit).setOnClickListener(list.clickListener);
		window.findViewById(R.id.btn_force).setOnClickListener(list.clickListener);
		// Cancel goes to the same listener, which only closes the menu for it.
		window.findViewById(R.id.btn_cancel).setOnClickListener(list.clickListener);
	}
}
