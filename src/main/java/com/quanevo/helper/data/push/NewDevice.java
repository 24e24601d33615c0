package com.quanevo.helper.data.push;

/**
 * The body of a new-device message: the device and when it connected.
 */
public class NewDevice {

	final String mac;
	final String name;
	final long finishTime;

	/**
	 * Fields are fixed here and read only within the package.
	 */
	public NewDevice(String mac, String name, long finishTime) {
		this.mac = mac;
		this.name = name;
		this.finishTime = finishTime;
	}
}
