/*
 * Thin wrappers over org.json reads. The forms that check isNull first give null where org.json
 * would throw or hand back its NULL marker, while getInt, getLong and getBoolean throw
 * JSONException for a missing key or a JSON null alike.
 */
package com.quanevo.helper.UI.view.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from org.json objects. The get forms throw on a missing key but give null for a
 * JSON null; the opt forms never throw.
 */
public class JsonUtil {

	public static int getInt(JSONObject json, String key) throws JSONException {
		return json.getInt(key);
	}

	public static long getLong(JSONObject json, String key) throws JSONException {
		return json.getLong(key);
	}

	public static boolean getBoolean(JSONObject json, String key) throws JSONException {
		return json.getBoolean(key);
	}

	/**
	 * isNull is true for a missing key as well as for JSON null, so both cases return null here
	 * and only a present value is read.
	 */
	public static String getString(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getString(key);
	}

	public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getJSONArray(key);
	}

	/**
	 * JSONArray.isNull also holds for an index past the end, so an out-of-range index gives null
	 * rather than an exception.
	 */
	public static JSONArray getArrayAt(JSONArray array, int index) throws JSONException {
		return array.isNull(index) ? null : array.getJSONArray(index);
	}

	public static String getStringAt(JSONArray array, int index) throws JSONException {
		return array.isNull(index) ? null : array.getString(index);
	}

	public static JSONObject optJSONObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	public static JSONArray optJSONArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}

	/**
	 * Gives 0 when the key is absent or its value cannot be read as a number.
	 */
	public static long optLong(JSONObject json, String key) {
		return json.optLong(key);
	}
}
