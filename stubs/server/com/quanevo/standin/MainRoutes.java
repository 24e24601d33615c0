package com.quanevo.standin;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of the main screen: the account's routers, a router's name, summary, live
 * traffic and firmware, the last check-up score, the LAN router's own info and its bind page, the
 * cloud key of a bound router, and the app's own update (the check and the package).
 */
class MainRoutes {

	static void register(final StandInServer server) {
		server.route("router.php:bind_list_30", call -> {
			JSONObject account = AccountRoutes.signedIn(server, call);
			JSONArray data = new JSONArray();
			for (JSONObject router : AccountRoutes.routersOf(server, account)) {
				data.put(new JSONObject().put("rid", router.getString("rid")).put("mac", router.getString("mac"))
						.put("name", router.getString("name")).put("online", router.optBoolean("online") ? 1 : 0));
			}
			return StandInServer.ok().put("data", data);
		});
		server.route("router.php:get_np", call -> {
			JSONObject router = ownRouter(server, call);
			return StandInServer.ok().put("np", router.getString("name")).put("ip", router.optString("ip"));
		});
		server.route("call:apps.mobile.get_mobi_view_info_out_40", call -> {
			JSONObject r = call.router;
			int online = 0;
			JSONArray devices = r.optJSONArray("devices");
			for (int i = 0; devices != null && i < devices.length(); i++) {
				if (devices.getJSONObject(i).optBoolean("online")) {
					online++;
				}
			}
			return StandInServer.appData(new JSONObject().put("ssid", r.optString("ssid"))
					.put("wifi_sleep_start", r.optString("wifi_sleep_start")).put("wifi_sleep_end", r.optString("wifi_sleep_end"))
					.put("rom_version", r.optString("rom_version"))
					.put("wifi_txpwr_status", "140".equals(r.optString("txpwr")) ? 1 : 0).put("np", r.getString("name"))
					.put("rpt_cnt", r.optJSONArray("extenders") == null ? 0 : r.getJSONArray("extenders").length())
					.put("wifi_swich_status", r.optInt("wifi_status")).put("led_status", r.optInt("led_status"))
					.put("device_cnt", online).put("traffic", traffic(r)));
		});
		server.route("twx:api/clinet/get_traffic_list", call -> {
			JSONObject router = ownRouter(server, call);
			online(router);
			// the router has moved what its devices move now for the last 90 readings
			JSONArray history = new JSONArray();
			for (int i = 0; i < 90; i++) {
				history.put(traffic(router));
			}
			return StandInServer.appData(new JSONObject().put("total", traffic(router)).put("total_history", history));
		});
		server.route("twx:api/clinet/get_traffic", call -> {
			JSONObject router = ownRouter(server, call);
			online(router);
			return StandInServer.appData(new JSONObject().put("total", traffic(router)));
		});
		server.route("router.php:check_router_upgrade", call -> {
			JSONObject router = ownRouter(server, call);
			JSONObject rom = server.state().getJSONObject("latest_rom");
			boolean newer = !rom.getString("version").equals(router.optString("rom_version"));
			return StandInServer.ok().put("need_upgrade", newer ? 1 : 0).put("force_upgrade", router.optInt("force_upgrade"))
					.put("version", rom.getString("version")).put("changelog", rom.getString("changelog"));
		});
		server.route("router.php:do_router_upgrade", call -> {
			JSONObject router = ownRouter(server, call);
			online(router);
			router.put("rom_version", server.state().getJSONObject("latest_rom").getString("version"));
			return StandInServer.ok();
		});
		server.route("router.php:check_android_upgrade", call -> {
			JSONObject app = server.state().getJSONObject("latest_app");
			boolean newer = app.getInt("version_code") > Integer.parseInt(call.param("vercode"));
			return StandInServer.ok().put("need_upgrade", newer ? 1 : 0).put("upgrade_info", app.getString("upgrade_info"))
					.put("verCode", app.getInt("version_code")).put("verName", app.getString("version_name"))
					.put("url", server.origin() + "/download/client.apk");
		});
		server.route("/download/client.apk", call -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			// The package served here is a ZIP holding only one entry, version.txt, with the
			// latest version name. A real Android APK must carry AndroidManifest.xml and the app's
			// code, so unlike one, this package cannot be installed.
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(server.state().getJSONObject("latest_app").getString("version_name").getBytes("UTF-8"));
			zip.close();
			return bytes.toByteArray();
		});
		server.route("/router_info", call -> {
			JSONObject router = server.routerByMac(call.param("dev_id"));
			if (router == null) {
				return StandInServer.reply(412, "This phone is not bound to the router");
			}
			online(router);
			return StandInServer.appData(new JSONObject().put("mac", router.getString("mac")).put("name", router.getString("name"))
					.put("rom_version", router.optString("rom_version")));
		});
		// The LAN router's web admin: posted with clinet_bind=1 and the app's token it binds the
		// router to that account, then hands the result to the app through its app://callback link.
		server.route("/cgi-bin/turbo/admin_web", call -> {
			JSONObject lan = server.state().optJSONObject("lan");
			JSONObject router = lan == null ? null : server.routerByMac(lan.getString("mac"));
			JSONObject account = server.account(call.param("token"));
			String result;
			if (!"1".equals(call.param("clinet_bind")) || router == null) {
				result = "code=1&msg=No+router+to+bind&mac=";
			} else if (account == null) {
				result = "code=401&msg=Sign+in+again&mac=";
			} else {
				if (!AccountRoutes.routersOf(server, account).contains(router)) {
					account.getJSONArray("routers").put(router.getString("rid"));
				}
				result = "code=0&msg=&mac=" + router.getString("mac");
			}
			return "<html><script>location.href='app://callback?" + result + "';</script></html>";
		});
		server.route("/api/Router/getCloudkey", call -> {
			JSONObject account = server.account(call.param("token"));
			JSONObject router = server.routerByMac(call.param("mac"));
			if (account == null) {
				return StandInServer.reply(401, "Sign in again");
			}
			if (router == null || !AccountRoutes.routersOf(server, account).contains(router)) {
				return StandInServer.reply(1, "Bind the router first");
			}
			if (!router.has("cloudkey")) {
				router.put("cloudkey", UUID.randomUUID().toString().replace("-", ""));
			}
			return StandInServer.ok().put("cloudkey", router.getString("cloudkey"));
		});
		server.route("/api/Exam/getLastHistory", call -> {
			JSONObject router = owned(server, call);
			JSONObject exam = router == null ? null : router.optJSONObject("last_exam");
			if (exam == null) {
				return StandInServer.reply(1, "No check-up yet");
			}
			return StandInServer.ok().put("exam_time", exam.getLong("time"))
					.put("score_before_optimize", exam.getInt("score_before")).put("score_after_optimize", exam.getInt("score_after"));
		});
		server.route("/cgi-bin/turbo/api/system/get_info", call -> {
			JSONObject lan = server.state().optJSONObject("lan");
			if (lan == null) {
				return StandInServer.reply(1, "No router on this network");
			}
			return StandInServer.ok().put("mac", lan.getString("mac")).put("support_client_bind", lan.optString("support_client_bind", "1"))
					.put("issetsafe", lan.optInt("issetsafe")).put("auto_bind", lan.optInt("auto_bind"));
		});
	}

	/** The router named by the call's rid; a token that does not own it is refused (401). */
	static JSONObject ownRouter(StandInServer server, StandInServer.Call call) throws Exception {
		JSONObject router = owned(server, call);
		if (router == null) {
			throw new StandInServer.Refused(401, "Sign in again");
		}
		return router;
	}

	/** A router that is offline is refused (203). */
	static void online(JSONObject router) throws StandInServer.Refused {
		if (!router.optBoolean("online")) {
			throw new StandInServer.Refused(203, "The router is offline");
		}
	}

	/** The router named by the call's rid, when the call's token owns it. */
	static JSONObject owned(StandInServer server, StandInServer.Call call) throws Exception {
		JSONObject account = server.account(call.param("token"));
		if (account == null) {
			return null;
		}
		for (JSONObject router : AccountRoutes.routersOf(server, account)) {
			if (router.getString("rid").equals(call.param("rid"))) {
				return router;
			}
		}
		return null;
	}

	/** The router's traffic now (bytes/s): what its online devices move. */
	static long traffic(JSONObject router) throws Exception {
		long total = 0;
		JSONArray devices = router.optJSONArray("devices");
		for (int i = 0; devices != null && i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (d.optBoolean("online")) {
				total += d.optLong("up") + d.optLong("down");
			}
		}
		return total;
	}
}
