/*
 * Scheduled while any exam item is still at status 0; fetches the result list again.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.task.TaskCallback;

class ExamRetryTask extends TaskCallback {
	final ExamResultCallback owner;

	ExamRetryTask(ExamResultCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.activity.requestResultList();
	}
}
