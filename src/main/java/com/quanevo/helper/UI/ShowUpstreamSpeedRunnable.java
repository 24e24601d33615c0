/*
 * Puts the progress bar into the upstream speed stage; SpeedTestCallback accepts an upload finish
 * only while the bar shows this label.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;

class ShowUpstreamSpeedRunnable implements Runnable {
	final HealthExamActivity activity;

	ShowUpstreamSpeedRunnable(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressBar.setAngle(activity.timeoutMs);
		activity.progressBar.start();
		activity.progressBar
				.enqueue(activity.getString(R.string.text_upstream_speed_measurement));
	}
}
