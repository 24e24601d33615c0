/*
 * Mutable bean whose getters return exactly what the constructor or setters stored, with no
 * conversion in either direction. isRead and type stay strings, unlike the integer codes in
 * NotifyMessage.NotifyType, so a caller comparing them must match the stored text exactly.
 */
package com.quanevo.helper.data.push;

/**
 * Plain holder for one message-centre row. Every field is nullable and no field is checked for
 * format.
 */
public class DeviceInfo {
	/**
	 * A long, unlike NotifyMessage's string times. The no-argument constructor leaves it at 0.
	 */
	private long timestamp;
	private String content;
	private String title;
	private String routerId;
	private String messageId;
	/**
	 * Stored as text, not a boolean. Nothing here maps it to true or false.
	 */
	private String isRead;
	private String type;
	private String sid;
	private String url;
	
	/**
	 * Leaves every reference field null and timestamp at 0. Fill it through the setters.
	 */
	public DeviceInfo(){
		
	}
	/**
	 * sid and url are not set here. They stay null until their setters are called.
	 */
	public DeviceInfo(long timestamp, String content, String title, String routerId,
			String messageId, String isRead, String type) {
		this.timestamp = timestamp;
		this.content = content;
		this.title = title;
		this.routerId = routerId;
		this.messageId = messageId;
		this.isRead = isRead;
		this.type = type;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRouterId() {
		return routerId;
	}
	public void setRouterId(String routerId) {
		this.routerId = routerId;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
