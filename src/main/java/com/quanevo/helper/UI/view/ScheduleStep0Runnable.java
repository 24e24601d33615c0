/*
 * Runnable that submits one new RingAnimationTask with step 0 to the view through submitTask on
 * every run.
 */
package com.quanevo.helper.UI.view;

class ScheduleStep0Runnable implements Runnable {
	final OptimizeProgressView progressView;

	ScheduleStep0Runnable(final OptimizeProgressView optimizeProgressView) {
		progressView = optimizeProgressView;
	}

	@Override
	public void run() {
		progressView.submitTask(progressView.new RingAnimationTask(0));
	}
}
