/*
 * Parses the app-upgrade reply: code, msg, need_upgrade and upgrade_info, read afterwards through
 * the getters. Missing or null fields fall back to 0 or "".
 */
package com.quanevo.helper.DAL.task;

import org.json.JSONException;
import org.json.JSONObject;

import com.quanevo.helper.Util.log.Logger;

public class UpgradeTask extends HttpTask {

	public static class UpgradeResult extends ResponseParser {
		private JSONObject json;
		private String message;
		private int code;
		private int needUpgrade;
		private String upgradeInfo;

		public String getUpgradeInfo() {
			return upgradeInfo;
		}

		public int getNeedUpgrade() {
			return needUpgrade;
		}

		@Override
		Integer parse(String body) throws JSONException {
			Logger.logDebug("appupgrade:", body);
			json = new JSONObject(body);
			message = json.isNull("msg") ? "" : json.optString("msg");
			code = json.isNull("code") ? 0 : json.optInt("code");
			// Unlike optInt, getInt throws for a need_upgrade value that is not numeric. HttpTask
			// then reports -1 instead of the parsed code.
			needUpgrade = json.isNull("need_upgrade") ? 0 : json.getInt("need_upgrade");
			upgradeInfo = json.isNull("upgrade_info") ? "" : json.getString("upgrade_info");
			return code;	
		}

		@Override
		void release() {

		}

	}
}
