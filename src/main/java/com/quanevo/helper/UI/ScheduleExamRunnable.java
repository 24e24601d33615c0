/*
 * Posted by ExamListCallback 5000 ms after the list arrives, to start polling the exam results.
 */
package com.quanevo.helper.UI;

class ScheduleExamRunnable implements Runnable {
	final ExamListCallback owner;

	ScheduleExamRunnable(ExamListCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.requestResultList();
	}
}
