package com.quanevo.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of connected devices: traffic and online history, names, blacklist, speed limits.
 * A router's "devices" hold each device's state: mac, name, online, up, down (bytes/s now), type
 * ("wifi" or "line"), band, signal, rpt, blocked, qos_up/qos_down (KB/s, -1 = no limit), and per
 * day (index 0 today, 1 yesterday) its traffic in bytes, its speed samples and its online ranges.
 */
class DeviceRoutes {

	static void register(final StandInServer server) {
		server.route("router.php:wifi_set_device_block", call -> {
			JSONObject router = MainRoutes.owned(server, call);
			if (router == null) {
				return StandInServer.reply(401, "Sign in again");
			}
			JSONObject device = device(router, call.param("mac"));
			if (device == null) {
				return StandInServer.reply(1, "No such device");
			}
			device.put("blocked", true).put("online", false);
			return StandInServer.ok();
		});
		server.route("twx:api/network/set_device_name", call -> {
			JSONObject router = MainRoutes.owned(server, call);
			if (router == null) {
				return StandInServer.reply(401, "Sign in again");
			}
			JSONObject device = device(router, call.param("mac"));
			String name = call.param("name");
			if (device == null || name == null || name.isEmpty()) {
				return StandInServer.reply(1, "No such device");
			}
			device.put("name", name);
			return StandInServer.ok();
		});
	}

	/** The router's device with the MAC (any case, with or without colons), or null. */
	static JSONObject device(JSONObject router, String mac) {
		JSONArray devices = router.optJSONArray("devices");
		for (int i = 0; mac != null && devices != null && i < devices.length(); i++) {
			if (mac.replace(":", "").equalsIgnoreCase(devices.optJSONObject(i).optString("mac"))) {
				return devices.optJSONObject(i);
			}
		}
		return null;
	}
}
