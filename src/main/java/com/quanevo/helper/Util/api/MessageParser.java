package com.quanevo.helper.Util.api;

import com.quanevo.helper.data.push.DeviceInfo;
import com.quanevo.helper.data.push.NotifyMessage;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
	
	private static MessageParser instance = null;
	
	private MessageParser()
	{
		
	}
	
	public static MessageParser getInstance()
	{
		if(null == instance)
		{
			synchronized(MessageParser.class)
			{
				if(null == instance)
				{
					instance = new MessageParser();
				}
			}
		}
		
		return instance;
	}

	/**
	 * @param message 消息JSON对象
	 */
	public Object parseMessage(JSONObject message) {
		if (message == null || message.isNull("message")) {
			return null;
		}

		try {
			JSONObject json = message.getJSONObject("message");
			return new NotifyMessage(json.getString("content"), json.getString("createtime") + "000",
					json.getString("is_read"), json.getString("mid"),
					json.getString("part_date"), json.getString("rank"),
					json.getString("rid"), json.getString("title"),
					json.getString("trans_data"), json.getString("type"),
					json.getString("uid"), json.getString("updatetime"),
					json.getString("act_time") + "000");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return null;
	}

	public Object parseMessageList(JSONObject result) {
        ArrayList<DeviceInfo> deviceInfos = null;

        if(result.isNull("msg"))
            return deviceInfos;

		try {
			deviceInfos = new ArrayList<DeviceInfo>();
			final JSONObject messages = result.getJSONObject("msg");
			final Iterator keys = messages.keys();
			while(keys.hasNext()) {
				final String key = (String) keys.next();
				final JSONObject msg = (JSONObject) messages.get(key);
				if(msg == null) {
					continue;
				}

				final String createTime = msg.optString("createtime", "") + "000";
                final DeviceInfo deviceInfo = new DeviceInfo(Long.parseLong(createTime), msg.optString("content", ""), msg.getString("title"), msg
                        .getString("rid"), msg.getString("mid"), msg.getString("is_read"), msg.getString("type"));
                deviceInfo.setSid(msg.optString("sid", ""));
                deviceInfo.setUrl(msg.optString("url", ""));
				deviceInfos.add(deviceInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfos;
	}
}
