/*
 * Adds one RingAnimationTask to the view's taskQueue and only then calls resume(), so the task is
 * already queued when resume() runs.
 */
package com.quanevo.helper.UI.view;

class OptimizeOfferRunnable implements Runnable {
	final OptimizeProgressView progressView;
	private final OptimizeProgressView.RingAnimationTask task;

	OptimizeOfferRunnable(final OptimizeProgressView optimizeProgressView,
	        final OptimizeProgressView.RingAnimationTask ringAnimationTask) {
		progressView = optimizeProgressView;
		task = ringAnimationTask;
	}

	@Override
	public void run() {
		progressView.taskQueue.offer(task);
		progressView.resume();
	}
}
