package com.quanevo.helper.UI;

import com.quanevo.R;

/**
 * Shows the loading state while the evaluation list is fetched; a new run shows it before the exam
 * request is sent.
 */
class ShowEvaluatingRunnable implements Runnable {
	final ExamDialogListener owner;

	ShowEvaluatingRunnable(ExamDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.progressBar.setAngle(owner.activity.progressMax);
		owner.activity.progressBar.setIndeterminate(true);
		owner.activity.progressBar.start();
		owner.activity.progressBar
				.enqueue(owner.activity.getString(R.string.text_getting_evaluation_list));
	}
}
