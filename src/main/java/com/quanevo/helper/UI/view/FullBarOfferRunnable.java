/*
 * Adds one AutoProgressTask to the bar's taskQueue and then notifies waiters. If taskQueue is
 * null, the task is dropped and no one is notified.
 */
package com.quanevo.helper.UI.view;

class FullBarOfferRunnable implements Runnable {
	final HorizitalProgressFullBar bar;
	private final HorizitalProgressFullBar.AutoProgressTask task;

	FullBarOfferRunnable(final HorizitalProgressFullBar horizitalProgressFullBar,
	        final HorizitalProgressFullBar.AutoProgressTask autoProgressTask) {
		bar = horizitalProgressFullBar;
		task = autoProgressTask;
	}

	@Override
	public void run() {
		if (bar.taskQueue != null) {
			bar.taskQueue.offer(task);
			bar.notifyWaiters();
		}
	}
}
