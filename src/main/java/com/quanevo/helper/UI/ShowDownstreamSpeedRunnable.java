/*
 * Puts the progress bar into the downstream speed stage with the timeoutMs angle;
 * SpeedTestCallback checks this label before accepting a download finish.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;

class ShowDownstreamSpeedRunnable implements Runnable {
	final HealthExamActivity activity;

	ShowDownstreamSpeedRunnable(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressBar.setAngle(activity.timeoutMs);
		activity.progressBar.start();
		activity.progressBar
				.enqueue(activity.getString(R.string.text_downstream_speed_measurement));
	}
}
