package com.quanevo.standin;

import org.json.JSONObject;

/**
 * Stand-in routes of parental control, the Wi-Fi channel, plug-ins and the transmit-power boost.
 */
class ToolRoutes {

	static void register(final StandInServer server) {
		// Transmit power of the router's 2.4 GHz radio: "140" is the boost ("cross wall"), "max" the default.
		server.route("call:network.wireless.get_txpwr", call ->
				StandInServer.appData(new JSONObject().put("txpwr", call.router.optString("txpwr", "max"))));
		server.route("call:network.wireless.set_txpwr", call -> {
			call.router.put("txpwr", call.data().getString("txpwr"));
			return StandInServer.appData(new JSONObject());
		});
	}
}
