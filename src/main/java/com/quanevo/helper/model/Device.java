package com.quanevo.helper.model;

/**
 * A device on the router's blacklist: its name, MAC, connection ("wifi" or "line"), whether it is
 * a signal extender, and whether the user has ticked it for restoring.
 */
public class Device {

	private final String name;
	private final String mac;
	private final String connectType;
	private final boolean signalExtender;
	/**
	 * The only mutable state; false until the user ticks the device.
	 */
	private boolean checked;

	/**
	 * connectType is kept as given, not checked against "wifi" or "line".
	 */
	public Device(String name, String mac, String connectType, boolean signalExtender) {
		this.name = name;
		this.mac = mac;
		this.connectType = connectType;
		this.signalExtender = signalExtender;
	}

	public String getName() {
		return name;
	}

	public String getMac() {
		return mac;
	}

	public String getConnectType() {
		return connectType;
	}

	public boolean isSignalExtender() {
		return signalExtender;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
