package com.quanevo.standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of the message centre, message handling, notification switches and the back-home report.
 * The seed's "messages" hold each account's messages (uid, mid, type, title, content, createtime in
 * seconds, is_read "0"/"1", rid, sid, url, trans_data and the view's other fields); "message_switches"
 * hold each account's closed push types.
 */
class MessageRoutes {

	static void register(final StandInServer server) {
		server.route("/api/Message/get_message_list", call -> {
			JSONObject account = AccountRoutes.signedIn(server, call);
			List<JSONObject> mine = messagesOf(server, account);
			mine.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
			int start = Math.max(0, Integer.parseInt(call.param("start")));
			int end = Math.min(mine.size(), start + Integer.parseInt(call.param("count")));
			JSONObject page = new JSONObject();
			for (int i = start; i < end; i++) {
				JSONObject m = mine.get(i);
				page.put(m.getString("mid"), new JSONObject().put("createtime", m.getString("createtime"))
						.put("content", m.getString("content")).put("title", m.getString("title"))
						.put("rid", m.getString("rid")).put("mid", m.getString("mid")).put("is_read", m.getString("is_read"))
						.put("type", m.getString("type")).put("sid", m.optString("sid")).put("url", m.optString("url")));
			}
			return StandInServer.ok().put("msg", page);
		});
		server.route("/api/Message/update_message_status", call -> {
			JSONObject m = message(server, call);
			if (m == null) {
				return StandInServer.reply(314, "The message was deleted");
			}
			m.put("is_read", call.param("status")).put("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
			return StandInServer.ok();
		});
		server.route("/api/Message/get_message_view", call -> {
			JSONObject m = message(server, call);
			if (m == null) {
				return StandInServer.reply(314, "The message was deleted");
			}
			JSONObject view = new JSONObject();
			for (String field : new String[] { "content", "createtime", "is_read", "mid", "part_date", "rank", "rid",
					"title", "trans_data", "type", "uid", "act_time" }) {
				view.put(field, m.getString(field));
			}
			view.put("updatetime", m.optString("updatetime", m.getString("createtime")));
			return StandInServer.ok().put("message", view);
		});
		server.route("/api/Message/set_all_read", call -> {
			JSONObject account = AccountRoutes.signedIn(server, call);
			for (JSONObject m : messagesOf(server, account)) {
				m.put("is_read", "1");
			}
			return StandInServer.ok();
		});
		server.route("/api/Message/del_all_message", call -> {
			JSONObject account = AccountRoutes.signedIn(server, call);
			JSONArray messages = server.state().getJSONArray("messages");
			for (int i = messages.length() - 1; i >= 0; i--) {
				if (messages.getJSONObject(i).getString("uid").equals(account.getString("uid"))) {
					messages.remove(i);
				}
			}
			return StandInServer.ok();
		});
		server.route("/api/Message/get_close_switch", call -> {
			JSONArray closed = closedSwitches(server, call);
			if (closed == null) {
				return StandInServer.reply(401, "Sign in again");
			}
			return StandInServer.ok().put("msg", closed);
		});
		server.route("/api/Message/change_switch_status", call -> {
			JSONArray closed = closedSwitches(server, call);
			if (closed == null) {
				return StandInServer.reply(401, "Sign in again");
			}
			int type = Integer.parseInt(call.param("msgtype"));
			for (int i = closed.length() - 1; i >= 0; i--) {
				if (closed.getInt(i) == type) {
					closed.remove(i);
				}
			}
			if ("0".equals(call.param("status"))) {
				closed.put(type);
			}
			return StandInServer.ok();
		});
	}

	static List<JSONObject> messagesOf(StandInServer server, JSONObject account) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray messages = server.state().getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.getJSONObject(i).getString("uid").equals(account.getString("uid"))) {
				list.add(messages.getJSONObject(i));
			}
		}
		return list;
	}

	/** The call's token's message with the call's mid, or null. */
	private static JSONObject message(StandInServer server, StandInServer.Call call) throws Exception {
		JSONObject account = server.account(call.param("token"));
		for (JSONObject m : account == null ? new ArrayList<JSONObject>() : messagesOf(server, account)) {
			if (m.getString("mid").equals(call.param("mid"))) {
				return m;
			}
		}
		return null;
	}

	/** The closed push types of the account signed in with the call's logintoken, or null. */
	private static JSONArray closedSwitches(StandInServer server, StandInServer.Call call) throws Exception {
		JSONObject account = server.account(call.param("logintoken"));
		if (account == null) {
			return null;
		}
		JSONArray all = server.state().getJSONArray("message_switches");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("uid").equals(account.getString("uid"))) {
				return all.getJSONObject(i).getJSONArray("closed");
			}
		}
		JSONObject entry = new JSONObject().put("uid", account.getString("uid")).put("closed", new JSONArray());
		all.put(entry);
		return entry.getJSONArray("closed");
	}
}
