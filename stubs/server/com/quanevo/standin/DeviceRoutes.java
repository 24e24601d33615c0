package com.quanevo.standin;

/**
 * Stand-in routes of connected devices: traffic and online history, names, blacklist, speed limits.
 */
class DeviceRoutes {

	static void register(final StandInServer server) {
	}
}
