/*
 * A unit of work whose execute() is called by ClearCallbackTask.
 */
package com.quanevo.helper.DAL.task;

public abstract class TaskCallback {
    public TaskCallback() {
    }
    public abstract void execute();
}
