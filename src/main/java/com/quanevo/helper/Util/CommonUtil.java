/*
 * Static helpers for input checks, full-width to half-width conversion, display formatting of
 * timestamps and building a token-bearing request query string. The relative time formatter builds
 * on the local-midnight helper and the weekday name table. That table is filled from string
 * resources when the class is first loaded, so the application instance must exist before any
 * member here is touched.
 */
package com.quanevo.helper.Util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.model.AccountStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtil {
	/**
	 * Ordered Sunday first, so a Calendar DAY_OF_WEEK value minus one indexes it directly.
	 */
	public static final String[] weekdayNames={QuanevoApplication.getInstance().getString(R.string.text_sunday),QuanevoApplication.getInstance().getString(R.string.text_monday),QuanevoApplication.getInstance().getString(R.string.text_tuesday),QuanevoApplication.getInstance().getString(R.string.text_wednesday),QuanevoApplication.getInstance().getString(R.string.text_thursday),QuanevoApplication.getInstance().getString(R.string.text_friday),QuanevoApplication.getInstance().getString(R.string.text_saturday)};
	public static boolean isValidEmail(String email){
		// Whole-string match: a letter, then 2 to 15 word characters, "@", 1 to 10 ASCII
		// alphanumerics, a dot, and two or more lowercase letters.
		String regex="\\p{Alpha}\\w{2,15}[@][A-Za-z0-9]{1,10}[.]\\p{Lower}{2,}";
		return email.matches(regex);
	}
	
	public static boolean isValidPhone(String phone){
		// Exactly 11 digits: 13x or 18x, or 15 followed by any digit except 4, then eight more
		// digits.
		Pattern pattern=Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		
		return pattern.matcher(phone).matches();
	}
	static String chineseRegex="[\u4e00-\u9fa5]";
	 static Pattern chinessPattern=Pattern.compile(chineseRegex);
	public static boolean containsChinese(String s){
		// find() rather than matches(), so a single character in the CJK ideograph range is
		// enough.
		return chinessPattern.matcher(s).find();
	}
	
	public static String toHalfWidth(String s){
		char[] c=s.toCharArray();
		for(int i=0;i<c.length;i++){
			
			// The ideographic space has no offset relation to ASCII, so it is mapped to a plain
			// space on its own.
			if(c[i]=='　'){
				c[i]=' ';
			}else if(c[i]>'\uff00'&&c[i]<'\uff5f'){
				
				// Full-width forms sit 65248 above ASCII; for example U+FF21 (full-width A) minus
				// 65248 gives U+0041, "A".
				c[i]=(char)(c[i]-65248);
			}
			
		}
		return new String(c);
		
	}
	
	public static long getTodayStartMillis(){
		// The locale only selects week rules; the fields below use the device's default time zone,
		// so the result is local midnight.
		Calendar calendar=Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	public static String formatRelativeTime(long timestamp){
		long todayStartMillis=getTodayStartMillis();
		// Bounds are strict, so a timestamp exactly at midnight falls into the yesterday branch.
		if(timestamp>todayStartMillis){
			return new SimpleDateFormat("HH:mm").format(new Date(timestamp));
		}else if(timestamp>todayStartMillis-DateUtils.DAY_IN_MILLIS){
			return new StringBuilder().append(QuanevoApplication.getInstance().getString(R.string.text_yesterday)).append(new SimpleDateFormat("HH:mm").format(new Date(timestamp))).toString();
		}else if(timestamp>todayStartMillis-DateUtils.DAY_IN_MILLIS*6){
			SimpleDateFormat sdf=new SimpleDateFormat(" HH:mm");
			Date date= new Date(timestamp);
			Calendar calendar=Calendar.getInstance(Locale.CHINA);
			calendar.setTime(date);
			int day=calendar.get(Calendar.DAY_OF_WEEK);
			
			// DAY_OF_WEEK从1(周日)开始
			return new StringBuilder().append(weekdayNames[day - 1]).append(sdf.format(date)).toString();
		}else{
			return new SimpleDateFormat("M月d日 HH:mm").format(new Date(timestamp));
		}
	
	}
	
	
	public static String formatTimestampString(String timestamp,String format){
			String result = "";
	    	// A null or empty input yields ""; any other text must parse as epoch millis or
	    	// Long.parseLong throws NumberFormatException.
	    	if (!TextUtils.isEmpty(timestamp)) {
				Date date = new Date(Long.parseLong(timestamp));
				result = new SimpleDateFormat(format).format(date);
			}
	    	return result;
	}
    /**
     * 格式化时间
     */
    
    public static String formatDate(long  date, String fmt){
        SimpleDateFormat df = new SimpleDateFormat(fmt);
        return df.format(new Date(date));
    }
    
	/**
	 * 
	 * 通过rid和sid构造带参数的post请求
	 * 
	 */
	public static String buildRequestParams(String rid, String sid) {

		// Values go in exactly as given; for example, rid "5" and sid "9" produce "token=<stored
		// token>&rid=5&sid=9".
		StringBuffer sb = new StringBuffer();
		sb.append("token=");
		sb.append(AccountStore.getInstance().getToken());
		sb.append("&");
		sb.append("rid=");
		sb.append(rid);
		sb.append("&");
		sb.append("sid=");
		sb.append(sid);

		return sb.toString();

	}
	
	
}
