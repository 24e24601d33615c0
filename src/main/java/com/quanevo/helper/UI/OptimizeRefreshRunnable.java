/*
 * Runnable that only starts OptimizeDetailActivity's progress animation, wherever it is run.
 */
package com.quanevo.helper.UI;

class OptimizeRefreshRunnable implements Runnable {
	
	final OptimizeDetailActivity activity;
	
	OptimizeRefreshRunnable(OptimizeDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startProgressAnimation();

	}

}
