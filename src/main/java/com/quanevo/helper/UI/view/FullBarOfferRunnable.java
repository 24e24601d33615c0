package com.quanevo.helper.UI.view;

/**
 * Adds one task to the queue and wakes the worker; it does nothing once taskQueue is null.
 */
class FullBarOfferRunnable implements Runnable {
	final HorizitalProgressFullBar a;
	private final HorizitalProgressFullBar.AutoProgressTask b;

	FullBarOfferRunnable(final HorizitalProgressFullBar horizitalProgressFullBar,
	        final HorizitalProgressFullBar.AutoProgressTask autoProgressTask) {
		a = horizitalProgressFullBar;
		b = autoProgressTask;
	}

	@Override
	public void run() {
		if (a.taskQueue != null) {
			a.taskQueue.offer(b);
			a.notifyWaiters();
		}
	}
}
