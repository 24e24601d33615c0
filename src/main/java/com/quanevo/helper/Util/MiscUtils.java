/*
 * Stateless helpers for dp-to-pixel conversion, clock and elapsed-time text, remaining-time text
 * and a connectivity check. The time texts take their words from string resources of the
 * application context.
 */
package com.quanevo.helper.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.log.Logger;

public class MiscUtils {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 格式化时间 小时 分钟 1 ：0:01 11 ：0:11 111 ：1:11 1110 ：11:10
	 * 
	 * @param s
	 * @return
	 */
	public static String formatClock(String s) {
		String result = "";
		// Null, empty, or input of five or more characters returns "".
		if (s != null && !"".equals(s)) {

			if (s.length() == 1) {
				result = "0:0" + s;
			} else if (s.length() == 2) {
				result = "0:" + s;
			} else if (s.length() == 3) {
				String first = s.substring(0, 1);
				String two = s.substring(1, 3);
				Logger.logDebug("3==>", first + " :" + two);
				result = first + ":" + two;
			} else if (s.length() == 4) {
				String first = s.substring(0, 2);
				String two = s.substring(2, 4);
				Logger.logDebug("4==>", first + " :" + two);
				result = first + ":" + two;
			}
		}
		return result;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Returns true as soon as any listed network reports CONNECTED, not only the active
			// network.
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static String formatTimeAgo(long timePeriod) {
		String result = "";
		// timePeriod is in seconds since the epoch and is converted to milliseconds before
		// subtracting.
		long ago = System.currentTimeMillis() - timePeriod * 1000;
		if (ago < 60000) {
			result = QuanevoApplication.getAppContext().getString(R.string.text_just);
		} else if (ago > (24 * 60 * 60 * 1000)) {
			result = (ago / (24 * 60 * 60 * 1000))
					+ QuanevoApplication.getAppContext().getString(R.string.text_days_ago);
		} else if (ago > (60 * 60 * 1000)) {
			result = (ago / (60 * 60 * 1000))
					+ QuanevoApplication.getAppContext().getString(R.string.text_hours_ago);
		} else if (ago > (60 * 1000)) {
			result = (ago / (60 * 1000))
					+ QuanevoApplication.getAppContext().getString(R.string.text_minutes_ago);
		} 
		return result;
	}
	public static String formatRemainingTime(long timePeriod) {
		String result = "";
		// timePeriod is in seconds and no field is zero-padded. For example, 3725 gives hour 1,
		// minutes 2, seconds 5, shown as "1:2:5". Exactly 60 falls to the last branch as
		// "00:00:60".
		if(timePeriod>=3600){
			int hour = (int) (timePeriod/3600);
			int minus = (int) (timePeriod%3600/60);
			int sec = (int) (timePeriod%3600%60);
					  result = QuanevoApplication.getAppContext().getString(R.string.text_remaining) + " " +hour+":"+minus+":"+sec;
		}else if (timePeriod>60) {
			int minus = (int) (timePeriod/60);
			int sec = (int) (timePeriod%60);
			      result = QuanevoApplication.getAppContext().getString(R.string.text_remaining)  + " 00:" +minus+":"+sec;
		}else {
			     result = QuanevoApplication.getAppContext().getString(R.string.text_remaining)  + " 00:00:" +timePeriod;
		}
		return result;
	}
	
}
