/*
 * Dispatches a NotifyMessage to the parser for its type and returns the result as a plain Object,
 * so callers must check the runtime type. parse turns the type string into an int and maps it
 * through NotifyType.fromCode. It then either calls a NotifyContent subclass's load or builds a
 * result directly from the JSON. getInstance lazily creates the one shared instance, which holds
 * no other state.
 */
package com.quanevo.helper.data.push;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyParser {
	
	private static NotifyParser instance = null; 
	
	private NotifyParser(){
	}
	
	
	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static NotifyParser getInstance() {
		if (NotifyParser.instance == null) { 
			synchronized (NotifyParser.class) { 
				if (NotifyParser.instance == null) {
					NotifyParser.instance = new NotifyParser();
				}
			}
		} 
		return NotifyParser.instance;
	}
	
	/**
	 * Returns null for a null message and whenever the chosen parser fails. It also returns null
	 * for codes 33, 32 and 25, whose cases leave ret unset.
	 */
	public Object parse(NotifyMessage msg){
		Object ret = null ; 
		if(msg != null){
			// 按消息类型调用不同的解析函数
            int typeCode;
            try {
                typeCode = Integer.parseInt(msg.getType());
            } catch (NumberFormatException e) {
                return null;
            }
            // A non-numeric type, or a code with no enum constant (fromCode returns null), yields
            // null.
            NotifyMessage.NotifyType type = NotifyMessage.NotifyType.fromCode(typeCode);
            if (type == null) {
                return null;
            }
            switch(type){
            	case NOTIFY_ANNOUNCEMENT :   	//公告
            	case NOTIFY_NEWS:				//精彩呈现
            	case NOTIFY_DOWNLOAD_LINK :  	//下载连接点
            		// Codes 11, 12 and 13 share one payload shape, and all three become a
            		// LinkNotice.
            		ret = new LinkNotice(msg).load();
            		break;
            	case NOTIFY_BACK_HOME_REPORT :
            		ret = parseDeviceList(msg);
            		break;
            	case NOTIFY_CLOSE_WIFI :     	//定时关Wi-Fi
            		ret = parseDndSchedule(msg);
            		break;
            	case NOTIFY_DIV_SPEED_UP :    	//设备优先上网
            		ret = parseNewDevice(msg);
            		break;
            	case NOTIFY_PLUG_UPGRADE :     	//插件升级通知
            		break;
            	case NOTIFY_QUESTION_DIV :   	//连接异常诊断消息
            		ret = parseConnectEvent(msg);
            		break;
            	case NOTIFY_ROM_UPGRADE:      	//ROM升级通知
            		ret = parseRomUpgrade(msg);
            		break;
            	case NOTIFY_APP_UPGRADE :   	//APP升级通知
            		break;  
            	case NOTIFY_WIFI_CHANNEL :     	//WIFI信道优化结果
            		ret = parseWifiChannel(msg);
            		break; 
            	case NOTIFY_STEAL_WIFI:
        		    break;
            	default:
            		break;
            }
		}
		return ret;
	}
	
	/**
	 * Expects transData to be a JSON object. Missing version or changelog become empty strings.
	 * Malformed JSON yields null.
	 */
	private Object parseRomUpgrade(NotifyMessage msg) {
		Object ret = null ;
		String trans = msg.getTransData(); 
		try{
			JSONObject jsonObj = new JSONObject(trans);
			String version = jsonObj.optString("version", "");
			String desc = jsonObj.optString("changelog", "");
			ret  = new RomUpgradeMessage(version,desc);
		}catch (JSONException e) {
			Log.e("EXCEPTION", "parseRomUpgrate");
			e.printStackTrace();
		}
		return ret;
	}


	private Object parseWifiChannel(NotifyMessage msg) {
		//	transData={"channel_current":6,"channel_recommend":9} 
		Object ret = null ;
		WifiChannel wifichannel = new WifiChannel(msg);
		ret = wifichannel.load();
		return ret;
	}


	/**
	 * Builds a NewDevice from three optional keys. A missing or JSON-null finish_time becomes -1,
	 * and a missing MAC or name becomes an empty string. A present value that getLong or getString
	 * cannot convert throws JSONException, which is logged and yields null. The MAC keeps its
	 * original letter case here.
	 */
	private Object parseNewDevice(NotifyMessage msg) {
		Object ret = null ;
		String trans = msg.getTransData();
		try {
			JSONObject jsonObj = new JSONObject(trans); 
			long finishTime;
			String deviceMac;
			String deviceName;
			if(jsonObj.isNull("finish_time")){
				finishTime = -1;
			}else{
				finishTime = jsonObj.getLong("finish_time");
			}
			if(jsonObj.isNull("device_mac")){
				deviceMac = "";
			}else{
				deviceMac = jsonObj.getString("device_mac");
			}
			if(jsonObj.isNull("device_name")){
				deviceName = "";
			}else{
				deviceName = jsonObj.getString("device_name");
			}
			NewDevice newdev = new NewDevice(deviceMac, deviceName,finishTime); 
			ret = newdev ;
		}catch (JSONException e) { 
				Log.e("EXCEPTION", "parseNewdevReport");
				e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns whatever load returns: this instance, or null on malformed JSON.
	 */
	private Object parseDndSchedule(NotifyMessage msg) {
		DndSchedule ret_obj = new DndSchedule(msg);
		return ret_obj.load();
	}

	private Object parseConnectEvent(NotifyMessage msg) {
		ConnectEvent ret_obj = new ConnectEvent(msg);
		return ret_obj.load();
	}

	/**
	 * 从NotifyMessage的transData解析出DeviceList
	 * @param msg 包含设备列表信息的消息
	 * @return 返回解析结果
	 */
	private NotifyContent parseDeviceList(NotifyMessage msg){
		NotifyContent ret_obj = null;
		DeviceList devicelist = new DeviceList(msg);
		ret_obj = devicelist.load();
		return ret_obj;
	}


}
