/*
 * Holds one device's presence row for DeviceList. Times are HHMM integers with -1 for unknown, and
 * they are set once through the constructor. statusText and lastSeenText are filled in afterwards
 * by DeviceList's formatters and stay null until then.
 */
package com.quanevo.helper.data.push;

public class DeviceItem{

	private String name;
	private int offlineTime;
	private String mac;
	private int online;
	private int doubt;
    private int onlineTime;

    private String lastSeenText;

    private String statusText;

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Leaves the times at 0, not the -1 unknown marker, so the formatters would read them as
	 * 00:00.
	 */
	public DeviceItem(){
		
	}

	public DeviceItem(String name, int offlineTime, String mac, int online, int doubt, int onlineTime) {
		super();
		this.name = name;
		this.offlineTime = offlineTime;
		this.mac = mac;
		this.online = online;
		this.doubt = doubt;
		this.onlineTime = onlineTime;
	}

	public String getLastSeenText() {
		return lastSeenText;
	}

	public void setLastSeenText(String lastSeenText) {
		this.lastSeenText = lastSeenText;
	}

	public int getOnlineTime() {
		return onlineTime;
	}

	public String getName() {
		return name;
	}
	
	public int getOfflineTime() {
		return offlineTime;
	}
	
	public String getMac() {
		return mac;
	}
	
	public int getDoubt() {
		return doubt;
	}
}
