/*
 * Turns message 257 into navigation: it opens PhysicalExamReportActivity with the exam activity's
 * info, data and router id as extras, then finishes that activity; every message still reaches the
 * base Handler.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ExamReportHandler extends Handler {
	final HealthExamActivity activity;
	ExamReportHandler(HealthExamActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 257) {
			Intent intent = new Intent(activity, PhysicalExamReportActivity.class);
			intent.putExtra("tijianobject", activity.examInfo);
			intent.putExtra("cesuobject", activity.examData);
			intent.putExtra("rid", activity.routerId);
			activity.startActivity(intent);
			activity.finish();
		}
		super.handleMessage(msg);

	}


}
