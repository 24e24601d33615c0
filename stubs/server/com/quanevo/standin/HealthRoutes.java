package com.quanevo.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of per-device speed-up, the router's LED, transmit power, Wi-Fi sleep and signal extenders.
 * A router's "speedup" holds how long a speed-up lasts ("time_total", seconds) and the one running now
 * ("item_id", the device's MAC, and "started", ms; "" and 0 when none); "led_status" is 1 or 0, "txpwr" "140"
 * (boosted) or "max", "wifi_sleep_start"/"wifi_sleep_end" "Hmm" ("0" or "" when off); "extenders" are its
 * signal extenders: mac, name, ip, online, signal (0-100), build, type.
 */
class HealthRoutes {

	static void register(final StandInServer server) {
		server.route("call:network.qos.get_part_speedup_list", call -> {
			JSONObject r = call.router;
			JSONObject speedup = speedup(r);
			JSONArray list = new JSONArray();
			JSONArray devices = r.optJSONArray("devices");
			for (int i = 0; devices != null && i < devices.length(); i++) {
				JSONObject d = devices.getJSONObject(i);
				if (!d.optBoolean("online")) {
					continue;
				}
				int total = speedup.getInt("time_total");
				int over = sameMac(d.getString("mac"), speedup.optString("item_id")) ? left(speedup) : 0;
				list.put(new JSONObject().put("item_id", colons(d.getString("mac"))).put("name", d.optString("name"))
						.put("rpt", d.optBoolean("rpt")).put("status", over > 0 ? 1 : 0).put("time_total", total)
						.put("time_over", over > 0 ? over : total));
			}
			return StandInServer.appData(new JSONObject().put("list", list));
		});
		server.route("call:network.qos.set_part_speedup", call -> {
			JSONObject d = DeviceRoutes.device(call.router, call.data().optString("item_id"));
			if (d == null) {
				return StandInServer.reply(1, "No such device");
			}
			speedup(call.router).put("item_id", d.getString("mac")).put("started", System.currentTimeMillis());
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:network.qos.cancel_part_speedup", call -> {
			JSONObject speedup = speedup(call.router);
			if (!sameMac(call.data().optString("item_id"), speedup.optString("item_id"))) {
				return StandInServer.reply(1, "This device is not sped up");
			}
			speedup.put("item_id", "").put("started", 0);
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:apps.mobile.get_health_status", call -> {
			JSONObject r = call.router;
			return StandInServer.appData(new JSONObject().put("led_status", r.optInt("led_status"))
					.put("wifi_sleep_start", sleep(r, "wifi_sleep_start")).put("wifi_sleep_end", sleep(r, "wifi_sleep_end")));
		});
		server.route("call:system.led.on", call -> {
			call.router.put("led_status", 1);
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:system.led.off", call -> {
			call.router.put("led_status", 0);
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:network.wireless.get_txpwr", call -> {
			return StandInServer.appData(new JSONObject().put("txpwr", call.router.optString("txpwr", "max")));
		});
		server.route("call:network.wireless.set_txpwr", call -> {
			String txpwr = call.data().optString("txpwr");
			if (!"140".equals(txpwr) && !"max".equals(txpwr)) {
				return StandInServer.reply(1, "Unknown transmit power");
			}
			call.router.put("txpwr", txpwr);
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:network.wireless.set_sleep", call -> {
			String start = call.data().optString("start");
			String end = call.data().optString("end");
			boolean off = "0".equals(start) && "0".equals(end);
			if (!off && (!clock(start) || !clock(end) || start.equals(end))) {
				return StandInServer.reply(1, "Give a start and an end time that differ");
			}
			call.router.put("wifi_sleep_start", start).put("wifi_sleep_end", end);
			return StandInServer.appData(new JSONObject());
		});
		server.route("twx:api/network/device_list_rpt", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			MainRoutes.online(router);
			JSONArray extenders = router.optJSONArray("extenders");
			JSONArray devices = new JSONArray();
			for (int i = 0; extenders != null && i < extenders.length(); i++) {
				JSONObject e = extenders.getJSONObject(i);
				devices.put(new JSONObject().put("name", e.optString("name")).put("mac", colons(e.getString("mac")))
						.put("ip", e.optString("ip")).put("online", e.optBoolean("online")).put("signal", e.optInt("signal"))
						.put("build", e.optString("build")).put("type", e.optString("type")));
			}
			return StandInServer.ok().put("devices", devices);
		});
	}

	private static JSONObject speedup(JSONObject router) throws Exception {
		return router.getJSONObject("speedup");
	}

	/** Seconds left of the running speed-up; when none are left it has ended. */
	private static int left(JSONObject speedup) throws Exception {
		long passed = (System.currentTimeMillis() - speedup.getLong("started")) / 1000;
		int left = (int) Math.max(0, speedup.getInt("time_total") - passed);
		if (left == 0) {
			speedup.put("item_id", "").put("started", 0);
		}
		return left;
	}

	/** The router's signal extender with the MAC (any case, with or without colons), or null. */
	static JSONObject extender(JSONObject router, String mac) {
		JSONArray extenders = router.optJSONArray("extenders");
		for (int i = 0; extenders != null && i < extenders.length(); i++) {
			if (sameMac(mac, extenders.optJSONObject(i).optString("mac"))) {
				return extenders.optJSONObject(i);
			}
		}
		return null;
	}

	private static boolean sameMac(String a, String b) {
		return a != null && b != null && !a.isEmpty() && a.replace(":", "").equalsIgnoreCase(b.replace(":", ""));
	}

	/** "A0B1C2D3E401" as "A0:B1:C2:D3:E4:01". */
	private static String colons(String mac) {
		return mac.replaceAll("(..)(?!$)", "$1:");
	}

	/** A sleep time as the router reports it: "0" when none is set. */
	private static String sleep(JSONObject router, String key) {
		String time = router.optString(key);
		return time.isEmpty() ? "0" : time;
	}

	/** A time of day as the app sends it: "Hmm" or "HHmm". */
	private static boolean clock(String time) {
		return time.matches("([01]?[0-9]|2[0-3])[0-5][0-9]");
	}
}
