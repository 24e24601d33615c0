/*
 * Turns a back-home report into a list of DeviceItem rows with display text. load reads the
 * device_list groups and formats each row's last-seen and status text from its HHMM times and the
 * message act time. mergeDevices then rewrites current-day rows whose MAC also appears in an
 * earlier group, and subtractDevices drops those matched earlier rows. Most formatters read
 * actTime from the shared message, so it must be set before load runs. All text pieces come from
 * string resources through QuanevoApplication's app context.
 */
package com.quanevo.helper.data.push;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses device presence history. Times arrive as HHMM integers, for example 1435 means 14:35, and
 * -1 means unknown. The message's act time is a millisecond timestamp used as "now".
 */
public class DeviceList extends NotifyContent{

	/**
	 * Holds DeviceItem objects: current-day rows first, then earlier-day rows whose MAC had no
	 * current-day match. It stays null until load succeeds.
	 */
	private ArrayList devices;
	private String name;
	private String mac;
	private String onlineTime;
	private String offlineTime;
	
	
	public DeviceList(NotifyMessage message) { 
		super(message);
	}

	public ArrayList getDevices(){
		return devices;
	}
	
	/**
	 * The first group in device_list describes the current day. Later groups describe the day
	 * before, so their dates are act time minus DAY_NEXT. Earlier-day entries are kept only when a
	 * time is at least 2000, that is, 20:00 or later. The result is the current-day list enriched
	 * with matching earlier entries, followed by the earlier-only entries.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	protected NotifyContent load() {
		String trans = this.message.getTransData();
		String actTime = this.message.getActTime();
		try {
			// Malformed JSON throws here. A non-array group or a non-object entry throws at the
			// casts below. The catch turns any of these into a null result.
			JSONObject jsonObj = new JSONObject(trans);
			if(jsonObj != null) {
				offlineTime = jsonObj.optString("m_offline_time", "");
				onlineTime = jsonObj.optString("m_online_time", "");
				mac = jsonObj.optString("m_device_mac", "").toUpperCase();
				name = jsonObj.optString("m_device_name" ,"");
				ArrayList sevenDevicelists = new ArrayList();
				ArrayList otherDevicelists = new ArrayList();
				DeviceItem deviceitem = null;
				// isNull is true both for a missing key and for a JSON null. Either case leaves
				// both lists empty, so devices ends up an empty list.
				if(!jsonObj.isNull("device_list")){
					JSONArray deviceLists = jsonObj.getJSONArray("device_list");
					if(deviceLists != null && deviceLists.length() >0){  
						for(int i = 0; i < deviceLists.length();i++){
							// Each group is itself an array of device objects, and group index 0
							// is the current day.
							JSONArray temp = (JSONArray)deviceLists.get(i);
							if(temp != null && temp.length() >0){
								for(int j = 0;j<temp.length(); j++){
									JSONObject tempJSON = (JSONObject)temp.get(j);
									// Missing numeric keys default to -1, the unknown marker that
									// the formatters test for.
									int doubt = tempJSON.optInt("is_doubt", -1);
									int onTime = tempJSON.optInt("online_time", -1);
									int offTime = tempJSON.optInt("offline_time", -1);
									int isOnline = tempJSON.optInt("is_online", -1);
									String name = tempJSON.optString("device_name","");
									// Upper-casing here makes the MAC equality checks in
									// mergeDevices and subtractDevices ignore letter case.
									String mac = tempJSON.optString("device_mac", "").toUpperCase();
                                    deviceitem = new DeviceItem(name, offTime, mac, isOnline, doubt,  onTime);
                                    if (i == 0) {
                                        // Only rows with is_doubt equal to 0 get status text. Any
                                        // other value, including the -1 default, leaves statusText
                                        // null.
                                        if (doubt == 0) {
                                            deviceitem.setStatusText(formatOfflineSince(onTime, offTime));
                                        }
                                        deviceitem.setLastSeenText(formatLastSeen(onTime, offTime, 0));
                                        sevenDevicelists.add(deviceitem);
                                    } else {
                                        if (onTime >= 2000 || offTime >= 2000) {
                                            if (doubt == 0){
                                                deviceitem.setStatusText(formatOfflineSince(onTime, offTime));
                                            }
                                            // DAY_NEXT moves the date one day back, so the text
                                            // carries the previous day's date.
                                            deviceitem.setLastSeenText(formatLastSeen(onTime, offTime, DAY_NEXT));
                                            otherDevicelists.add(deviceitem);
                                        }
                                    }
								}
							}
						}
					}
				}
				
				// The order of these two calls matters, because subtractDevices mutates
				// otherDevicelists.
				ArrayList results = mergeDevices(sevenDevicelists,otherDevicelists);
				ArrayList results_extra = subtractDevices(sevenDevicelists,otherDevicelists);
				// Earlier-only rows are appended after the current-day rows, so current-day rows
				// always lead the list.
				results.addAll(results_extra);
				this.devices = results;
			}
			// Returns this even when device_list is absent. Only an exception makes the result
			// null.
			return this;
		} catch (Exception e) {
			System.out.println("----------------");
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * For each current-day row, removes in place the first earlier-day row with the same MAC; the
	 * break stops after one removal, so a MAC repeated in the earlier groups keeps its later
	 * copies. getMac is non-null here because load builds every MAC from optString with an empty
	 * default. Returns the same list object it received.
	 */
	private ArrayList subtractDevices(ArrayList sevenDevicelists,ArrayList otherDevicelists) {
		for(int i = 0; i < sevenDevicelists.size(); i++){
			String tempmac = ((DeviceItem)sevenDevicelists.get(i)).getMac();
			for(int j = 0 ;j<otherDevicelists.size(); j++){
				String otherMac = ((DeviceItem)otherDevicelists.get(j)).getMac();
				if(tempmac.equals(otherMac)){
					otherDevicelists.remove(j);
					break;
				}
			}
		}
		return otherDevicelists;
	}

