package com.quanevo.helper.UI.view.ICheckCheck;

import android.view.View;

import com.quanevo.R;

/**
 * Buttons of the long-press menu: every button closes the menu; rename, speed limit and
 * disconnect are then passed on for the device that was pressed.
 */
class DeviceListClickListener implements View.OnClickListener {
	final ICCDevicesList list;

	DeviceListClickListener(ICCDevicesList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		// Every button closes the menu, including cancel, which then has no action.
		list.listAnimator.dismiss();
		ICCDevicesList.MenuAction action = null;
		switch (v.getId()) {
		case R.id.btn_alter:
			action = ICCDevicesList.MenuAction.CHANGE_NAME;
			break;
		case R.id.btn_limit:
			action = ICCDevicesList.MenuAction.QOS;
			break;
		case R.id.btn_force:
			action = ICCDevicesList.MenuAction.SHUT_DOWN;
			break;
		default:
			break;
		}
		// Without a listener, a button only closes the menu. The action targets the device that
		// was long-pressed.
		if (action != null && list.deviceClickListener != null) {
			list.deviceClickListener.onMenuAction(list.touchedDevice, action);
		}
	}
}
