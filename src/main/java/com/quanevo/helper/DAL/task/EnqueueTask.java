/*
 * Appends a task to the tail of the owner's queue while the owner is running. notifyAll wakes any
 * thread waiting on the queue's monitor.
 */
package com.quanevo.helper.DAL.task;

import com.quanevo.helper.Util.log.Logger;

class EnqueueTask implements Runnable {
    final ExamTimer owner;
    private final TaskCallback task;
    EnqueueTask(ExamTimer owner, TaskCallback task) {
        this.owner = owner;
        this.task = task;
    }
    public void run() {
        // A null task, or an owner that is not running, enqueues nothing.
        if (owner.running == true && this.task != null) {
            synchronized (owner.queue) {
                owner.queue.addLast(task);
                owner.queue.notifyAll();
                Logger.logDebug("4","--------");
                System.out.println("add task");
            }
        }
    }
}
