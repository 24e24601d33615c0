/*
 * Serializable result of one speed test: id, remark, time, download and upload speed, bandwidth
 * and remark percent. toString lists every field for logging, and time has only a setter.
 */
package com.quanevo.helper.model;

import java.io.Serializable;

public class SpeedTestModel implements Serializable {
	/**
	 * 测试ID
	 */
	private String actId;

	/**
	 * 测速说明
	 */
	private String examRemark;

	/**
	 * 测试时间
	 */
	private String time;
	/**
	 * 下载速度
	 */
	private double downSpeed;

	/**
	 * 上传速度
	 */
	private double upSpeed;

	/**
	 * This has its own getter and setter further down; its unit is not stated here.
	 */
	private double brandWidth;

	@Override
	public String toString() {
		return "SpeedTestModel [actId=" + actId + ", examRemark=" + examRemark
				+ ", time=" + time + ", downSpeed=" + downSpeed + ", upSpeed="
				+ upSpeed + ", brandWidth=" + brandWidth + ", remarkPercent="
				+ remarkPercent + "]";
	}

	/**
	 * Although declared after toString, this field is still part of its output.
	 */
	private int remarkPercent;

	public int getRemarkPercent() {
		return remarkPercent;
	}

	public void setRemarkPercent(int remarkPercent) {
		this.remarkPercent = remarkPercent;
	}

	public double getBrandWidth() {
		return brandWidth;
	}

	public void setBrandWidth(double brandWidth) {
		this.brandWidth = brandWidth;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getExamRemark() {
		return examRemark;
	}

	public void setExamRemark(String examRemark) {
		this.examRemark = examRemark;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getDownSpeed() {
		return downSpeed;
	}

	public void setDownSpeed(double downSpeed) {
		this.downSpeed = downSpeed;
	}

	public double getUpSpeed() {
		return upSpeed;
	}

	public void setUpSpeed(double upSpeed) {
		this.upSpeed = upSpeed;
	}
}
