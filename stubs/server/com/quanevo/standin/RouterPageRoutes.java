package com.quanevo.standin;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in routes of the router page: name, Wi-Fi switch, reboot, firmware.
 */
class RouterPageRoutes {

	/** How long a router takes to restart: it is offline that long, then back online. */
	static final long REBOOT_MILLIS = 60000;

	static void register(final StandInServer server) {
		server.route("router.php:set_router_name", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			router.put("name", call.param("name"));
			return StandInServer.ok();
		});
		server.route("call:network.wireless.on", call -> {
			call.router.put("wifi_status", 1);
			return StandInServer.appData(new JSONObject());
		});
		server.route("call:network.wireless.off", call -> {
			call.router.put("wifi_status", 0);
			return StandInServer.appData(new JSONObject());
		});
		server.route("router.php:reboot", call -> {
			JSONObject router = MainRoutes.ownRouter(server, call);
			MainRoutes.online(router);
			router.put("online", false);
			backOnline(server, router);
			return StandInServer.ok();
		});
	}

	/**
	 * Brings the restarting router back online after REBOOT_MILLIS. The stand-in runs beside the app,
	 * so the restart is timed on the app's main looper: the time a run lets pass is the router's too.
	 */
	private static void backOnline(final StandInServer server, final JSONObject router) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			synchronized (server) {
				try {
					router.put("online", true);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}, REBOOT_MILLIS);
	}
}
