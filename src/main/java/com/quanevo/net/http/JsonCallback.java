package com.quanevo.net.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A callback whose reply is JSON: an object or an array reaches its onSuccess, any other body
 * reaches onFailure.
 */
public class JsonCallback extends StringCallback {

	/**
	 * An object reply arrives through onSuccess(int, JSONObject), which forwards here unless
	 * overridden.
	 */
	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(JSONArray response) {
	}

	@Override
	void deliver(int statusCode, String body) {
		Object parsed;
		try {
			// nextValue reads only the first JSON value, so any text after it is ignored.
			parsed = new JSONTokener(body).nextValue();
		} catch (JSONException e) {
			onFailure(e, body);
			return;
		}
		if (parsed instanceof JSONObject) {
			onSuccess(statusCode, (JSONObject) parsed);
		} else if (parsed instanceof JSONArray) {
			// An array reply reaches onSuccess(JSONArray) without its status code.
			onSuccess((JSONArray) parsed);
		} else {
			// A bare number, string, boolean or JSON null parses without error, but is still
			// refused here.
			onFailure(new JSONException("Not a JSON object or array: " + body), body);
		}
	}
}
