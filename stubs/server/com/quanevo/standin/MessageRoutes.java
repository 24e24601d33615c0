package com.quanevo.standin;

/**
 * Stand-in routes of the message centre, message handling, notification switches and the back-home report.
 */
class MessageRoutes {

	static void register(final StandInServer server) {
	}
}
