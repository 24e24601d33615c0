/*
 * Scheduled by SpeedTestCallback while either direction is unfinished; requests the next step
 * result.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.task.TaskCallback;

class SpeedTestFinishTask extends TaskCallback {
	final SpeedTestCallback owner;

	SpeedTestFinishTask(SpeedTestCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.activity.requestStepResult();
	}
}
