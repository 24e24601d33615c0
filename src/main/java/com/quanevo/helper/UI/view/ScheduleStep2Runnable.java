package com.quanevo.helper.UI.view;

/**
 * Submits ring animation task 2.
 */
class ScheduleStep2Runnable implements Runnable {
	final OptimizeProgressView a;

	ScheduleStep2Runnable(final OptimizeProgressView optimizeProgressView) {
		a = optimizeProgressView;
	}

	@Override
	public void run() {
		a.submitTask(a.new RingAnimationTask(2));
	}
}
