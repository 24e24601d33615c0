/*
 * Serializable record of one speed-up item with its name, remaining and total time, status, item
 * id and icon, all set through the constructor. Afterwards only timeOver and status can change.
 * toString labels three fields with underscore names, time_over, time_total and item_id, that
 * differ from the field names.
 */
package com.quanevo.helper.model;

import java.io.Serializable;

/**
 * 单项提速
 */
public class SingleAddSpeedModel implements Serializable {
	private String name;
	private int timeOver;
	private int timeTotal;
	private int status;
	private String itemId;
	private int icon;

	public String getName() {
		return name;
	}

	public int getTimeOver() {
		return timeOver;
	}

	public void setTimeOver(int timeOver) {
		this.timeOver = timeOver;
	}

	public int getTimeTotal() {
		return timeTotal;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getItemId() {
		return itemId;
	}

	public int getIcon() {
		return icon;
	}

	public SingleAddSpeedModel(String name, int timeOver, int timeTotal,
			int status, String item_id, int icon) {
		this.name = name;
		this.timeOver = timeOver;
		this.timeTotal = timeTotal;
		this.status = status;
		this.itemId = item_id;
		this.icon = icon;
	}

	@Override
	public String toString() {
		return "SingleAddSpeedModel [name=" + name + ", time_over=" + timeOver
				+ ", time_total=" + timeTotal + ", status=" + status
				+ ", item_id=" + itemId + ", icon=" + icon + "]";
	}

}
