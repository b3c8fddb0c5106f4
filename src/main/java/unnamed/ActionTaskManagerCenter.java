/*
 * Keeps a per-account queue of pending mail actions in a task table and hands them out one at a
 * time. Adding a task either inserts a row or merges its action flag into the stored task for the
 * same message, then tells registered listeners how many rows changed. pollActionTask and
 * getActionTaskById choose a task and record its message id in an in-memory filter list.
 * getSyncFilterMessageIds and hasSameMessageIdInAllTasks combine that list with the message id of
 * every stored task. syncActionTaskStateFromServer applies server results for move and clear
 * tasks. DAO work and the filter list are guarded by one static semaphore through
 * lockAccess/unlockAccess, while the listener list uses the class monitor.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ActionTaskManagerCenter {
    /**
     * One permit, and fair, so waiting threads get it in arrival order. Because the field is
     * static, every instance shares it, so work for different accounts is also serialized. A
     * Semaphore does not track its owner and is not reentrant: each lockAccess needs exactly one
     * unlockAccess in a finally block, and a thread holding the permit must not call a locking
     * method of this class again.
     */
    public static final Semaphore lock = new Semaphore(1, true);
    /**
     * Message ids of tasks handed out by pollActionTask or getActionTaskById. The shown methods
     * read or change it only while holding the permit. Adders check contains first, so each id
     * appears at most once.
     */
    public final List<String> syncFilterMessageIds = new ArrayList();
    /**
     * Guarded by the ActionTaskManagerCenter class monitor rather than by the semaphore.
     */
    public List<ActionTaskAddListener> listeners = new ArrayList();
    public MessageDaoImp messageStore;
    public DaoActionTaskImp actionTaskDao;
    /**
     * The id of the task that pollActionTask last handed out: it is being sent to the server and is
     * deleted once sent, so a new action for its message gets a row of its own.
     */
    public Long polledTaskId;

    public interface ActionTaskAddListener {
        void onActionTaskAdded(int count);
    }

    /**
     * Both stores come from the same account's database manager, which is looked up once for each.
     */
    public ActionTaskManagerCenter(String accountAddress) {
        Logger3.info("ActionTaskManagerCenter", "ActionTaskManagerCenter address " + AddressMasker.mask(accountAddress), true);
        this.messageStore = ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress).getContactStore();
        this.actionTaskDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress).getMailStore();
    }

    public void clearSyncFilterMessageIds() {
        lockAccess("clearSyncFilterMessageIds");
        try {
            if (!ObjectUtils.isEmpty(this.syncFilterMessageIds)) {
                this.syncFilterMessageIds.clear();
            }
        } finally {
            unlockAccess("clearSyncFilterMessageIds");
        }
    }

    /**
     * Adding a listener that is already present, by its equals, does nothing.
     */
    public void addListener(ActionTaskAddListener listener) {
        synchronized (ActionTaskManagerCenter.class) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void removeListener(ActionTaskAddListener listener) {
        synchronized (ActionTaskManagerCenter.class) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Rows from each saved task add up in count. An exception stops the loop, so later tasks are
     * not saved, but rows saved before it are still counted and notified.
     */
    public void addActionTaskList(List<ActionTask> taskList) {
        if (taskList == null || taskList.size() < 1) {
            Logger3.info("ActionTaskManagerCenter", "addActionTaskList taskList is null", true);
            return;
        }
        int count = 0;
        try {
            lockAccess("addActionTaskList");
            for (ActionTask task : taskList) {
                count += saveActionTask(task, "addActionTaskList");
            }
        } catch (Exception e) {
            Logger3.info("ActionTaskManagerCenter", "addActionTaskList update result is " + e.getMessage(), true);
        } finally {
            unlockAccess("addActionTaskList");
            // Notification runs after the permit is released. A listener that calls back into a
            // locking method therefore does not block on the one-permit semaphore.
            notifyActionTaskAdded(count);
        }
    }

    /**
     * A failed save leaves count at 0, so notifyActionTaskAdded sends nothing.
     */
    public void addActionTask(ActionTask task) {
        if (task == null) {
            Logger3.info("ActionTaskManagerCenter", "addActionTask failed task is null", true);
            return;
        }
        lockAccess("addActionTask");
        int count = 0;
        try {
            count = saveActionTask(task, "addActionTask");
        } catch (Exception e) {
            Logger3.info("ActionTaskManagerCenter", "addActionTask Exception error meesage is " + e.getMessage(), true);
        } finally {
            unlockAccess("addActionTask");
            notifyActionTaskAdded(count);
        }
    }

    /**
     * Example: hasFlag(10, 2) gives 10 & 2 = 2, so true; hasFlag(10, 4) gives 0, so false. A flag
     * of 0 always gives true.
     */
    public final boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Returns true when any stored task for the folder has action type 64. It returns false for an
     * empty folder name, when no such task exists, or when the DAO throws.
     */
    public boolean isEmailFolderCleaning(String folder) {
        if (TextUtils.isEmpty(folder)) {
            Logger3.info("ActionTaskManagerCenter", "checkEmailFolderIsCleaning param error", true);
            return false;
        }
        lockAccess("checkEmailFolderIsCleaning");
        try {
            List<ActionTask> clearList = this.actionTaskDao.getByFolderNameAndActionType(folder, 64);
            if (clearList != null) {
                if (clearList.size() > 0) {
                    Logger3.info("ActionTaskManagerCenter", "checkEmailFolderIsCleaning has clear task", true);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger3.error("ActionTaskManagerCenter", "checkEmailFolderIsCleaning Exception : " + e.getMessage(), true);
        } finally {
            unlockAccess("checkEmailFolderIsCleaning");
        }
        return false;
    }

    /**
     * Only the low 8 bits are compared. For example, 320 & 255 = 64 gives true, while 65 gives
     * false because bit 1 is also set in the low byte.
     */
    public final boolean isClearTask(int flag) {
        return (flag & 255) == 64;
    }

    /**
     * Example: 257 & 255 = 1 gives true, while 3 gives false.
     */
    public final boolean isMoveTask(int flag) {
        return (flag & 255) == 1;
    }

    /**
     * A null right value gives false even when the left value is also null. Otherwise
     * String.equals handles a null left value by returning false.
     */
    public final boolean isSameString(String leftValue, String rightValue) {
        if (rightValue == null) {
            return false;
        }
        return rightValue.equals(leftValue);
    }

    /**
     * Returns the task chosen by getEffectiveEntityActionTask, or null when none is left. The
     * task's id goes into polledTaskId, so saveActionTask inserts a fresh row instead of merging
     * into it. Its message id is added to the filter list. If an exception occurs, whatever task
     * was found before the failure is returned.
     */
    public synchronized ActionTask pollActionTask() {
        ActionTask actionTask = null;
        lockAccess("EntityActionTask");
        try {
            actionTask = getEffectiveEntityActionTask();
            if (actionTask != null) {
                polledTaskId = actionTask.taskId;
                String messageId = actionTask.messageId;
                if (!this.syncFilterMessageIds.contains(messageId)) {
                    this.syncFilterMessageIds.add(messageId);
                }
            } else {
                Logger3.error("ActionTaskManagerCenter", "EntityActionTask result is null.", true);
            }
            return actionTask;
        } catch (Exception e) {
            Logger3.info("ActionTaskManagerCenter", "getActionTaskAndDelete Exception " + e.getMessage(), true);
            return actionTask;
        } finally {
            unlockAccess("EntityActionTask");
        }
    }

    /**
     * Fetches a single task by id. It returns null for a missing task, for type exactly 64, or for
     * an empty message id. A Drafts task is also returned as null, and its row is deleted. Unlike
     * pollActionTask, it does not change polledTaskId.
     */
    public synchronized ActionTask getActionTaskById(long taskId) {
        ActionTask actionTask = null;
        lockAccess("EntityActionTaskById");
        try {
            actionTask = this.actionTaskDao.getByTaskId(taskId);
            if (actionTask == null) {
                Logger3.error("ActionTaskManagerCenter", "getActionTaskById result is null.", true);
                return null;
            } else if (actionTask.actionType == 64) {
                Logger3.info("ActionTaskManagerCenter", "getActionTaskById clear task", true);
                return null;
            } else if (ObjectUtils.isEmpty(actionTask.messageId)) {
                Logger3.info("ActionTaskManagerCenter", "getActionTaskById messageId is null or draft task", true);
                return null;
            } else {
                if ("Drafts".equals(actionTask.serverFolderName)) {
                    this.actionTaskDao.deleteByTaskId(taskId);
                    Logger3.info("ActionTaskManagerCenter", "getActionTaskById delete draft task", true);
                    return null;
                } else {
                    String messageId = actionTask.messageId;
                    if (!this.syncFilterMessageIds.contains(messageId)) {
                        this.syncFilterMessageIds.add(messageId);
                    }
                }
                return actionTask;
            }
        } catch (Exception e) {
            Logger3.info("ActionTaskManagerCenter", "getActionTaskById Exception " + e.getMessage(), true);
            return actionTask;
        } finally {
            unlockAccess("EntityActionTaskById");
        }
    }

    /**
     * Only tasks whose low byte is move (1) or clear (64) change anything; any other type is only
     * logged.
     */
    public void syncActionTaskStateFromServer(ActionTask syncServerTask) {
        if (syncServerTask == null) {
            Logger3.info("ActionTaskManagerCenter", "syncActionTaskStateFromServerToLocal task is null", true);
        } else if (isMoveTask(syncServerTask.actionType) || isClearTask(syncServerTask.actionType)) {
            String resultMsg;
            lockAccess("syncActionTaskStateFromServerToLocal");
            try {
                if (isMoveTask(syncServerTask.actionType)) {
                    // The stored task for this message id and local row id takes the server's new
                    // uid and the moved-to folder name, so it refers to the message's new
                    // location.
                    ActionTask lastTask = this.actionTaskDao.getByFolderNameAndTaskId(syncServerTask.messageId, syncServerTask.localMessageRowId.longValue());
                    if (lastTask != null) {
                        lastTask.uid = syncServerTask.newUid;
                        lastTask.serverFolderName = syncServerTask.movedToFolderName;
                        this.actionTaskDao.update(lastTask);
                    }
                    Message2 entityMessage = this.messageStore.getMessageById(syncServerTask.localMessageRowId.longValue());
                    // The local message's uid changes only if the message exists and its folder is
                    // either the task's server folder or the moved-to folder. Otherwise only a log
                    // line is written.
                    if (entityMessage == null || (!syncServerTask.serverFolderName.equals(entityMessage.folder) && !isSameString(entityMessage.folder, syncServerTask.movedToFolderName))) {
                        resultMsg = "syncActionTaskStateFromServerToLocal entityMessage is null";
                    } else {
                        entityMessage.uid = syncServerTask.newUid;
                        resultMsg = "syncActionTaskStateFromServerToLocal updateMessage result : " + this.messageStore.updateMessageState(entityMessage);
                    }
                } else {
                    if (!isClearTask(syncServerTask.actionType)) {
                        // A return inside the try still runs the finally block, so the permit is
                        // always released.
                        return;
                    }
                    ActionTask localTask = this.actionTaskDao.getByTaskId(syncServerTask.taskId.longValue());
                    // Only delete when the local clear task is still the one the server reports
                    if (localTask == null || !java.util.Objects.equals(syncServerTask.receivedTimestamp, localTask.receivedTimestamp)) {
                        return;
                    }
                    this.actionTaskDao.deleteByTaskId(syncServerTask.taskId.longValue());
                    resultMsg = "syncActionTaskStateFromServerToLocal clear task is delResult";
                }
                Logger3.info("ActionTaskManagerCenter", resultMsg, true);
            } catch (Exception e) {
                Logger3.info("ActionTaskManagerCenter", "syncActionTaskStateFromServerToLocal Exception : " + e.getMessage(), true);
            } finally {
                unlockAccess("syncActionTaskStateFromServerToLocal");
                Logger3.info("ActionTaskManagerCenter", "syncActionTaskStateFromServerToLocal finish", true);
            }
        } else {
            Logger3.info("ActionTaskManagerCenter", "syncActionTaskStateFromServerToLocal not move or clear", true);
        }
    }

    /**
     * Uses the same union as getSyncFilterMessageIds: the filter list plus the message id of every
     * stored task.
     */
    public boolean hasSameMessageIdInAllTasks(String messageId) {
        lockAccess("hasSameMessageIdFromAllOfflineTask");
        try {
            List<String> messageIds = new ArrayList(this.syncFilterMessageIds);
            List<ActionTask> tasks = this.actionTaskDao.getAll();
            if (tasks != null) {
                for (ActionTask actionTask : tasks) {
                    messageIds.add(actionTask.messageId);
                }
            }
            if (messageIds.contains(messageId)) {
                Logger3.info("ActionTaskManagerCenter", "it has same messageId from all task.", true);
                return true;
            }
            return false;
        } finally {
            unlockAccess("hasSameMessageIdFromAllOfflineTask");
        }
    }

    /**
     * Called by pollActionTask while it holds the permit. It walks the queue from its head until
     * it finds a clear task, a task with a message id, or no task. Tasks with no message id are
     * first either deleted, for Drafts, or filled from their local message.
     */
    public final ActionTask getEffectiveEntityActionTask() {
        Logger3.info("ActionTaskManagerCenter", "getEffectiveEntityActionTask start", true);
        ActionTask actionTask;
        List<ActionTask> tasks = this.actionTaskDao.getFirst();
        while (true) {
            actionTask = null;
            // A null or empty list ends the walk with null.
            if (tasks == null || tasks.size() <= 0) {
                break;
            }
            actionTask = tasks.get(0);
            if (actionTask.actionType == 64) {
                Logger3.info("ActionTaskManagerCenter", "getEffectiveEntityActionTask clear task", true);
                break;
            } else if (TextUtils.isEmpty(actionTask.messageId)) {
                // A Drafts task with no message id is deleted and the head is fetched again.
                if ("Drafts".equals(actionTask.serverFolderName)) {
                    this.actionTaskDao.deleteByTaskId(actionTask.taskId.longValue());
                    tasks = this.actionTaskDao.getFirst();
                    Logger3.info("ActionTaskManagerCenter", "getEffectiveEntityActionTask delete draft task becuase the draft is local", true);
                } else {
                    // The message id and timestamp are set only on the returned object; this
                    // method does not write them back to the store.
                    Message2 localMessage = this.messageStore.getMessageById(actionTask.localMessageRowId.longValue());
                    if (localMessage != null) {
                        actionTask.messageId = localMessage.messageId;
                        actionTask.receivedTimestamp = localMessage.getReceivedTimestamp();
                    }
                    if (TextUtils.isEmpty(actionTask.messageId)) {
                        long taskId = actionTask.taskId;
                        // If the id is still empty, the walk moves past this task, which stays
                        // stored. For example, a head task with id 5 leads to the next iteration
                        // using the first task from getByTaskIdGreaterThan(5).
                        tasks = this.actionTaskDao.getByTaskIdGreaterThan(taskId);
                        Logger3.info("ActionTaskManagerCenter", "getEffectiveEntityActionTask get next task and messsage_id not null ", true);
                    } else {
                        Logger3.info("ActionTaskManagerCenter", "getEffectiveEntityActionTask reget messageid", true);
                        break;
                    }
                }
            } else {
                Logger3.info("ActionTaskManagerCenter", "getEffectiveEntityActionTask messageid != null or draft task", true);
                break;
            }
        }
        Logger3.info("ActionTaskManagerCenter", "getEffectiveEntityActionTask end", true);
        return actionTask;
    }

    /**
     * A count of 0 or less notifies no one. Listeners are called on a copy taken under the class
     * monitor, so a callback may add or remove listeners without a ConcurrentModificationException
     * and without holding the monitor.
     */
    public final void notifyActionTaskAdded(int count) {
        if (count <= 0) {
            Logger3.info("ActionTaskManagerCenter", "notifyActionTaskAdd failed count <= 0...", true);
            return;
        }
        Logger3.info("ActionTaskManagerCenter", "notifyActionTaskAdd count : " + count + ",mActionTask.size " + this.listeners.size(), true);
        List<ActionTaskAddListener> snapshot;
        synchronized (ActionTaskManagerCenter.class) {
            snapshot = new ArrayList<>(this.listeners);
        }
        for (ActionTaskAddListener listener : snapshot) {
            listener.onActionTaskAdded(count);
        }
    }

    /**
     * If interrupted while waiting, it waits again without interruption and then restores the
     * thread's interrupt flag. It therefore returns only once the permit is held, and callers can
     * rely on that.
     */
    public final void lockAccess(String tag) {
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            Logger3.info("ActionTaskManagerCenter", "lockAccess caller : " + tag + ", InterruptedException mssage : " + e.getMessage(), true);
            lock.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
        Logger3.info("ActionTaskManagerCenter", "lockAccess caller : " + tag, true);
    }

    /**
     * Releases one permit without checking the caller, so it must be called exactly once per
     * lockAccess.
     */
    public final void unlockAccess(String tag) {
        lock.release();
        Logger3.info("ActionTaskManagerCenter", "unLockAccess caller : " + tag, true);
    }

    /**
     * The caller must hold the permit. A new row is inserted when no stored task matches this
     * message id and row id, when the matching task is the one being sent, or when the task carries
     * bit 64, so clear tasks always add a row. Otherwise the flags are merged into the stored task
     * and it is updated. Returns the DAO count, or 0 when the merge gives null.
     */
    public final int saveActionTask(ActionTask task, String tag) {
        String resultTag;
        boolean isTest = true;
        int count;
        ActionTask lastTask = this.actionTaskDao.getByFolderNameAndTaskId(task.messageId, task.localMessageRowId.longValue());
        if (lastTask == null || hasFlag(task.actionType, 64) || lastTask.taskId.equals(polledTaskId)) {
            count = this.actionTaskDao.insert(task);
            Logger3.info("ActionTaskManagerCenter", "addActionTask insertTask: " + task.toString(), BaseUtil.isTest);
            resultTag = "addActionTask insert result is " + count;
        } else {
            ActionTask updateTask = syncActionTaskState(task, lastTask);
            if (updateTask == null) {
                Logger3.info("ActionTaskManagerCenter", "addActionTask failed and updateTask is null", true);
                return 0;
            }
            count = this.actionTaskDao.update(updateTask);
            Logger3.info("ActionTaskManagerCenter", "addActionTask update result is " + count, true);
            resultTag = "addActionTask updateTask: " + updateTask.toString();
            isTest = BaseUtil.isTest;
        }
        Logger3.info("ActionTaskManagerCenter", resultTag, isTest);
        return count;
    }

    // Merges the new task's action flag into the stored task, dropping the opposite flag of a pair
    public final ActionTask syncActionTaskState(ActionTask oldTask, ActionTask lastTask) {
        if (oldTask == null || lastTask == null) {
            Logger3.info("ActionTaskManagerCenter", "syncActionTaskState task == null || lastTask == null", true);
            return null;
        }
        // Only the first flag found in the new task, checked in the order 1, 2, 4, 8, 16, 32, 64,
        // is applied. For example, a new type of 6 (2|4) is handled as 2 only. lastTask is changed
        // in place and returned.
        int state;
        if (hasFlag(oldTask.actionType, 1)) {
            // The target folder is copied even when the stored task already has the move flag.
            lastTask.targetFolderName = oldTask.targetFolderName;
            if (hasFlag(lastTask.actionType, 1)) {
                return lastTask;
            }
            state = lastTask.actionType;
            lastTask.actionType = state | 1;
            return lastTask;
        } else if (hasFlag(oldTask.actionType, 2)) {
            if (hasFlag(lastTask.actionType, 4)) {
                // -5 is ~4, so this clears bit 4. Example: stored 12 (4|8) becomes 12 & -5 = 8,
                // and then 8 | 2 = 10.
                lastTask.actionType = lastTask.actionType & -5;
            }
            state = lastTask.actionType;
            lastTask.actionType = state | 2;
            return lastTask;
        } else if (hasFlag(oldTask.actionType, 4)) {
            if (hasFlag(lastTask.actionType, 2)) {
                // -3 is ~2, which clears bit 2 before bit 4 is set.
                lastTask.actionType = lastTask.actionType & -3;
            }
            state = lastTask.actionType;
            lastTask.actionType = state | 4;
            return lastTask;
        } else if (hasFlag(oldTask.actionType, 8)) {
            if (hasFlag(lastTask.actionType, 16)) {
                // -17 is ~16, which clears bit 16 before bit 8 is set.
                lastTask.actionType = lastTask.actionType & -17;
            }
            state = lastTask.actionType;
            lastTask.actionType = state | 8;
            return lastTask;
        } else if (hasFlag(oldTask.actionType, 16)) {
            if (hasFlag(lastTask.actionType, 8)) {
                // -9 is ~8, which clears bit 8 before bit 16 is set.
                lastTask.actionType = lastTask.actionType & -9;
            }
            state = lastTask.actionType;
            lastTask.actionType = state | 16;
            return lastTask;
        } else if (hasFlag(oldTask.actionType, 32)) {
            // Bit 32 has no opposite flag to clear.
            state = lastTask.actionType;
            lastTask.actionType = state | 32;
            return lastTask;
        } else {
            if (hasFlag(oldTask.actionType, 64)) {
                // A clear flag replaces all other flags rather than being ORed in.
                lastTask.actionType = 64;
            }
            return lastTask;
        }
    }

    /**
     * Returns the filter list plus every stored task's message id, with duplicates removed by
     * ArrayUtils.removeDuplicates. The copy of the filter list is taken only after the permit is
     * acquired.
     */
    public synchronized List<String> getSyncFilterMessageIds() {
        lockAccess("getSyncFilterServerMessageIdList");
        List<String> messageIds = new ArrayList(this.syncFilterMessageIds);
        try {
            List<ActionTask> tasks = this.actionTaskDao.getAll();
            if (tasks != null) {
                for (ActionTask actionTask : tasks) {
                    messageIds.add(actionTask.messageId);
                }
            }
            return ArrayUtils.removeDuplicates(messageIds);
        } finally {
            unlockAccess("getSyncFilterServerMessageIdList");
        }
    }

    /**
     * Only the in-memory filter list changes; stored tasks are untouched. A single remove is
     * enough because adders never store an id twice.
     */
    public void removeSyncFilterMessageId(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            Logger3.info("ActionTaskManagerCenter", "removeSyncFilterServerMessageId failed", true);
            return;
        }
        lockAccess("removeSyncFilterServerMessageId");
        try {
            if (this.syncFilterMessageIds.contains(messageId)) {
                this.syncFilterMessageIds.remove(messageId);
                Logger3.info("ActionTaskManagerCenter", "removeSyncFilterServerMessageId id : " + messageId, false);
            }
        } finally {
            unlockAccess("removeSyncFilterServerMessageId");
        }
        Logger3.info("ActionTaskManagerCenter", "removeSyncFilterServerMessageId..", true);
    }

    /**
     * Returns the DAO's delete result, or 0 if it throws.
     */
    public int deleteActionTask(long taskId) {
        lockAccess("deleteActionTask");
        try {
            return this.actionTaskDao.deleteByTaskId(taskId);
        } catch (Exception e) {
            Logger3.info("ActionTaskManagerCenter", "deleteActionTask Exception error meesage is " + e.getMessage(), true);
        } finally {
            unlockAccess("deleteActionTask");
        }
        return 0;
    }
}
