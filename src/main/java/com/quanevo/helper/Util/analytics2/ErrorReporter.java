/*
 * Sends an "error_code" event to the analytics service for a failed request result. For a JSON
 * object it reports its "code" field. For an HTTP response it reports the status line code. Null,
 * JSON arrays and plain strings send nothing.
 */
package com.quanevo.helper.Util.analytics2;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorReporter {

    public static void reportErrorCode(Context context, Object result) {
    	if (result == null) return;
    	Map<String, String> map = new HashMap<String, String>();
    	if (result instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject)result;
			// A missing or JSON-null "code" is reported as -3; for example {"msg":"x"} sends code
			// "-3".
			int errorCode = jsonObject.isNull("code") ? -3 : jsonObject.optInt("code");
			 map.put("code", String.valueOf(errorCode));
			 MobclickAgent.onEvent(context, "error_code", map);
		} else if (result instanceof JSONArray) {
		} else if (result instanceof String) {
		} else if (result instanceof HttpResponse){
			HttpResponse httpResponse = (HttpResponse)result;
			if (httpResponse != null ) {
				// The status code is sent as text, for example "500".
				map.put("code", new StringBuilder().append(httpResponse.getStatusLine().getStatusCode()).toString());
				 MobclickAgent.onEvent(context, "error_code", map);
			}
		}
    	
    }

}