	/**
	 * For each earlier-day row, every current-day row with the same MAC gets its lastSeenText
	 * replaced by formatNextTime and, when is_doubt is 0, its statusText replaced by formatStatus.
	 * If a MAC repeats in the earlier list, the last match wins. An empty current-day list comes
	 * back untouched, so earlier rows reach the result only through subtractDevices.
	 */
	private ArrayList mergeDevices(ArrayList sevenDevicelists,ArrayList otherDevicelists) {
		if(sevenDevicelists.size() == 0){
			return sevenDevicelists;
		}
		if(otherDevicelists.size() != 0){
				for(int i = 0; i < otherDevicelists.size(); i++){
					String otherMac = ((DeviceItem)otherDevicelists.get(i)).getMac();
					for(int j = 0 ;j<sevenDevicelists.size(); j++){
						String sevenMac = ((DeviceItem)sevenDevicelists.get(j)).getMac();
						if(otherMac.equals(sevenMac)){
							int onTime = ((DeviceItem)sevenDevicelists.get(j)).getOnlineTime();
							int offTime = ((DeviceItem)sevenDevicelists.get(j)).getOfflineTime();
							int onTimeY = ((DeviceItem)otherDevicelists.get(i)).getOnlineTime();
							int offTimeY = ((DeviceItem)otherDevicelists.get(i)).getOfflineTime();
							// Argument order matters here. formatNextTime and formatStatus treat
							// their first pair as the current-day times and their Next pair as the
							// earlier-day times.
							String lastString = formatNextTime(onTime, offTime, onTimeY, offTimeY);
							((DeviceItem)sevenDevicelists.get(j)).setLastSeenText(lastString);
							if(((DeviceItem)sevenDevicelists.get(j)).getDoubt() == 0){
								String re = formatStatus(onTime, offTime, onTimeY, offTimeY);
								((DeviceItem)sevenDevicelists.get(j)).setStatusText(re);
							}
						}
					}
				}
		}
		return sevenDevicelists;
	}
	
	/**
	 * 
	 * @param onTime 在线时间
	 * @param offTime 离线时间
	 * @param offset 相对时间戳的偏移（毫秒）
	 */
	private String formatLastSeen(int onTime,int offTime,long offset){
		// The act time must be a numeric millisecond string, or parseLong throws. Example: onTime 905
		// with offset 0 gives today's date followed by "09:05".
		String tempActTime = this.message.getActTime();
		long tempActTimeL = Long.parseLong(tempActTime);
		// A known online time wins. With only an offline time, the clock part is fixed at 00:00.
		// With neither, the text_earlier string is returned and offset is ignored.
		if(onTime != -1){
			return new StringBuilder()
				.append(CommonUtil.formatDate((tempActTimeL-offset), QuanevoApplication.getAppContext().getString(R.string.text_mm_dd)))
				.append(padHour(onTime))
				.append(":")
				.append(padMinute(onTime)).toString();
		}else if(onTime == -1 && offTime != -1){
			return new StringBuilder()
				.append(CommonUtil.formatDate((tempActTimeL-offset), QuanevoApplication.getAppContext().getString(R.string.text_mm_dd)))
				.append("00")
				.append(":")
				.append("00").toString();
			
		}else if(onTime == -1 && offTime == -1){
			return QuanevoApplication.getAppContext().getString(R.string.text_earlier);
		}else{
			return QuanevoApplication.getAppContext().getString(R.string.text_earlier);
		}
	}
	
