package com.quanevo.standin;

/**
 * Stand-in routes of sign-in, phone registration and SMS codes.
 */
class LoginRoutes {

	static void register(final StandInServer server) {
	}
}
