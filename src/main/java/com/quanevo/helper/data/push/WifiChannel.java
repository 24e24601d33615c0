/*
 * Reads a Wi-Fi channel report from transData into the current and recommended channel numbers.
 * Each is -1 when its key is missing or not numeric.
 */
package com.quanevo.helper.data.push;

import org.json.JSONObject;

public class WifiChannel extends NotifyContent{
	private int currentChannel;
	private int recommendedChannel;
	
	public WifiChannel(NotifyMessage msg) {
		super(msg);
	}
	/**
	 * Returns null on malformed transData, and this otherwise.
	 */
	@Override
	protected NotifyContent load() {
		//	transData={"channel_current":6,"channel_recommend":9} 
		String trans = this.message.getTransData();
		try {
			JSONObject jsonObj = new JSONObject(trans);
			if(jsonObj != null) {
				currentChannel = jsonObj.optInt("channel_current",-1);
				recommendedChannel = jsonObj.optInt("channel_recommend",-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// super.load returns this, so a successful parse yields this instance itself.
		return super.load();
	}
}
