/*
 * Runs LoginSuccessTask.invokeFinish on its task; LoginSuccessTask.run posts one to the UI thread.
 */
package com.huawei.login.welcome;

public class FinishRunnable implements Runnable {
    public final LoginSuccessTask task;

    public FinishRunnable(LoginSuccessTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LoginSuccessTask.invokeFinish(this.task);
    }
}
