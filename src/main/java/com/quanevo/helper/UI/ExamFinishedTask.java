/*
 * Runs on sensorSampler once a result reply reports finish 1. It requests the score and, on the
 * first run only, the step detail too, with stepDetailRequested as the guard.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.task.TaskCallback;

 class ExamFinishedTask extends TaskCallback {
	final ExamResultCallback owner;

	ExamFinishedTask(ExamResultCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void execute() {
		//体检完成了
		owner.activity.requestScore();
		//记录是否需要请求呢
		if(!owner.activity.stepDetailRequested){
			owner.activity.requestStepDetail();
			owner.activity.requestScore();
			owner.activity.stepDetailRequested=true;
		}
	}
}
