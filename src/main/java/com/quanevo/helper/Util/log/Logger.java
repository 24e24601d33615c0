/*
 * Routes logging by the debug flag. In debug mode, errors and non-empty debug messages go to
 * logcat. Otherwise errors go to the crash log file and debug messages are dropped. It also pops a
 * dialog for failed server responses while debugging.
 */
package com.quanevo.helper.Util.log;

import android.text.TextUtils;
import android.util.Log;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.DialogFactory;
import com.quanevo.helper.model.ApiConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {
	
	/**
	 * Debug mode is tied to the debugLogging constant.
	 */
	public static boolean debug = ApiConstants.debugLogging;
	
	public static void logError(String tag, String errorLog) {
		// Outside debug mode errors are kept on disk instead of logcat.
		if (debug) {
			Log.e(tag, errorLog);
		} else {
			CrashLogWriter.log(tag, errorLog);
		}
	}
	
	public static void logDebug(String tag, String debugLog) {
		if (debug) 
			if (!TextUtils.isEmpty(debugLog))
				Log.d(tag, debugLog);
	}
	
	/**
	 * Accepts a JSONObject or a JSON string; any exception, including unparsable text, is caught
	 * and only printed.
	 */
	public static void showErrorIfFailed(Object result, String errorMsg) {
		try {
			if (result != null) {
	        	JSONObject responseObj = null;;
	        	if (result instanceof JSONObject) {
	        		responseObj = (JSONObject) result;
	        	} else if (result instanceof String) {
	        		responseObj = new JSONObject((String) result);
	        	} else if ( result instanceof JSONArray){
	        	}
	            int errorCode;
	         	// A missing or null "code" counts as -3, so it is treated as a failure; only code
	         	// 0 suppresses the dialog.
	         	if (responseObj.isNull("code")) {
	        		errorCode = -3;
	        	} else{
	        		errorCode = responseObj.getInt("code");
	        	}
	            if (errorCode != 0 && Logger.debug){
	            	DialogFactory.createDialog(QuanevoApplication.getInstance(), QuanevoApplication.getInstance().getString(R.string.text_log),
	            			errorMsg, QuanevoApplication.getInstance().getString(R.string.text_ensure), null, -1)
	            			.show();	
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
