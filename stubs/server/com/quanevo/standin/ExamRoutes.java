package com.quanevo.standin;

/**
 * Stand-in routes of the check-up, its report, speed tests and one-tap optimise.
 */
class ExamRoutes {

	static void register(final StandInServer server) {
	}
}
