package com.quanevo.standin;

/**
 * Stand-in routes of per-device speed-up, the router's LED, transmit power, Wi-Fi sleep and signal extenders.
 */
class HealthRoutes {

	static void register(final StandInServer server) {
	}
}
