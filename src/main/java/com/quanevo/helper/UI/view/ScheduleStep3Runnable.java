/*
 * Runnable that submits one new RingAnimationTask with step 3 to the view through submitTask on
 * every run.
 */
package com.quanevo.helper.UI.view;

class ScheduleStep3Runnable implements Runnable {
	final OptimizeProgressView progressView;

	ScheduleStep3Runnable(final OptimizeProgressView optimizeProgressView) {
		progressView = optimizeProgressView;
	}

	@Override
	public void run() {
		progressView.submitTask(progressView.new RingAnimationTask(3));
	}
}
