package com.quanevo.helper.Util.api;

import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.RouterState;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope of a server reply: its code and message ("code", "msg"; a missing code is
 * UnInited), and for open-API calls the router app's own code and message ("app_code",
 * "app_msg") beside the payload "app_data".
 */
public class ApiResult {

	/**
	 * These defaults stand for an unparsed reply; code stays UnInited, so isValid() is false.
	 */
	public int code = ResponseCode.UnInited.getCode();
	public String message = "";
	/**
	 * type starts at OK, so a reply without "app_code" passes isAppSuccess() on its code alone.
	 */
	public int type = ResponseCode.OK.getCode();
	public String extra = "";
	public String title = "";
	public JSONObject json;

	public ApiResult() {
	}

	public ApiResult(JSONObject json) {
		this.json = json;
		// A null reply keeps every default, and json stays null.
		if (json == null) {
			return;
		}
		code = json.optInt("code", ResponseCode.UnInited.getCode());
		message = json.optString("msg", "");
		type = json.optInt("app_code", ResponseCode.OK.getCode());
		extra = json.optString("app_msg", "");
		title = json.optString("title", "");
	}

	public boolean isSuccess() {
		return code == ResponseCode.OK.getCode();
	}

	/** A parsed reply that carries a code. */
	public boolean isValid() {
		return code != ResponseCode.UnInited.getCode();
	}

	public boolean isError() {
		return !isValid();
	}

	/** False when the server refused the session's token. */
	public boolean isAuthorized() {
		// An unparsed result (UnInited) counts as authorized; only the two token codes do not.
		return code != ResponseCode.TokenError.getCode() && code != ResponseCode.TokenExpire.getCode();
	}

	/** The reply carries a payload beside its envelope: "app_data", or fields of its own. */
	public boolean hasData() {
		if (json == null) {
			return false;
		}
		// A missing "app_data" and a JSON null both fall through to the key scan.
		if (!json.isNull("app_data")) {
			return true;
		}
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			// Any key outside the envelope counts, even one whose value is null or empty.
			String key = keys.next();
			if (!key.equals("code") && !key.equals("msg") && !key.equals("app_code")
					&& !key.equals("app_msg") && !key.equals("app_data") && !key.equals("title")) {
				return true;
			}
		}
		return false;
	}

	/** Both the relay and the router's app accepted the call. */
	public boolean isAppSuccess() {
		return isSuccess() && type == ResponseCode.OK.getCode();
	}

	/**
	 * The plug-in list of a get_app_list reply, "app_list": [{sid, name, icon, status, msg}]; status
	 * 0 off, 1 on, 2 unreachable (msg tells why).
	 */
	public ArrayList<RouterState> getList() {
		// Empty, not null, when there is no reply or no "app_list"; elements that are not objects
		// are skipped.
		ArrayList<RouterState> list = new ArrayList<RouterState>();
		JSONArray apps = json == null ? null : json.optJSONArray("app_list");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			JSONObject app = apps.optJSONObject(i);
			if (app == null) {
				continue;
			}
			RouterState item = new RouterState();
			item.setName(app.optString("sid", ""));
			item.setPassword(app.optString("name", ""));
			item.setAddress(app.optString("icon", ""));
			item.setState(app.optInt("status", 0));
			item.setMessage(app.optString("msg", ""));
			list.add(item);
		}
		return list;
	}

	/**
	 * The routers of a bind_list_30 reply, "data": [{rid, mac, name, online}]; online is 1 or 0,
	 * held back to 0 while currentMac's router is still in its reboot window (RouterInfo.checkReboot).
	 */
	public ArrayList<RouterInfo> parseRouterList(String currentMac) throws JSONException {
		ArrayList<RouterInfo> list = new ArrayList<RouterInfo>();
		JSONArray routers = json == null ? null : json.optJSONArray("data");
		for (int i = 0; routers != null && i < routers.length(); i++) {
			// Unlike getList, a non-object element or a missing "rid" or "mac" throws, and no list
			// is returned.
			JSONObject item = routers.getJSONObject(i);
			RouterInfo router = new RouterInfo();
			router.setRouterId(item.getString("rid"));
			router.setMac(item.getString("mac"));
			router.setName(item.optString("name", ""));
			// The online state comes from getRebootFlag after checkReboot, not straight from the
			// reply's value, so this order matters.
			router.checkReboot(item.optInt("online", 0), currentMac);
			router.setOnline(router.getRebootFlag() == 1);
			list.add(router);
		}
		return list;
	}

	public enum ResponseCode {
		OK(0), ALREADYBIND(201), UNONLINE(202), RouterNotOnline(203), TokenError(401), TokenExpire(402),
		/**
		 * UnInited marks a result that never got a code.
		 */
		Undefined(-2), UnInited(-3);

		private final int code;

		ResponseCode(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
