/*
 * Handles the buttons of the detail page's pop-up menu. Each click logs an analytics event and
 * closes the pop-up. Then, only if a current device exists, it disconnects that device, opens QoS
 * settings or shows the rename field. Disconnecting is refused with a toast for wired devices and
 * for devices that are already blocked.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;

class MoreMenuClickListener implements View.OnClickListener {
	final PopupShowListener owner;

	MoreMenuClickListener(PopupShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 友盟统计
		MobclickAgent.onEvent(
				owner.activity.getApplicationContext(),
				"click_device_more_button",
				owner.activity.getString(R.string.text_i_look_up_details_page_to_click_more_buttons_on_the_top_right)
		);

		// Dismissing the pop-up here fires its dismiss listener, PopupDismissListener, which hides
		// the mask view.
		owner.activity.alertPopup.dismiss();
		// Without a currentDevice, no action runs beyond the analytics event and the dismiss.
		if (owner.activity.currentDevice == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_force:    // 断开连接
			// 友盟统计
			MobclickAgent.onEvent(
					owner.activity.getApplicationContext(),
					"click_device_block_from_his_info",
					owner.activity.getString(R.string.text_click_look_up_list_details_to_disconnect_devices)
			);
			// The check passes when "line" ends with the connection type, as it does for "line"
			// itself. Those devices only get a toast.
			if ("line".endsWith(owner.activity.currentDevice.getConnectionType())) {
				ToastHelper.show(
						owner.activity,
						-1,
						owner.activity.getString(R.string.text_wired_devices_can_not_be_disconnected),
						Toast.LENGTH_SHORT
				);
			} else if (owner.activity.currentDevice.isBlocked()) {
				ToastHelper.show(
						owner.activity,
						-1,
						owner.activity.getString(R.string.text_the_device_has_been_disconnected),
						Toast.LENGTH_SHORT
				);
			} else {
				owner.activity.disconnectDevice(owner.activity.deviceName);
			}
			break;

		case R.id.btn_limit:
			// 友盟统计
			MobclickAgent.onEvent(
					owner.activity.getApplicationContext(),
					"click_device_qos_from_his_list",
					owner.activity.getString(R.string.text_from_look_up_list_to_see_qos_settings)
			);
			// Passes the device's current QoS status, up and down limits, name, router id and MAC
			// to QosManagerActivity.
			Intent intent = new Intent(owner.activity.getApplicationContext(), QosManagerActivity.class);
			intent.putExtra("QosStatus", owner.activity.currentDevice.getQosStatus());
			intent.putExtra("QosUp", owner.activity.currentDevice.getQosUp());
			intent.putExtra("QosDown", owner.activity.currentDevice.getQosDown());
			intent.putExtra("QosName", owner.activity.deviceName);
			intent.putExtra("routerId", owner.activity.routerId);
			intent.putExtra("mac", owner.activity.deviceMac);

			// Request code 0x100 identifies this launch when its result comes back to the
			// activity.
			owner.activity.startActivityForResult(intent, 0x100);
			break;

		case R.id.btn_alter:
			// Makes the inline name editor visible and fills it with the current device name.
			owner.activity.nameEditText.setVisibility(View.VISIBLE);
			owner.activity.nameEditText.showWithText(owner.activity.deviceName);
			break;

		default:
			break;
		}
	}
}
