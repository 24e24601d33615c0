package com.quanevo.standin;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in routes of settings: app update check and the APK it serves. The latest app version is
 * the state's "latest_app"; an app whose version code is lower is told to upgrade.
 */
class SettingsRoutes {

	static void register(final StandInServer server) {
		server.route("router.php:check_android_upgrade", call -> {
			JSONObject app = server.state().getJSONObject("latest_app");
			int installed;
			try {
				installed = Integer.parseInt(call.param("vercode"));
			} catch (NumberFormatException e) {
				return StandInServer.reply(10001, "Unknown app version");
			}
			return StandInServer.ok().put("need_upgrade", app.getInt("version_code") > installed ? 1 : 0)
					.put("upgrade_info", app.getString("upgrade_info")).put("verCode", app.getInt("version_code"))
					.put("verName", app.getString("version_name")).put("url", server.origin() + "/download/app.apk");
		});
		server.route("/download/app.apk", call -> {
			JSONObject app = server.state().getJSONObject("latest_app");
			return ("stand-in APK, version " + app.getString("version_name")).getBytes(StandardCharsets.UTF_8);
		});
	}
}
