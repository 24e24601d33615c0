package com.quanevo.helper.UI.view;

import java.util.concurrent.Future;

/**
 * Worker loop that takes ring tasks from the queue and runs them on workerPool while activeFlag is
 * set.
 */
class OptimizeWorkerRunnable implements Runnable {
	final OptimizeProgressView a;

	OptimizeWorkerRunnable(final OptimizeProgressView optimizeProgressView) {
		a = optimizeProgressView;
	}

	@Override
	public void run() {
		while (a.activeFlag) {
			try {
				OptimizeProgressView.RingAnimationTask protocolTask = null;
				synchronized (a.pauseLock) {
					/* get new task */
					protocolTask = (OptimizeProgressView.RingAnimationTask) a.taskQueue.poll();

					/* in case new is null wait */
					if (protocolTask == null) {
						// resumeSignal is set before waiting on pauseLock, to show that the worker
						// is idle.
						a.resumeSignal = true;

						/* lock paused object */
						a.pauseLock.wait();
					}
				}

				/* submit new task */
				if (protocolTask != null) {
					/* execute worker */
					final Future<?> future = a.workerPool
					        .submit(protocolTask);

					/* add to future map */
					a.futureMap.put(future, protocolTask);
				}

			} catch (final Exception ex) {

			}
		}
	}
}
