/*
 * Asks the activity for step detail only while its stepDetailRequested flag is false, then sets
 * the flag so later runs skip the request.
 */
package com.quanevo.helper.UI;

class ExamStartRunnable implements Runnable{
	final HealthExamActivity activity;
	ExamStartRunnable(HealthExamActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.stepDetailRequested) {
			activity.requestStepDetail();
			activity.stepDetailRequested = true;
		}
	}
}
