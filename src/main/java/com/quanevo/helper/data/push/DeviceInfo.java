package com.quanevo.helper.data.push;

/**
 * Plain holder for one device's identity and network details. Every field is nullable and no field
 * is checked for format.
 */
public class DeviceInfo {
	private long timestamp;
	private String mac;
	private String name;
	private String ip;
	private String model;
	private String version;
	private String vendor;
	private String label;
	private String extra;
	
	public DeviceInfo(){
		
	}
	/**
	 * label and extra are not set here. They stay null until their setters are called.
	 */
	public DeviceInfo(long timestamp, String mac, String name, String ip,
			String model, String version, String vendor) {
		this.timestamp = timestamp;
		this.mac = mac;
		this.name = name;
		this.ip = ip;
		this.model = model;
		this.version = version;
		this.vendor = vendor;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
}
