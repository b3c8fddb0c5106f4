/*
 * Adapts a Task to Runnable by passing it to the static Task.runTask.
 */
package com.huawei.hms.network.embedded;

public class TaskRunnable implements Runnable {
    public final Task task;

    public TaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        Task.runTask(this.task);
    }
}
