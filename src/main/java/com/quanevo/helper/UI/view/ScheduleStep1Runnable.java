/*
 * Runnable that submits one new RingAnimationTask with step 1 to the view through submitTask on
 * every run.
 */
package com.quanevo.helper.UI.view;

class ScheduleStep1Runnable implements Runnable {
	final OptimizeProgressView progressView;

	ScheduleStep1Runnable(final OptimizeProgressView optimizeProgressView) {
		progressView = optimizeProgressView;
	}

	@Override
	public void run() {
		progressView.submitTask(progressView.new RingAnimationTask(1));
	}
}
