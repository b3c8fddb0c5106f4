/*
 * Runs one account's stored action tasks on a dedicated handler thread. start() registers a
 * task-added listener, starts the thread, builds the handler on its looper and posts one sync
 * message, which just queues a processing pass. Each pass takes tasks from the task manager until
 * none is left, runs or removes each one, and then schedules the next pass 60 seconds later. A
 * task added in between cancels that wait and starts a pass at once. stopWork() undoes start(): it
 * removes the listener, drops queued messages and quits the looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ActionTaskScheduleCenter extends HandlerThread {

    /**
     * Account address used to look up the stores in the constructor and to create each task's
     * executor.
     */
    private String account;

    /**
     * Stays null until start() builds it on the thread's looper; the listener and the processing
     * code check for null before posting.
     */
    private Handler handler;

    /**
     * Read and written only inside the synchronized start, stopWork and isRunning, so all three
     * see the same value.
     */
    private boolean running = false;

    private Context context;

    /**
     * The account's sync store; only recordTaskResult uses it, to write a message's new folder
     * name.
     */
    private OfflineTaskStore resultProcessor;

    private static final String TAG = "ActionTaskScheduleCenter";

    private ActionTaskManagerCenter taskManager;

    /**
     * Posted only once, from initHandler; handling it just queues a processing pass.
     */
    private static final int MSG_SYNC_ACTION_TASK_STATE = 1;

    private static final int MSG_PROCESS_WRITE_ACTION = 2;

    /**
     * Only looks up the per-account stores and the app context; the thread starts later, in
     * start().
     */
    public ActionTaskScheduleCenter(String account) {
        super(TAG);
        this.account = account;
        this.resultProcessor = ManagerProvider.getSecondaryManager().getAccountDbManager(this.account)
            .getSyncStore();
        this.context = AppContextHolder.getInstance().getContext();
        this.taskManager = ManagerProvider.getSecondaryManager().getActionTaskManager(this.account);

    }

    public synchronized void stopWork() {
        if (running) {
            // The listener is removed first so that no task added during shutdown posts to a
            // looper that is quitting.
            taskManager.removeListener(taskAddListener);
            running = false;
            if (handler != null) {
                // Pending immediate and delayed passes are dropped; quit() then ends the looper,
                // but a pass that is already running finishes first.
                handler.removeMessages(MSG_PROCESS_WRITE_ACTION);
                handler.removeMessages(MSG_SYNC_ACTION_TASK_STATE);
            }

            quit();
            Logger3.info(TAG, "ActionTaskScheduleCenter exit work", true);
        } else {
            Logger3.info(TAG, "ActionTaskScheduleCenter already exit work", true);
        }

    }

    /**
     * Runs on whatever thread adds a task. It removes any pending pass, including the 60 s or 5 s
     * delayed one, before posting, so a burst of additions queues only one immediate pass.
     */
    private final ActionTaskManagerCenter.ActionTaskAddListener taskAddListener = new ActionTaskManagerCenter.ActionTaskAddListener() {

        @Override
        public void onActionTaskAdded(int count) {
            // This happens if a task is added between addListener and initHandler in start(),
            // because the listener is registered before the handler exists.
            if (handler == null) {
                Logger3.warn(TAG, "mHandler is null. count: " + count, true);
                return;
            }
            handler.removeMessages(MSG_PROCESS_WRITE_ACTION);
            handler.sendEmptyMessage(MSG_PROCESS_WRITE_ACTION);

            Logger3.info(TAG,
                "mActionTaskAddListener onActionTaskAdd count : " + count, true);

        }
    };

    /**
     * An interrupt only cuts the pause short and is logged; the caller goes on with the next task.
     */
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Logger3.info(TAG, "sleepFromSomeTime exception", true);
        }
    }

    private void recordTaskResult(ActionTask task) {
        // Bit mask for the folder-update flag. For example, actionType 3 gives 3 & 1 == 1 and the
        // folder is updated, while actionType 2 gives 0 and nothing is written.
        int oneSide = 1;

        if (ObjectUtils.isNull(task)) {
            Logger3.error(TAG,
                "update entityMessageRecord folder task is null. ",
                true);
            return;
        }

        // The lowest bit of the action type marks a folder update of the message record.
        if ((task.actionType & oneSide) == oneSide) {
            // receivedTimestamp must be non-null here, since unboxing a null Long throws.
            String logMsg = "update entityMessageRecord folder result is "
                + resultProcessor.updateFolderName(task.messageId,
                task.receivedTimestamp.longValue(), task.targetFolderName);
            Logger3.info(TAG, logMsg, true);
        }
    }

    private void initHandler() {
        // getLooper() waits until the started thread has prepared its looper, which is why start()
        // calls this only after super.start().
        handler = new Handler(getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SYNC_ACTION_TASK_STATE: {
                        syncActionTaskState();
                        break;
                    }
                    case MSG_PROCESS_WRITE_ACTION: {
                        processActionTasks();
                        break;
                    }
                }
            }

        };

        // Starts the first pass as soon as the thread runs.
        handler.sendEmptyMessage(MSG_SYNC_ACTION_TASK_STATE);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    private void processActionTasks() {
        if (taskManager == null) {
            String logMsg = "processActionTask mActionTaskManagerCenter is null";
            Logger3.error(TAG, logMsg, true);
            return;
        }

        // With no network nothing is polled; the whole pass is tried again after 5000 ms and the
        // stored tasks stay queued.
        if (!(NetworkUtils.isNetworkAvailable(context))) {
            Logger3.error(TAG,
                "processActionTask net work not avaiable...", true);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_PROCESS_WRITE_ACTION, 5000);
            }
            return;
        }

        ActionTask task = taskManager.pollActionTask();
        while (task != null) {
            Logger3.info(TAG, "processActionTask", true);
            int actionType = task.actionType;
            // An actionType of 0 marks a task cancelled by the user; every other value goes to an
            // executor.
            if (actionType != 0) {
                ActionTaskCallback callback = new ActionTaskCallback() {

                        @Override
                        public void onSuccess(ActionTask task) {
                            String logMsg = "";
                            if (task == null) {
                                logMsg = "executeActionTask onSuccess task == null ";
                            } else {
                                // On success the server state is synced, the message id leaves the
                                // sync filter, the stored task is deleted, and the folder change
                                // is then written locally through recordTaskResult.
                                taskManager.syncActionTaskStateFromServer(task);

                                taskManager.removeSyncFilterMessageId(task.messageId);

                                // delete ActionTaskItem.
                                logMsg = "executeActionTask onSuccess delete result: "
                                    + taskManager.deleteActionTask(task.taskId.longValue());
                                Logger3.info(TAG, logMsg, true);

                                recordTaskResult(task);

                                logMsg = "executeActionTask onSuccess messageId : "
                                    + task.messageId;
                            }
                            Logger3.info(TAG, logMsg, false);
                        }

                        @Override
                        public void onFailed(ActionTask task, int errorCode,
                            String errorMsg) {
                            String logMsg = "";

                            if (task == null) {
                                logMsg = "executeActionTask onFailed errorCode : "
                                    + errorCode + " and  task is null";

                            } else {
                                // The failed task is deleted (a stored one would be read back
                                // and retried at once, without end).
                                logMsg =
                                    "executeActionTask onFailed deleteActionTask result : "
                                        + taskManager.deleteActionTask(task.taskId.longValue());
                                Logger3.info(TAG, logMsg, true);

                                // Below 10 sync attempts a copy is queued through addActionTask
                                // with updateTime set to now and the attempt counted. The copy
                                // takes no id from the failed task.
                                if (task.syncServerCount < 10) {
                                    ActionTask nextTask = new ActionTask();
                                    nextTask.localMessageRowId = task.localMessageRowId;
                                    nextTask.messageId = task.messageId;
                                    nextTask.uid = task.uid;
                                    nextTask.serverFolderName = task.serverFolderName;
                                    // Worked example: a task failing with syncServerCount 9 is
                                    // requeued as a copy with count 10; if that copy fails too, 10
                                    // < 10 is false and no further copy is made.
                                    nextTask.syncServerCount = task.syncServerCount + 1;
                                    nextTask.actionType = task.actionType;
                                    nextTask.targetFolderName = task.targetFolderName;
                                    nextTask.receivedTimestamp = task.receivedTimestamp;
                                    nextTask.lastActionTime = System
                                        .currentTimeMillis();
                                    taskManager.addActionTask(nextTask);

                                    logMsg =
                                        "executeActionTask onFailed syncServerCount < 10";
                                    Logger3.error(TAG, logMsg, true);
                                }

                                logMsg = "executeActionTask onFailed errorCode : "
                                    + errorCode + " and task.syncServerCount : "
                                    + task.syncServerCount;
                            }
                            Logger3.error(TAG, logMsg, true);
                        }
                    };
                try {
                    // The factory picks the executor from actionType. Any exception, whether
                    // thrown while creating or while running it, goes to onFailed with code -1, so
                    // it is handled like a reported failure.
                    ActionTaskExecutorFactory.createExecutor(actionType, account).execute(task, callback);
                } catch (Exception e) {
                    callback.onFailed(task, -1, e.getMessage());
                }
            } else {
                Logger3.info(TAG,
                    "processActionTask and user cancel task", true);
                // A cancelled task is not executed, only removed.
                String logMsg;

                // The message id leaves the sync filter even though nothing was sent to the
                // server.
                taskManager.removeSyncFilterMessageId(task.messageId);

                logMsg = "processActionTask and user cancel task delete result: "
                    + taskManager.deleteActionTask(task.taskId.longValue());

                Logger3.info(TAG, logMsg, true);
            }

            // A 20 ms pause between tasks on the handler thread.
            sleepQuietly(20);

            // The next stored task; a done or failed task is deleted first (a failed one comes back
            // as a copy at most 10 times).
            task = taskManager.pollActionTask();

        }

        Logger3.info(TAG, "processActionTask finish and wait new task", true);

        if (handler != null) {
            // A periodic recheck; the task-added listener replaces it with an immediate pass when
            // new work arrives.
            handler.sendEmptyMessageDelayed(MSG_PROCESS_WRITE_ACTION, 60 * 1000);
        }
    }

    private void syncActionTaskState() {
        Logger3.info(TAG, "syncActionTaskStateFromServer", true);

        if (handler != null) {
            // The sync step does no syncing of its own here; it only posts a processing pass.
            handler.sendEmptyMessage(MSG_PROCESS_WRITE_ACTION);
        } else {
            Logger3.warn(TAG, "syncActionTaskStateFromServer failed, mHandler is null.", true);
        }
    }

    @Override
    public synchronized void start() {
        if (!running) {
            // The listener is registered before the handler exists, which is why onActionTaskAdded
            // must allow a null handler.
            taskManager.addListener(taskAddListener);
            running = true;

            // The thread has to be started before initHandler, whose getLooper() call waits for
            // that thread's looper.
            super.start();
            initHandler();

            Logger3.info(TAG, "ActionTaskScheduleCenter start work", true);
        } else {
            Logger3.info(TAG, "ActionTaskScheduleCenter already start work", true);
        }

    }

}
