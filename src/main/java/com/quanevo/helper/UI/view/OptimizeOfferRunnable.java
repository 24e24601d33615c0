package com.quanevo.helper.UI.view;

/**
 * Queues one ring task and then calls resume, so that a waiting worker can pick the task up.
 */
class OptimizeOfferRunnable implements Runnable {
	final OptimizeProgressView a;
	private final OptimizeProgressView.RingAnimationTask b;

	OptimizeOfferRunnable(final OptimizeProgressView optimizeProgressView,
	        final OptimizeProgressView.RingAnimationTask ringAnimationTask) {
		a = optimizeProgressView;
		b = ringAnimationTask;
	}

	@Override
	public void run() {
		a.taskQueue.offer(b);
		a.resume();
	}
}
