/*
 * Runs the owner's pending callback once and then clears it, so a later run does nothing until a
 * new callback is set.
 */
package com.quanevo.helper.DAL.task;

import com.quanevo.helper.Util.log.Logger;

class ClearCallbackTask implements Runnable {
    final ExamTimer owner;
    ClearCallbackTask(ExamTimer owner) {
        this.owner = owner;
    }
    public void run() {
        if (owner.callback != null) {
            owner.callback.execute();
            Logger.logDebug("5","--------");
            owner.callback = null;
        }
    }
}
