package com.quanevo.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of the cloud account: binding the phone to the account's routers, sign-out,
 * the unread count, the phone plug-in upgrade, crash logs and the push token.
 */
class AccountRoutes {

	static void register(final StandInServer server) {
		server.route("/api/Open/bind", call -> {
			JSONObject account = signedIn(server, call);
			String macs = call.param("macs");
			JSONArray reply = new JSONArray();
			for (JSONObject router : routersOf(server, account)) {
				if (macs != null && !("," + macs + ",").toUpperCase().contains("," + router.getString("mac") + ",")) {
					continue;
				}
				boolean online = router.optBoolean("online");
				// A router whose phone plug-in is out of date (plug_upgraded false) binds no phone
				// until updateMobilePlug upgrades it.
				boolean plugReady = router.optBoolean("plug_upgraded", true);
				int code = !online ? 202 : plugReady ? 0 : 204;
				reply.put(new JSONObject().put("code", code).put("mac", router.getString("mac"))
						.put("rid", router.getString("rid")).put("client_secret", code == 0 ? router.getString("client_secret") : ""));
			}
			return reply;
		});
		server.route("/api/Open/logout", call -> {
			JSONObject account = signedIn(server, call);
			JSONArray tokens = account.getJSONArray("tokens");
			for (int i = tokens.length() - 1; i >= 0; i--) {
				if (tokens.getString(i).equals(call.param("token"))) {
					tokens.remove(i);
				}
			}
			return StandInServer.ok();
		});
		server.route("/api/Message/get_unread", call -> {
			JSONObject account = signedIn(server, call);
			int unread = 0;
			for (JSONObject m : MessageRoutes.messagesOf(server, account)) {
				if ("0".equals(m.getString("is_read"))) {
					unread++;
				}
			}
			return StandInServer.ok().put("cnt", unread);
		});
		server.route("/api/Open/updateMobilePlug", call -> {
			JSONObject account = server.account(call.param("token"));
			JSONObject router = server.routerByMac(call.param("mac"));
			if (account == null) {
				return StandInServer.reply(401, "Sign in again");
			}
			if (router == null || !router.optBoolean("online")) {
				return StandInServer.reply(202, "The router is offline");
			}
			router.put("plug_upgraded", true);
			return StandInServer.ok();
		});
		server.route("/api/Open/saveCrashLog", call -> {
			server.state().getJSONArray("crash_logs").put(call.body);
			return StandInServer.ok();
		});
		server.route("router.php:add_android_push_token", call -> {
			JSONObject account = signedIn(server, call);
			account.put("push_token", call.param("push_token"));
			return StandInServer.ok();
		});
	}

	/** The account the call's token signs in; any other token is refused (401). */
	static JSONObject signedIn(StandInServer server, StandInServer.Call call) throws Exception {
		JSONObject account = server.account(call.param("token"));
		if (account == null) {
			throw new StandInServer.Refused(401, "Sign in again");
		}
		return account;
	}

	static java.util.List<JSONObject> routersOf(StandInServer server, JSONObject account) throws Exception {
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		JSONArray rids = account.getJSONArray("routers");
		for (int i = 0; i < rids.length(); i++) {
			list.add(server.routerById(rids.getString(i)));
		}
		return list;
	}
}
