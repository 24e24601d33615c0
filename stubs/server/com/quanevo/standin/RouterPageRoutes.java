package com.quanevo.standin;

/**
 * Stand-in routes of the router page: name, Wi-Fi switch, reboot, firmware.
 */
class RouterPageRoutes {

	static void register(final StandInServer server) {
	}
}
