package com.quanevo.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of the check-up, its report, speed tests and one-tap optimise.
 * A router's "wifi_key" and "admin_password", its "rom_version" against "latest_rom", and its
 * "exam" state make the check-up. "exam" holds the link speed (KB/s), the items the router can
 * fix itself (each ok or not), "last_report" (the items of "last_exam") and "last_speed" (the
 * last speed test). Items 501 (Wi-Fi password), 502 (admin password) and 103 (firmware) are set
 * by hand; the others are optimised. An item scores its weight when fine (status 1), half when
 * weak (2), nothing when bad (-1); each item not yet fixed slows the measured speed. A check-up
 * ("exam_runs") reveals two items per poll; a speed test ("speed_runs") alternates down and up
 * samples until each has finished.
 */
class ExamRoutes {

	static final int WIFI_KEY = 501;
	static final int ADMIN_PASSWORD = 502;
	static final int FIRMWARE = 103;

	static void register(final StandInServer server) {
		server.route("twx:api/exam/do_exam", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			if (!router.optBoolean("online")) {
				return StandInServer.reply(411, "The router is offline");
			}
			JSONArray items = items(server, router);
			String actid = "E" + (runs(server, "exam_runs").length() + 1) + router.getString("rid");
			runs(server, "exam_runs").put(actid, new JSONObject().put("rid", router.getString("rid")).put("items", items)
					.put("score", score(items)).put("polls", 0));
			JSONArray list = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				list.put(new JSONObject().put("item_id", item.getInt("item_id")).put("weight", item.getInt("weight"))
						.put("info", item.getString("info")));
			}
			return StandInServer.ok().put("actid", actid).put("exam_item_list", list);
		});
		server.route("/api/Exam/getResultList", call -> {
			JSONObject run = run(server, call, "exam_runs");
			if (run == null) {
				return StandInServer.reply(1, "No such check-up");
			}
			JSONArray items = run.getJSONArray("items");
			int shown = Math.min(items.length(), 2 * (run.getInt("polls") + 1));
			run.put("polls", run.getInt("polls") + 1);
			JSONArray list = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				list.put(new JSONObject().put("item_id", item.getInt("item_id")).put("status", i < shown ? item.getInt("status") : 0)
						.put("desc", i < shown ? item.getString("desc") : ""));
			}
			if (shown == items.length() && !run.optBoolean("recorded")) {
				run.put("recorded", true);
				JSONObject router = server.routerById(run.getString("rid"));
				router.put("last_exam", new JSONObject().put("time", System.currentTimeMillis() / 1000)
						.put("score_before", run.getInt("score")).put("score_after", run.getInt("score")));
				exam(router).put("last_report", new JSONObject().put("actid", call.param("actid"))
						.put("items", new JSONArray(items.toString())).put("remark", remark(run.getInt("score"))));
			}
			return StandInServer.ok().put("finish", shown == items.length() ? 1 : 0).put("result_list", list);
		});
		server.route("/api/Exam/getScore", call -> {
			JSONObject run = run(server, call, "exam_runs");
			if (run == null) {
				return StandInServer.reply(1, "No such check-up");
			}
			return StandInServer.ok().put("exam_score", run.getInt("score")).put("exam_remark", remark(run.getInt("score")));
		});
		server.route("/api/Exam/getOptimizeScore", call -> {
			JSONObject run = run(server, call, "exam_runs");
			if (run == null) {
				return StandInServer.reply(1, "No such check-up");
			}
			int score = score(items(server, server.routerById(run.getString("rid"))));
			return StandInServer.ok().put("exam_score", score).put("exam_remark", remark(score));
		});
		server.route("twx:api/exam/do_st", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			MainRoutes.online(router);
			String actid = "S" + (runs(server, "speed_runs").length() + 1) + router.getString("rid");
			runs(server, "speed_runs").put(actid, new JSONObject().put("rid", router.getString("rid")).put("down", 0).put("up", 0));
			return StandInServer.ok().put("actid", actid);
		});
		server.route("/api/Exam/getStResult", call -> {
			JSONObject run = run(server, call, "speed_runs");
			if (run == null) {
				return StandInServer.reply(1, "No such speed test");
			}
			JSONObject router = server.routerById(run.getString("rid"));
			String dir = run.getInt("down") <= run.getInt("up") ? "down" : "up";
			int samples = run.getInt(dir) + 1;
			run.put(dir, samples);
			int speed = measured(server, router, dir) * Math.min(samples, 3) / 3;
			run.put(dir + "_speed", speed);
			if (samples == 3 && "up".equals(dir)) {
				exam(router).put("last_speed", new JSONObject().put("actid", call.param("actid")).put("down", run.getInt("down_speed"))
						.put("up", speed).put("remark", speedRemark(run.getInt("down_speed"))));
			}
			return StandInServer.ok().put("dir", dir).put("speed", speed).put("status", samples >= 3 ? "finish" : "testing")
					.put("time", String.valueOf(samples));
		});
		server.route("/api/Exam/getStRank", call -> {
			JSONObject run = run(server, call, "speed_runs");
			if (run == null) {
				return StandInServer.reply(1, "No such speed test");
			}
			int down = run.optInt("down_speed");
			return StandInServer.ok().put("remark", speedRemark(down)).put("remark_percent", percent(down));
		});
		server.route("/api/Exam/getLastHistoryDetail", call -> {
			JSONObject router = MainRoutes.owned(server, call);
			JSONObject report = router == null ? null : exam(router).optJSONObject("last_report");
			if (report == null) {
				return StandInServer.reply(1, "No check-up yet");
			}
			JSONArray list = new JSONArray();
			JSONArray items = report.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				list.put(new JSONObject().put("item_id", String.valueOf(item.getInt("item_id")))
						.put("status", String.valueOf(item.getInt("status"))).put("desc", item.getString("desc"))
						.put("info", item.getString("info")));
			}
			JSONObject speed = exam(router).optJSONObject("last_speed");
			speed = speed == null ? new JSONObject() : speed;
			return StandInServer.ok().put("result_list", list).put("exam_actid", report.getString("actid"))
					.put("exam_rank", report.getString("remark")).put("speed_up", speed.optInt("up"))
					.put("speed_down", speed.optInt("down")).put("Score", router.getJSONObject("last_exam").getInt("score_after"))
					.put("st_rank", speed.optString("remark")).put("st_actid", speed.optString("actid"));
		});
		server.route("twx:api/clinet/set_safe_key", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			MainRoutes.online(router);
			String password = call.param("password");
			String wifikey = call.param("wifikey");
			if (password != null && (password.length() < 5 || password.length() > 63 || "admin".equals(password))) {
				return StandInServer.reply(1, "The admin password must be 5 to 63 characters and not the default");
			}
			if (wifikey != null && (wifikey.length() < 8 || wifikey.length() > 63)) {
				return StandInServer.reply(1, "The Wi-Fi password must be 8 to 63 characters");
			}
			JSONObject reply = StandInServer.ok();
			if (password != null) {
				int gain = change(server, router, ADMIN_PASSWORD, () -> router.put("admin_password", password));
				reply.put("password_score_after_optimize", gain).put("password_remark_after_optimize", item(server, router, ADMIN_PASSWORD).getString("desc"));
			}
			if (wifikey != null) {
				int gain = change(server, router, WIFI_KEY, () -> router.put("wifi_key", wifikey));
				reply.put("wifikey_score_after_optimize", gain).put("wifikey_remark_after_optimize", item(server, router, WIFI_KEY).getString("desc"));
			}
			return reply;
		});
		server.route("twx:api/exam/do_exam_optimize", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			MainRoutes.online(router);
			int id = Integer.parseInt(call.param("item_id"));
			if (id == FIRMWARE) {
				String delay = call.param("delay_time_min");
				if (delay != null && !"0".equals(delay)) {
					router.put("rom_upgrade_at", System.currentTimeMillis() / 1000 + 60 * Long.parseLong(delay));
					JSONObject item = item(server, router, FIRMWARE);
					return StandInServer.ok().put("score_after_optimize", 0).put("remark_after_optimize", "Update in " + delay + " min")
							.put("status", item.getInt("status"));
				}
				int gain = change(server, router, FIRMWARE,
						() -> router.put("rom_version", server.state().getJSONObject("latest_rom").getString("version")));
				return StandInServer.ok().put("score_after_optimize", gain).put("remark_after_optimize", item(server, router, FIRMWARE).getString("desc"))
						.put("status", 1);
			}
			JSONObject fixable = null;
			JSONArray own = exam(router).getJSONArray("items");
			for (int i = 0; i < own.length(); i++) {
				if (own.getJSONObject(i).getInt("item_id") == id) {
					fixable = own.getJSONObject(i);
				}
			}
			if (fixable == null) {
				return StandInServer.reply(1, "This item is set by hand");
			}
			final JSONObject fix = fixable;
			int gain = change(server, router, id, () -> fix.put("ok", true));
			return StandInServer.ok().put("score_after_optimize", gain).put("remark_after_optimize", fix.getString("fine")).put("status", 1);
		});
	}

	/** The router's check-up state; a router without one has no items of its own and no link. */
	static JSONObject exam(JSONObject router) throws Exception {
		if (!router.has("exam")) {
			router.put("exam", new JSONObject().put("link_down", 0).put("link_up", 0).put("items", new JSONArray()));
		}
		return router.getJSONObject("exam");
	}

	interface Change {
		void apply() throws Exception;
	}

	/** Applies a change to one item of the router and returns what it adds to the score; the last record follows. */
	static int change(StandInServer server, JSONObject router, int id, Change change) throws Exception {
		int before = score(server, router);
		change.apply();
		int after = score(server, router);
		JSONObject last = router.optJSONObject("last_exam");
		if (last != null) {
			last.put("score_after", last.getInt("score_after") + after - before);
			JSONObject report = exam(router).optJSONObject("last_report");
			JSONArray items = report == null ? new JSONArray() : report.getJSONArray("items");
			JSONObject now = item(server, router, id);
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getInt("item_id") == id) {
					items.getJSONObject(i).put("status", now.getInt("status")).put("desc", now.getString("desc"));
				}
			}
		}
		return after - before;
	}

	/** The check-up's items as the router stands now: {item_id, info, weight, status, desc}. */
	static JSONArray items(StandInServer server, JSONObject router) throws Exception {
		long due = router.optLong("rom_upgrade_at");
		if (due > 0 && System.currentTimeMillis() / 1000 >= due) {
			router.put("rom_version", server.state().getJSONObject("latest_rom").getString("version"));
			router.remove("rom_upgrade_at");
		}
		JSONArray items = new JSONArray();
		String key = router.optString("wifi_key");
		items.put(item(WIFI_KEY, "WiFi Password", 20, key.isEmpty() ? -1 : strong(key) ? 1 : 2,
				key.isEmpty() ? "No Password" : strong(key) ? "Strong" : "Weak"));
		String password = router.optString("admin_password");
		boolean byDefault = password.isEmpty() || "admin".equals(password);
		items.put(item(ADMIN_PASSWORD, "Router Password", 20, byDefault ? -1 : strong(password) ? 1 : 2,
				byDefault ? "Default Password" : strong(password) ? "Safe" : "Weak"));
		boolean current = router.optString("rom_version").equals(server.state().getJSONObject("latest_rom").getString("version"));
		items.put(item(FIRMWARE, "Router Firmware", 15, current ? 1 : -1, current ? "Last Already" : "Update available"));
		JSONArray own = exam(router).getJSONArray("items");
		for (int i = 0; i < own.length(); i++) {
			JSONObject o = own.getJSONObject(i);
			boolean ok = o.optBoolean("ok");
			items.put(item(o.getInt("item_id"), o.getString("info"), o.getInt("weight"), ok ? 1 : -1,
					o.getString(ok ? "fine" : "problem")));
		}
		return items;
	}

	static JSONObject item(StandInServer server, JSONObject router, int id) throws Exception {
		JSONArray items = items(server, router);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt("item_id") == id) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject item(int id, String info, int weight, int status, String desc) throws Exception {
		return new JSONObject().put("item_id", id).put("info", info).put("weight", weight).put("status", status).put("desc", desc);
	}

	/** At least 10 characters with both letters and digits. */
	static boolean strong(String password) {
		return password.length() >= 10 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
	}

	static int score(StandInServer server, JSONObject router) throws Exception {
		return score(items(server, router));
	}

	static int score(JSONArray items) throws Exception {
		double score = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			score += item.getInt("weight") * (item.getInt("status") == 1 ? 1 : item.getInt("status") == 2 ? 0.5 : 0);
		}
		return (int) Math.round(score);
	}

	static String remark(int score) {
		return score >= 70 ? "Your network is in good health" : score >= 40 ? "Your network could be better" : "Your network needs care";
	}

	/** What a speed test measures now (KB/s): the link speed, slowed by each item not yet fixed. */
	static int measured(StandInServer server, JSONObject router, String dir) throws Exception {
		JSONObject exam = exam(router);
		JSONArray own = exam.getJSONArray("items");
		int fine = 0;
		for (int i = 0; i < own.length(); i++) {
			fine += own.getJSONObject(i).optBoolean("ok") ? 1 : 0;
		}
		return exam.getInt("link_" + dir) * (fine + 1) / (own.length() + 1);
	}

	static int percent(int down) {
		return Math.min(99, down * 100 / 8192);
	}

	static String speedRemark(int down) {
		return "Your speed beats " + percent(down) + "% of users";
	}

	/** The runs of one kind ("exam_runs", "speed_runs") by actid, kept in the state. */
	static JSONObject runs(StandInServer server, String kind) throws Exception {
		if (!server.state().has(kind)) {
			server.state().put(kind, new JSONObject());
		}
		return server.state().getJSONObject(kind);
	}

	/** The run named by the call's actid, when the call's token owns its router. */
	static JSONObject run(StandInServer server, StandInServer.Call call, String kind) throws Exception {
		JSONObject run = runs(server, kind).optJSONObject(String.valueOf(call.param("actid")));
		JSONObject account = server.account(call.param("token"));
		boolean owned = run != null && account != null
				&& AccountRoutes.routersOf(server, account).contains(server.routerById(run.getString("rid")));
		return owned ? run : null;
	}
}