	/**
	 * Milliseconds in one day (24 × 60 × 60 × 1000), subtracted from the act time to date
	 * earlier-day rows.
	 */
	private final static long DAY_NEXT = 86400000; 
	//私有方法
	private String formatOfflineSince(int onTimeY,int offTimeY){
		String tempActTime = this.message.getActTime();
		// Picks the start of the span: the online time if known, otherwise midnight (0) when only
		// the offline time is known. formatClockSpan ends the span at the act time's clock when
		// offTimeY is -1. With both times unknown, text_over_two_days is returned.
		if(onTimeY != -1){
			//上次在线时间和上次离线时间格式化
			return formatClockSpan(tempActTime,onTimeY,offTimeY);
		}else if(onTimeY == -1 && offTimeY != -1){
			return formatClockSpan(tempActTime,0,offTimeY);
		}else if(onTimeY == -1 && offTimeY == -1){
			return QuanevoApplication.getAppContext().getString(R.string.text_over_two_days);
		}else{
			return QuanevoApplication.getAppContext().getString(R.string.text_over_two_days);
		}
	}
	
	/**
	 * Adds the earlier span (onTimeY to offTimeY) to the span from onTimeT to the act time's
	 * clock, subtracting hours and minutes separately and then combining them. Example: onTimeY
	 * 2200, offTimeY -1, onTimeT 700 and a clock of 09:15 give (24-22+9-7)*60 + 15 = 255, printed
	 * as 4, text_hour, 15, text_minutes.
	 */
	private String formatOnlineDuration(int onTimeY,int offTimeY,int onTimeT,String nowTime){
		int offlineY = 0;
		int onOffY = 0;
		// 2400 treats an unknown end as the end of that day.
		if(offTimeY == -1){
			offlineY = 2400;
		}else{
			offlineY = offTimeY;
		}
		int onTimeTHour = Integer.parseInt(CommonUtil.formatTimestampString(nowTime, "H"));
		int onTimeTMinute = Integer.parseInt(CommonUtil.formatTimestampString(nowTime, "m"));
		onOffY = (offlineY/100-onTimeY/100+onTimeTHour-onTimeT/100)*60+(offlineY%100-onTimeY%100+onTimeTMinute-onTimeT%100);
		Log.d("Times","offlineY="+offlineY+"onTimeY="+onTimeY+"onTimeT="+onTimeT+"onTimeTHour="+onTimeTHour);
		int hour = onOffY/60;
		int minute = onOffY%60;
		// Under one hour, only the minutes are shown.
		if(hour <= 0){
			return new StringBuilder().append(minute).append(QuanevoApplication.getAppContext().getString(R.string.text_minutes)).toString();
		}else{
			return new StringBuilder().append(hour).append(QuanevoApplication.getAppContext().getString(R.string.text_hour)).append(minute).append(QuanevoApplication.getAppContext().getString(R.string.text_minutes)).toString();
		}
	}
	/**
	 * 合并用
	 */
	private String formatNextTime(int onTimeY,int offTimeY,int onTimeNext,int offTimeNext){
		String tempActTime = this.message.getActTime();
		long tempActTimeL = Long.parseLong(tempActTime);
		// onTimeNext holds the earlier-day online time, dated one day back. Without it, a known
		// current-day online time gives today's date at 00:00, and no online time on either day
		// gives yesterday's date at 00:00.
		if(onTimeNext != -1){
			//下次上网时间格式化
			return new StringBuilder()
							.append(CommonUtil.formatDate((tempActTimeL - DAY_NEXT), QuanevoApplication.getAppContext().getString(R.string.text_mm_dd)))
							.append(padHour(onTimeNext))
							.append(":")
							.append(padMinute(onTimeNext)).toString();
			
		}else if(onTimeNext == -1 && onTimeY != -1){
			return new StringBuilder()
						.append(CommonUtil.formatDate(tempActTimeL, QuanevoApplication.getAppContext().getString(R.string.text_mm_dd)))
						.append("00")
						.append(":")
						.append("00").toString();
			
		}else if(onTimeNext == -1 && onTimeY == -1){
			return new StringBuilder()
					.append(CommonUtil.formatDate((tempActTimeL - DAY_NEXT), QuanevoApplication.getAppContext().getString(R.string.text_mm_dd)))
					.append("00")
					.append(":")
					.append("00").toString();
			
		}else{
			return CommonUtil.formatTimestampString(tempActTime, "M月d日 HH:mm");
		}
	}

	/**
	 * Two-digit minute part of an HHMM value: 905 gives "05" and 1435 gives "35".
	 */
	private String padMinute(int onTime) {
		return onTime % 100 < 10 ? "0"+onTime%100 : String.valueOf(onTime % 100);
	}

