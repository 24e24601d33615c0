package com.quanevo.standin;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of sign-in, phone registration and SMS codes. Sign-in accepts only the accounts
 * in the state: by e-mail and password, or by phone number and password or the SMS code last
 * sent to that number ("sms_codes", used once). A number with no account that signs in with its
 * code becomes a new account (phone registration). Refusals use code 303 of the app's table.
 */
class LoginRoutes {

	private static final Random random = new Random();

	static void register(final StandInServer server) {
		server.route("/index.php", call -> {
			if (!"auth".equals(call.param("a"))) {
				return null;
			}
			JSONObject account = find(server, "email", call.param("email"));
			if (account == null || !account.getString("password").equals(call.param("password"))) {
				return StandInServer.reply(303, "Wrong account or password");
			}
			return session(server, account);
		});
		server.route("/mapi.php", call -> {
			String mobile = call.param("mobile");
			if ("send_mobile_code".equals(call.param("a"))) {
				if (mobile == null || !mobile.matches("1\\d{10}")) {
					return StandInServer.reply(10001, "Enter a valid phone number");
				}
				String code = String.valueOf(100000 + random.nextInt(900000));
				codes(server).put(mobile, code);
				return StandInServer.ok();
			}
			if (!"login".equals(call.param("a"))) {
				return null;
			}
			String regcode = call.param("regcode");
			JSONObject account = find(server, "phone", mobile);
			boolean byCode = regcode != null && regcode.equals(codes(server).optString(mobile, null));
			if (!byCode && (account == null || !account.getString("password").equals(regcode))) {
				return StandInServer.reply(303, "Wrong account or password");
			}
			codes(server).remove(mobile);
			if (account == null) {
				account = newAccount(server, mobile);
			}
			return session(server, account).put("name", account.getString("name"));
		});
	}

	private static JSONObject session(StandInServer server, JSONObject account) throws Exception {
		return StandInServer.ok().put("token", server.signIn(account)).put("uid", account.getString("uid"))
				.put("expire", server.state().optInt("session_expire"));
	}

	private static JSONObject find(StandInServer server, String key, String value) {
		JSONArray accounts = server.state().optJSONArray("accounts");
		for (int i = 0; value != null && i < accounts.length(); i++) {
			if (value.equalsIgnoreCase(accounts.optJSONObject(i).optString(key))) {
				return accounts.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject codes(StandInServer server) throws Exception {
		return server.state().getJSONObject("sms_codes");
	}

	private static JSONObject newAccount(StandInServer server, String mobile) throws Exception {
		JSONArray accounts = server.state().getJSONArray("accounts");
		int uid = 10001;
		for (int i = 0; i < accounts.length(); i++) {
			uid = Math.max(uid, accounts.getJSONObject(i).getInt("uid") + 1);
		}
		JSONObject account = new JSONObject().put("uid", String.valueOf(uid)).put("name", mobile).put("email", "")
				.put("phone", mobile).put("password", "").put("tokens", new JSONArray()).put("routers", new JSONArray())
				.put("push_token", "");
		accounts.put(account);
		return account;
	}
}
