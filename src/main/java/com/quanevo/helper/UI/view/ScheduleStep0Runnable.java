package com.quanevo.helper.UI.view;

/**
 * Submits ring animation task 0.
 */
class ScheduleStep0Runnable implements Runnable {
	final OptimizeProgressView a;

	ScheduleStep0Runnable(final OptimizeProgressView optimizeProgressView) {
		a = optimizeProgressView;
	}

	@Override
	public void run() {
		a.submitTask(a.new RingAnimationTask(0));
	}
}
