package com.quanevo.standin;

/**
 * Stand-in routes of settings: app update check and the APK it serves.
 */
class SettingsRoutes {

	static void register(final StandInServer server) {
	}
}
