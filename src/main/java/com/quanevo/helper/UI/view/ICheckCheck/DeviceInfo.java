package com.quanevo.helper.UI.view.ICheckCheck;

import java.io.Serializable;

/**
 * Snapshot of one connected device for one day, passed between the traffic list and the device
 * detail screen. traffic is already scaled to trafficUnit (for example 4.7 and "MB"), qosUp and
 * qosDown are in KB/s, and onlineTime is the day's online time in minutes.
 */
public class DeviceInfo implements Serializable {
	/**
	 * Every field is a primitive or a String, so the whole object serializes into an extra.
	 */
	private String name;
	private String connectionType;
	private String mac;
	private boolean online;
	private float traffic;
	/**
	 * The up and down limits matter only while qosStatus is greater than 0.
	 */
	private int qosUp;
	private int qosDown;
	private int qosStatus;
	private String trafficUnit;
	private boolean blocked;
	private long onlineTime;

	/**
	 * Only the arguments that have a field here are kept.
	 */
	public DeviceInfo(String name, String connectionType, String mac, int comId,
			boolean online, boolean rpt, float traffic, int qosUp, int qosDown,
			int qosStatus, String trafficUnit, boolean blocked, long onlineTime) {
		this.name = name;
		this.connectionType = connectionType;
		this.mac = mac;
		this.online = online;
		this.traffic = traffic;
		this.qosUp = qosUp;
		this.qosDown = qosDown;
		this.qosStatus = qosStatus;
		this.trafficUnit = trafficUnit;
		this.blocked = blocked;
		this.onlineTime = onlineTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	/** "wifi" or "line". */
	public String getConnectionType() {
		return connectionType;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/** 0: no speed limit, greater than 0: limited. */
	public int getQosStatus() {
		return qosStatus;
	}

	public void setQosStatus(int qosStatus) {
		this.qosStatus = qosStatus;
	}

	public int getQosUp() {
		return qosUp;
	}

	public void setQosUp(int qosUp) {
		this.qosUp = qosUp;
	}

	public int getQosDown() {
		return qosDown;
	}

	public void setQosDown(int qosDown) {
		this.qosDown = qosDown;
	}

	/**
	 * The value is only comparable together with getTrafficUnit(). For example, 4.7 with "MB" is
	 * larger than 900 with "KB".
	 */
	public float getTraffic() {
		return traffic;
	}

	public String getTrafficUnit() {
		return trafficUnit;
	}

	/**
	 * Minutes, so 90 means 1 h 30 min.
	 */
	public long getOnlineTime() {
		return onlineTime;
	}
}
