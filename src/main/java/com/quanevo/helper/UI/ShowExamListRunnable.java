/*
 * Posted 500 ms after the item list arrives; it restarts the progress bar with screenLimit and
 * queues every label gathered in history.
 */
package com.quanevo.helper.UI;

class ShowExamListRunnable implements Runnable {
	final ExamListCallback owner;

	ShowExamListRunnable(ExamListCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.progressBar.setAngle(owner.activity.screenLimit);
		owner.activity.progressBar.start();
		owner.activity.progressBar.enqueueAll(owner.activity.history);
	}
}
