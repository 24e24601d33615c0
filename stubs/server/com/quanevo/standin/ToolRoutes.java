package com.quanevo.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in routes of parental control, the Wi-Fi channel, plug-ins and the transmit-power boost.
 */
class ToolRoutes {

	static void register(final StandInServer server) {
		// The open-API authorisation of this phone's app on a router, signed with the app's secret:
		// gives the router's client secret, which the router then accepts on /call.
		server.route("/bind", call -> {
			JSONObject router = server.routerByMac(call.param("dev_id"));
			if (router == null || !StandInServer.sign("bind" + call.body, "YOUR_SIGN_SECRET").equals(call.param("sign"))) {
				return StandInServer.reply(412, "The authorisation was refused");
			}
			MainRoutes.online(router);
			return StandInServer.appData(new JSONObject().put("client_secret", router.getString("client_secret")));
		});

		// Parental control: each device's blocked periods ("HH:MM-HH:MM@days", 1 = Sunday) under the
		// router's "pc_schedules" by device MAC, "enable"d or "disable"d; a device without one is "unset".
		server.route("call:apps.quanevo_pc.get_pc_status", call -> {
			JSONArray list = new JSONArray();
			JSONArray devices = call.router.getJSONArray("devices");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject d = devices.getJSONObject(i);
				JSONObject schedule = call.router.getJSONObject("pc_schedules").optJSONObject(d.getString("mac"));
				JSONObject item = new JSONObject().put("mac", d.getString("mac")).put("name", d.getString("name"))
						.put("online", d.optBoolean("online")).put("status", schedule == null ? "unset" : schedule.getString("status"));
				if (schedule != null) {
					item.put("setting", new JSONObject().put("time", schedule.getJSONArray("time")));
				}
				list.put(item);
			}
			return StandInServer.appData(list);
		});
		server.route("call:apps.quanevo_pc.enable_pc_schedule", call -> {
			JSONObject schedules = call.router.getJSONObject("pc_schedules");
			String mac = call.data().getString("mac");
			JSONObject schedule = schedules.optJSONObject(mac);
			JSONArray time = call.data().optJSONArray("time");
			if (time == null && schedule == null) {
				return StandInServer.ok().put("app_code", 1).put("app_msg", "No periods to enable").put("app_data", new JSONObject());
			}
			schedules.put(mac, new JSONObject().put("status", "enable").put("time", time != null ? time : schedule.getJSONArray("time")));
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:apps.quanevo_pc.disable_pc_schedule", call -> {
			JSONObject schedule = call.router.getJSONObject("pc_schedules").optJSONObject(call.data().getString("mac"));
			if (schedule != null) {
				schedule.put("status", "disable");
			}
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:apps.quanevo_pc.delete_pc_schedule", call -> {
			call.router.getJSONObject("pc_schedules").remove(call.data().getString("mac"));
			return StandInServer.appData(new JSONObject());
		});

		// The 2.4 GHz channel: "channel" 0 is automatic (then "channel_autoreal" is the one in use); a
		// router in relay ("bridge") mode follows its uplink and takes no channel.
		server.route("call:network.wireless.get_channel", call -> {
			JSONObject r = call.router;
			return StandInServer.appData(new JSONObject().put("channel", r.getInt("channel"))
					.put("channel_autoreal", r.getInt("channel_autoreal")).put("is_bridge", r.getInt("is_bridge")));
		});
		// Interference on channels 1..11 as the router measures it, 0 (clear) to 1 (crowded).
		server.route("call:network.wireless.get_channel_rank", call ->
				StandInServer.appData(new JSONObject().put("rank", call.router.getJSONArray("channel_rank"))));
		server.route("twx:api/wifi/set_channel", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			int channel = Integer.parseInt(call.param("channel"));
			if (router.getInt("is_bridge") == 1 || channel < 1 || channel > 11) {
				return StandInServer.reply(1, "The channel can't be set");
			}
			router.put("channel", channel).put("channel_autoreal", channel);
			return StandInServer.ok();
		});

		// Plug-ins installed on the router: status 0 off, 1 on, 2 unreachable ("msg" tells why).
		server.route("router.php:get_app_list", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			JSONArray list = new JSONArray();
			JSONArray plugins = router.getJSONArray("plugins");
			for (int i = 0; i < plugins.length(); i++) {
				JSONObject p = plugins.getJSONObject(i);
				list.put(new JSONObject().put("sid", p.getString("sid")).put("name", p.getString("name"))
						.put("status", p.getInt("status")).put("msg", p.optString("msg"))
						.put("icon", server.origin() + "/plugin_icon?rid=" + router.getString("rid") + "&sid=" + p.getString("sid")));
			}
			return StandInServer.ok().put("app_list", list);
		});
		server.route("router.php:set_app_switch", call -> {
			JSONObject router = MainRoutes.owned(server, call);
			JSONObject plugin = router == null ? null : plugin(router, call.param("sid"));
			if (plugin == null || plugin.getInt("status") == 2) {
				return StandInServer.reply(1, "The plug-in can't be switched");
			}
			plugin.put("status", "1".equals(call.param("switch")) ? 1 : 0);
			return StandInServer.ok();
		});
		// A plug-in's icon: a plain square in the plug-in's colour.
		server.route("/plugin_icon", call -> {
			JSONObject plugin = plugin(server.routerById(call.param("rid")), call.param("sid"));
			BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = icon.createGraphics();
			g.setColor(Color.decode(plugin.getString("color")));
			g.fillRect(0, 0, 48, 48);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(icon, "png", png);
			return png.toByteArray();
		});
	}

	private static JSONObject plugin(JSONObject router, String sid) throws Exception {
		JSONArray plugins = router.getJSONArray("plugins");
		for (int i = 0; i < plugins.length(); i++) {
			if (plugins.getJSONObject(i).getString("sid").equals(sid)) {
				return plugins.getJSONObject(i);
			}
		}
		return null;
	}
}
