/*
 * Timer task body that asks OptimizeDetailActivity, reached through the owning callback, for the
 * next speed-test result, continuing the polling loop.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.task.TaskCallback;

class OptimizeDetailRefreshCallback extends TaskCallback {
    final OptimizeDetailCallback parent;

    OptimizeDetailRefreshCallback(OptimizeDetailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void execute() {
        parent.activity.requestSpeedResult();
    }
}
