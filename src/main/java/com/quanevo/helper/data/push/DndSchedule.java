package com.quanevo.helper.data.push;

import org.json.JSONObject;

/**
 * Schedule for turning Wi-Fi off and on again. Each hour or minute is -1 when its key is absent.
 */
public class DndSchedule extends NotifyContent {

	private String action;
	private int openHour;
	private int openMinute;
	private int closeHour;
	private int closeMinute;
	
	
	public DndSchedule(NotifyMessage message) {
		super(message);
	}
	
	/**
	 * Returns null if transData is not valid JSON. Otherwise it returns this, even when every key is
	 * missing.
	 */
	@Override
	protected NotifyContent load() {
		String trans = this.message.getTransData();
		try {
			JSONObject jsonObj = new JSONObject(trans);
			action = jsonObj.optString("action", "");
			openHour = jsonObj.optInt("open_hour", -1);
			openMinute = jsonObj.optInt("open_min", -1);
			closeHour = jsonObj.optInt("close_hour" ,-1);
			closeMinute = jsonObj.optInt("close_min", -1); 
			return this;
		} catch (Exception e){
			return null;
		}
		
	}
	
	 
	
}
