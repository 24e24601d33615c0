package com.quanevo.standin;

/**
 * Stand-in routes of parental control, the Wi-Fi channel, plug-ins and the transmit-power boost.
 */
class ToolRoutes {

	static void register(final StandInServer server) {
	}
}
