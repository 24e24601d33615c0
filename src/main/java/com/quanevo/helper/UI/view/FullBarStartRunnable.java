/*
 * Starts the bar's automatic progress by passing runTask two new AutoProgressTask objects, first
 * with 0 and then with 1.
 */
package com.quanevo.helper.UI.view;

class FullBarStartRunnable implements Runnable{
	final HorizitalProgressFullBar bar;

	FullBarStartRunnable(final HorizitalProgressFullBar horizitalProgressFullBar) {
		bar = horizitalProgressFullBar;
	}

	@Override
	public void run() {
		bar.runTask(bar.new AutoProgressTask(0));
		bar.runTask(bar.new AutoProgressTask(1));
	}
}
