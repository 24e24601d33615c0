package com.quanevo.helper.UI.view;

import java.util.concurrent.Future;

/**
 * Worker loop that takes ring tasks from the queue and runs them on workerPool while activeFlag is
 * set.
 */
class OptimizeWorkerRunnable implements Runnable {
	final OptimizeProgressView progressView;

	OptimizeWorkerRunnable(final OptimizeProgressView optimizeProgressView) {
		progressView = optimizeProgressView;
	}

	@Override
	public void run() {
		while (progressView.activeFlag) {
			try {
				OptimizeProgressView.RingAnimationTask protocolTask = null;
				synchronized (progressView.pauseLock) {
					/* get new task */
					protocolTask = (OptimizeProgressView.RingAnimationTask) progressView.taskQueue.poll();

					/* in case new is null wait */
					if (protocolTask == null) {
						// resumeSignal is set before waiting on pauseLock, to show that the worker
						// is idle.
						progressView.resumeSignal = true;

						/* lock paused object */
						progressView.pauseLock.wait();
					}
				}

				/* submit new task */
				if (protocolTask != null) {
					/* execute worker */
					final Future<?> future = progressView.workerPool
					        .submit(protocolTask);

					/* add to future map */
					progressView.futureMap.put(future, protocolTask);
				}

			} catch (final Exception ex) {

			}
		}
	}
}
