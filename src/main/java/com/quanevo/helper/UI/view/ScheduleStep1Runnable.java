package com.quanevo.helper.UI.view;

/**
 * Submits ring animation task 1.
 */
class ScheduleStep1Runnable implements Runnable {
	final OptimizeProgressView a;

	ScheduleStep1Runnable(final OptimizeProgressView optimizeProgressView) {
		a = optimizeProgressView;
	}

	@Override
	public void run() {
		a.submitTask(a.new RingAnimationTask(1));
	}
}
