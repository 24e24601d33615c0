package com.quanevo.helper.DAL.task;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Runs scheduled tasks one after another: each task joins the queue after the interval, a worker
 * thread takes it from the queue and its execute() runs on the handler's thread (the main thread
 * unless setHandler gives another).
 */
public class ExamTimer {

	volatile TaskCallback callback;
	volatile boolean running;
	private volatile int generation;
	final LinkedList<TaskCallback> queue = new LinkedList<TaskCallback>();
	private int interval;
	private Handler handler = new Handler(Looper.getMainLooper());

	public void setInterval(int millis) {
		interval = millis;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void start(int millis) {
		setInterval(millis);
		startWorker();
	}

	public void schedule(TaskCallback task) {
		startWorker();
		// The delay is read at this point, so a later setInterval does not move tasks already
		// posted. cancel() clears only the queue, not these delayed posts.
		handler.postDelayed(new EnqueueTask(this, task), interval);
	}

	/** Stops the worker and drops the tasks not yet run. */
	public void cancel() {
		synchronized (queue) {
			running = false;
			queue.clear();
			queue.notifyAll();
		}
		callback = null;
	}

	private void startWorker() {
		synchronized (queue) {
			if (running) {
				return;
			}
			running = true;
			// A new generation makes a worker left over from before cancel() exit, even if start
			// runs again before that worker wakes.
			generation++;
		}
		final int gen = generation;
		new Thread("ExamTimer") {
			public void run() {
				while (true) {
					TaskCallback next;
					synchronized (queue) {
						while (running && generation == gen && queue.isEmpty()) {
							try {
								queue.wait();
							} catch (InterruptedException e) {
								return;
							}
						}
						if (!running || generation != gen) {
							return;
						}
						next = queue.removeFirst();
					}
					callback = next;
					handler.post(new ClearCallbackTask(ExamTimer.this));
					// The next task waits until this one has run, so none overwrites another.
					while (running && generation == gen && callback != null) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		}.start();
	}
}
