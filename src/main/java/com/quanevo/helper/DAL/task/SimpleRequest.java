/*
 * Parses a plain reply of "msg" and "code". A missing or null code counts as 0, and the code
 * becomes the HttpTask status, so a code of 410 causes a retry.
 */
package com.quanevo.helper.DAL.task;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRequest extends HttpTask {

	public static class SimpleResult extends ResponseParser {
		private String message;
		private int code;

		@Override
		Integer parse(String body) throws JSONException {
			JSONObject json = new JSONObject(body);
			message = json.isNull("msg") ? "" : json.optString("msg");
			// optInt also gives 0 for a code that is not numeric.
			code = json.isNull("code") ? 0 : json.optInt("code");
			return code;
		}

		@Override
		void release() {
		}

	}
}
