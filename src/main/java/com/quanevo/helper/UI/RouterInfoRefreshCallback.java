/*
 * Timer task that runs the activity's router list refresh again, passing false.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.DAL.task.TaskCallback;

class RouterInfoRefreshCallback extends TaskCallback {

    final RouterListCallback parent;

    RouterInfoRefreshCallback(RouterListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void execute() {
        parent.activity.refreshRouterList(false);
    }
}
