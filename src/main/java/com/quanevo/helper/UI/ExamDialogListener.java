/*
 * Handles the exam dialog's buttons: confirming resets HealthExamActivity's exam and speed state
 * and sends a fresh exam request, while cancelling closes the activity.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.helper.DAL.task.ExamTimer;
import com.quanevo.helper.UI.view.util.DialogHelper;

class ExamDialogListener implements DialogHelper.DialogButtonListener {
	final HealthExamActivity activity;

	ExamDialogListener(HealthExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSure() {
		activity.horizontalProgressBar.reset();
		activity.history.clear();//历史记录清空
		activity.uploadSpeeds.clear();
		activity.downloadSpeeds.clear();
		// The counters, flags and lists are cleared before the new request, so callbacks of the
		// new run start from empty lists and false flags.
		activity.progressValue = 0;
		activity.downloadFinished = activity.uploadFinished = false;
		activity.connected = activity.paused = activity.stepDetailRequested = false;
		if(activity.examInfo.getList()!=null&&activity.examInfo.getList().size()>0){
			activity.examInfo.getList().clear();
		}
		// A new ExamTimer with a 1000 ms interval replaces the old one, because the later
		// callbacks schedule their polling tasks on sensorSampler.
		activity.sensorSampler = new ExamTimer();
		activity.sensorSampler.setInterval(1000);
		activity.testContainer.setVisibility(View.INVISIBLE);
		// The loading state goes up before the request, as in onCreate, so a quick list reply finds it.
		new ShowEvaluatingRunnable(this).run();
		activity.requestExam("api/exam/do_exam");
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
