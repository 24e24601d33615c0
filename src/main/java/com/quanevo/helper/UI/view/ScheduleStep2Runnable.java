/*
 * Runnable that submits one new RingAnimationTask with step 2 to the view through submitTask on
 * every run.
 */
package com.quanevo.helper.UI.view;

class ScheduleStep2Runnable implements Runnable {
	final OptimizeProgressView progressView;

	ScheduleStep2Runnable(final OptimizeProgressView optimizeProgressView) {
		progressView = optimizeProgressView;
	}

	@Override
	public void run() {
		progressView.submitTask(progressView.new RingAnimationTask(2));
	}
}
