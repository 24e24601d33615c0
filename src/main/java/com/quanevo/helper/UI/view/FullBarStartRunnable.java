package com.quanevo.helper.UI.view;

/**
 * Submits the two automatic progress tasks, 0 and then 1, in that order.
 */
class FullBarStartRunnable implements Runnable{
	final HorizitalProgressFullBar a;

	FullBarStartRunnable(final HorizitalProgressFullBar horizitalProgressFullBar) {
		a = horizitalProgressFullBar;
	}

	@Override
	public void run() {
		a.runTask(a.new AutoProgressTask(0));
		a.runTask(a.new AutoProgressTask(1));
	}
}
