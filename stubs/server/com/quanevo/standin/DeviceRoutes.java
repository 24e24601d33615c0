package com.quanevo.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of connected devices: traffic and online history, names, blacklist, speed limits.
 * A router's "devices" hold each device's state: mac, name, online, up and down (bytes/s now;
 * device_list gives KB/s), type ("wifi" or "line"), band ("2.4G", "5G", "" when wired), signal
 * (0-100), rpt, blocked, qos_up/qos_down (KB/s, -1 = no limit), and per day (index 0 today, 1
 * yesterday) its traffic in bytes, its online ranges ([start, end] as hhmm, end 0 = still online)
 * and its speed samples (KB/s, one an hour, negative = offline).
 */
class DeviceRoutes {

	/** Speed samples a day in the replies: one every five minutes. */
	private static final int SAMPLES = 288;

	static void register(final StandInServer server) {
		server.route("router.php:wifi_set_device_block", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			JSONObject device = device(router, call.param("mac"));
			if (device == null) {
				return StandInServer.reply(1, "No such device");
			}
			device.put("blocked", true);
			device.put("online", false);
			JSONArray today = device.getJSONArray("ranges").getJSONArray(0);
			if (today.length() > 0 && today.getJSONArray(today.length() - 1).getInt(1) == 0) {
				today.getJSONArray(today.length() - 1).put(1, Math.max(1, hhmm(now())));
			}
			return StandInServer.ok();
		});
		server.route("twx:api/network/set_device_name", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			JSONObject device = device(router, call.param("mac"));
			if (device == null) {
				device = HealthRoutes.extender(router, call.param("mac"));
			}
			String name = call.param("name");
			if (device == null || name == null || name.isEmpty()) {
				return StandInServer.reply(1, "No such device");
			}
			device.put("name", name);
			return StandInServer.ok();
		});
		server.route("twx:api/network/block_list", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			JSONArray blocked = new JSONArray();
			for (JSONObject d : devices(router)) {
				if (d.optBoolean("blocked")) {
					blocked.put(new JSONObject().put("name", d.getString("name")).put("type", d.getString("type"))
							.put("mac", d.getString("mac")).put("rpt", d.optBoolean("rpt")));
				}
			}
			return StandInServer.ok().put("devices", blocked);
		});
		server.route("twx:api/network/remove_block", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			String macs = call.param("macs");
			if (macs == null || macs.isEmpty()) {
				return StandInServer.reply(1, "No such device");
			}
			for (String mac : macs.split(",")) {
				JSONObject device = device(router, mac);
				if (device == null || !device.optBoolean("blocked")) {
					return StandInServer.reply(1, "No such device");
				}
			}
			for (String mac : macs.split(",")) {
				device(router, mac).put("blocked", false);
			}
			return StandInServer.ok();
		});
		server.route("call:network.traffic.history", call -> {
			JSONArray days = new JSONArray();
			for (int day = 0; day < 2; day++) {
				int[] sum = new int[SAMPLES];
				Arrays.fill(sum, -1);
				for (JSONObject d : devices(call.router)) {
					JSONArray samples = samples(d, day);
					for (int i = 0; i < SAMPLES; i++) {
						if (samples.getInt(i) >= 0) {
							sum[i] = Math.max(sum[i], 0) + samples.getInt(i);
						}
					}
				}
				days.put(new JSONArray(sum));
			}
			return StandInServer.appData(new JSONObject().put("cnt", SAMPLES).put("day_list", days));
		});
		server.route("call:network.online.history", call -> {
			JSONArray days = new JSONArray();
			int blocked = 0;
			for (int day = 0; day < 2; day++) {
				JSONArray list = new JSONArray();
				for (JSONObject d : devices(call.router)) {
					if (d.getJSONArray("ranges").getJSONArray(day).length() > 0 || day == 0 && d.optBoolean("online")) {
						list.put(record(d, day));
					}
					if (day == 0 && d.optBoolean("blocked")) {
						blocked++;
					}
				}
				days.put(list);
			}
			return StandInServer.appData(new JSONObject().put("block_cnt", blocked).put("day_list", days));
		});
		server.route("call:network.common.device_list", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject d : devices(call.router)) {
				if (d.optBoolean("online")) {
					JSONObject live = new JSONObject().put("mac", d.getString("mac")).put("type_wifi", d.optString("band"))
							.put("up", d.optLong("up") / 1024).put("down", d.optLong("down") / 1024);
					if (!d.optString("band").isEmpty()) {
						live.put("signal", d.optInt("signal"));
					}
					list.put(live);
				}
			}
			return StandInServer.appData(new JSONObject().put("devices", list));
		});
		server.route("call:network.traffic.device_history", call -> {
			JSONObject d = device(call.router, call.data().optString("mac"));
			if (d == null) {
				return StandInServer.ok().put("app_code", 1).put("app_msg", "No such device");
			}
			JSONArray days = new JSONArray().put(samples(d, 0)).put(samples(d, 1));
			return StandInServer.appData(new JSONObject().put("cnt", SAMPLES).put("day_list", days));
		});
		server.route("call:network.online.device_history", call -> {
			JSONObject d = device(call.router, call.data().optString("mac"));
			if (d == null) {
				return StandInServer.ok().put("app_code", 1).put("app_msg", "No such device");
			}
			JSONArray days = new JSONArray();
			for (int day = 0; day < 2; day++) {
				days.put(record(d, day).put("time_range", d.getJSONArray("ranges").getJSONArray(day)));
			}
			return StandInServer.appData(new JSONObject().put("day_list", days));
		});
		server.route("call:network.qos.set_device_config", call -> {
			JSONObject data = call.data();
			JSONObject d = device(call.router, data.optString("mac"));
			if (d == null) {
				return StandInServer.ok().put("app_code", 1).put("app_msg", "No such device");
			}
			d.put("qos_up", Integer.parseInt(data.getString("up"))).put("qos_down", Integer.parseInt(data.getString("down")));
			return StandInServer.appData(new JSONObject());
		});
	}

	/** A device's record for one day of the online history. */
	private static JSONObject record(JSONObject d, int day) throws Exception {
		boolean limited = d.optInt("qos_up") > 0 || d.optInt("qos_down") > 0;
		return new JSONObject().put("name", d.getString("name")).put("type", d.getString("type")).put("mac", d.getString("mac"))
				.put("comid", 0).put("online", day == 0 && d.optBoolean("online") ? 1 : 0).put("rpt", d.optBoolean("rpt"))
				.put("traffic", d.getJSONArray("traffic").getLong(day)).put("qos_up", d.optInt("qos_up"))
				.put("qos_down", d.optInt("qos_down")).put("qos_status", limited ? 1 : 0)
				.put("is_block", d.optBoolean("blocked") ? 1 : 0).put("time", minutesOnline(d.getJSONArray("ranges").getJSONArray(day)));
	}

	/** A day's speed samples, every five minutes: each hourly sample of the state twelve times. */
	private static JSONArray samples(JSONObject d, int day) throws Exception {
		JSONArray hourly = d.getJSONArray("history").getJSONArray(day);
		JSONArray samples = new JSONArray();
		for (int i = 0; i < SAMPLES; i++) {
			samples.put(hourly.getInt(i * hourly.length() / SAMPLES));
		}
		return samples;
	}

	/** Minutes within the [start, end] hhmm ranges; an end of 0 is now. */
	private static int minutesOnline(JSONArray ranges) throws Exception {
		int total = 0;
		for (int i = 0; i < ranges.length(); i++) {
			int start = ranges.getJSONArray(i).getInt(0);
			int end = ranges.getJSONArray(i).getInt(1);
			total += Math.max(0, (end == 0 ? now() : minutes(end)) - minutes(start));
		}
		return total;
	}

	private static int minutes(int hhmm) {
		return hhmm / 100 * 60 + hhmm % 100;
	}

	private static int hhmm(int minutes) {
		return minutes / 60 * 100 + minutes % 60;
	}

	/** Minutes since midnight. */
	private static int now() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	private static List<JSONObject> devices(JSONObject router) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray devices = router.optJSONArray("devices");
		for (int i = 0; devices != null && i < devices.length(); i++) {
			list.add(devices.optJSONObject(i));
		}
		return list;
	}

	/** The router's device with the MAC (any case, with or without colons), or null. */
	static JSONObject device(JSONObject router, String mac) {
		for (JSONObject d : devices(router)) {
			if (mac != null && mac.replace(":", "").equalsIgnoreCase(d.optString("mac"))) {
				return d;
			}
		}
		return null;
	}
}