	/**
	 * Two-digit hour part of an HHMM value: 905 gives "09" and 1435 gives "14".
	 */
	private String padHour(int onTime) {
		return  onTime/100 < 10 ?"0"+onTime/100 : String.valueOf(onTime / 100);
	}

	/**
	 * 具体设备当前状态的格式化函数
	 * @param onTimeY 有可能没有上次在线时间
	 */
	private String formatStatus(int onTimeY,int offTimeY,int onTimeNext,int offTimeNext){
		String tempActTime = this.message.getActTime();
		long tempActTimeL = Long.parseLong(tempActTime);
		//首先不知道有没有上次上网时间，其次不知道有没有下次上网时间
		if(onTimeNext != -1 && offTimeNext != -1 && offTimeY != -1 && onTimeY != -1){
			return formatInterval(onTimeY,offTimeY,onTimeNext,offTimeNext);
		}else if(onTimeNext != -1 && offTimeY == -1 && onTimeY != -1){
			return formatOnlineDuration(onTimeNext,offTimeNext,onTimeY,tempActTime);
		}else if(onTimeNext == -1 && onTimeY != -1){
			//上次上网时间格式化
			return formatOfflineSince(onTimeY,offTimeY);
		}else{
			//未知
			return QuanevoApplication.getAppContext().getString(R.string.text_over_two_days);
		}
	}
	
	/**
	 * 计算两段在线时间的总时长
	 */
	private String formatInterval(int onTimeY,int offTimeY,int onTimeNext,int offTimeNext) {
		int offlineY = offTimeY;
		int onOffY = 0;
		int offlineNext = offTimeNext;
		int onTimeNextY = onTimeNext;
		// Negative minute differences are absorbed once the hour part is multiplied out. Example:
		// current 800-930 and earlier 2100-2330 give (2+1)*60 + (30+30) = 240, that is 4 hours and
		// 0 minutes.
		onOffY = (offlineNext/100-onTimeNextY/100+offlineY/100-onTimeY/100)*60+(offlineNext%100-onTimeNextY%100+offlineY%100-onTimeY%100);
		int hour = onOffY/60;
		int minute = onOffY%60;
		if(hour <= 0){
			return new StringBuilder().append(minute).append(QuanevoApplication.getAppContext().getString(R.string.text_minutes)).toString();
		}else{
			return new StringBuilder().append(hour).append(QuanevoApplication.getAppContext().getString(R.string.text_hour)).append(minute).append(QuanevoApplication.getAppContext().getString(R.string.text_minutes)).toString();
		}
	}

	/**
	 * 格式化设备从上线到离线（没有离线时间时到当前时间）的时长
	 * @param tempActTime 时间戳字符串
	 * @param onTimeY 设备在线时间
	 * @param offTimeY 设备离线时间
	 * @return 格式化后的信息
	 */
	private String formatClockSpan(String tempActTime,int onTimeY,int offTimeY) {
		Integer hour;
		Integer minute;
		int offMinuteY = 0;
		int onMinuteY = 0;
		int offHourY = 0;
		int onHourY = 0;
		int dayOnOffY = 0;
		// With no offline time, the span ends at the act time's hour and minute, read through
		// CommonUtil with the patterns H and m.
		if(offTimeY == -1){
			String offHourY_s = CommonUtil.formatTimestampString(tempActTime,"H");
			String offMinuteY_s = CommonUtil.formatTimestampString(tempActTime,"m");
			if(!TextUtils.isEmpty(offMinuteY_s)){
				offHourY = Integer.parseInt(offHourY_s);
			}
			if(!TextUtils.isEmpty(offHourY_s)){
				offMinuteY = Integer.parseInt(offMinuteY_s);
			}
		}else{
			 offMinuteY = offTimeY%100;
	         offHourY = offTimeY/100;
		}
         onMinuteY = onTimeY%100;
         onHourY = onTimeY/100;
         // Example: onTimeY 1435 and offTimeY 1610 give (10-35)+(16-14)*60 = 95, so hour is 1 and
         // minute is 35.
         dayOnOffY = (offMinuteY-onMinuteY)+(offHourY-onHourY)*60;
         hour = dayOnOffY/60;
         minute = dayOnOffY%60;
         Log.d("testTime", new StringBuilder().append(hour).append(QuanevoApplication.getAppContext().getString(R.string.text_hour)).append(minute).append(QuanevoApplication.getAppContext().getString(R.string.text_minutes)).toString());
         if(hour <= 0){
        	 return new StringBuilder().append(minute).append(QuanevoApplication.getAppContext().getString(R.string.text_minutes)).toString();
         }else{
        	 return new StringBuilder().append(hour).append(QuanevoApplication.getAppContext().getString(R.string.text_hour)).append(minute).append(QuanevoApplication.getAppContext().getString(R.string.text_minutes)).toString();
         }
	}
	
}
