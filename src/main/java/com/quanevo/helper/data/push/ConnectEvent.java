/*
 * Fills connect time, device MAC and device name from the message's JSON transData when
 * NotifyParser calls load. setDeviceName lets a caller replace the name afterwards.
 */
package com.quanevo.helper.data.push;

import android.text.TextUtils;

import org.json.JSONObject;

public class ConnectEvent extends NotifyContent {
	
	String connectTime;
	String deviceMac;
	String deviceName;
	
	
	public ConnectEvent(NotifyMessage message) {
		super(message);
	}
	
	public String getConnectTime() {
		return connectTime;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String name) {
		this.deviceName = name;
	}
	
	/**
	 * Returns null when transData is not valid JSON. Missing keys become empty strings.
	 */
	@Override
	protected NotifyContent load() {
		String trans = this.message.getTransData();
		try {
			JSONObject jsonObj = new JSONObject(trans);
			if (jsonObj != null) {
				connectTime = jsonObj.optString("connect_time", "");
				// device_mac wins, and the mac key is used only when device_mac is missing or
				// empty. Example: {"mac":"ab:cd"} gives deviceMac "AB:CD". Both are upper-cased,
				// so the stored MAC ignores the payload's letter case.
				deviceMac = jsonObj.optString("device_mac", "").toUpperCase();
                String mac = jsonObj.optString("mac", "").toUpperCase();
                if (TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(mac)) {
                    deviceMac = mac;
                }
				deviceName = jsonObj.optString("device_name", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// super.load returns this, so a successful parse yields this instance.
		return super.load();
	}
}
