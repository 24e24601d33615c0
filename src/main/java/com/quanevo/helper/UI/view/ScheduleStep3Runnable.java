package com.quanevo.helper.UI.view;

/**
 * Submits ring animation task 3.
 */
class ScheduleStep3Runnable implements Runnable {
	final OptimizeProgressView a;

	ScheduleStep3Runnable(final OptimizeProgressView optimizeProgressView) {
		a = optimizeProgressView;
	}

	@Override
	public void run() {
		a.submitTask(a.new RingAnimationTask(3));
	}
}
