/*
 * Applies offline actions on messages to the local database and queues matching server tasks for
 * one account. runOfflineActionFromDb is the entry point: after checking the list and the account
 * state, it runs on the folder cache executor. There, buildActionTaskList turns each message into
 * an ActionTask, and then one branch deletes messages, cleans a folder, or rewrites message fields
 * through processEntityMessage and updateMessagesInDb. Tasks are queued, and the callback is told
 * of success, only when the database reports a positive count. The same integer action code
 * selects behaviour in buildEntityActionTask, processEntityMessage and updateMessagesInDb, so a
 * new code needs cases in all three.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import jakarta.mail.Flags;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class MailRequestManager {

    private static final String TAG = "PetalMailOfflineManager";

    public String moveToFolderName;

    public String accountName;

    public ActionTaskManagerCenter actionTaskManager;

    public DraftStore attachmentDao;

    public MessageDaoImp messageDao;

    public AttachmentStore fileCache;

    public interface MailRequestCallback {

        void onFailure(int code, String desc);

        void onSuccess(List<Message2> entityMessageList, int result);
    }

    /**
     * The task manager and all three stores are looked up once for the given account, at
     * construction.
     */
    public MailRequestManager(String email) {
        accountName = email;
        actionTaskManager = ManagerProvider.getSecondaryManager().getActionTaskManager(email);
        attachmentDao = ManagerProvider.getSecondaryManager().getAccountDbManager(email).getDraftStore();
        messageDao = ManagerProvider.getSecondaryManager().getAccountDbManager(email).getContactStore();
        fileCache = ManagerProvider.getSecondaryManager().getAccountDbManager(email).getAttachmentStore();
    }

    /**
     * Drafts are checked before sent mail, so a message that is both resolves to Drafts; anything
     * else goes to INBOX.
     */
    public final String resolveFolderName(Message2 entityMessage) {
        if (entityMessage.isDraft()) {
            return "Drafts";
        }

        if (entityMessage.isFormSent()) {
            return "Sent";
        }

        return "INBOX";
    }

    /**
     * Returns an empty list, never null, for a null or empty input. Each built task is also passed
     * to updateExtImgState, so building the list may already write to the message store for move
     * tasks.
     */
    public final List<ActionTask> buildActionTaskList(List<Message2> entityMessageList,
            int offlineActionType) {
        Logger3.info(TAG, "getEntityActionTaskList start", true);
        List<ActionTask> entityActionTaskList = new ArrayList<>();

        if (ObjectUtils.isEmpty(entityMessageList)) {
            Logger3.error(TAG, "getEntityActionTaskList entityMessageList is null", true);
            return entityActionTaskList;
        }
        for (Message2 entityMessage : entityMessageList) {
            ActionTask entityActionTask = buildEntityActionTask(entityMessage, offlineActionType);
            entityActionTaskList.add(entityActionTask);
            updateExtImgState(entityActionTask);
        }

        Logger3.info(TAG, "getEntityActionTaskList finish and resultList.size = "
                + entityActionTaskList.size(), true);
        return entityActionTaskList;
    }

    /**
     * Copies the message's location and identity into a new task and maps the action code to a
     * task type. Codes 769 to 772 (read, unread, flag and unflag in processEntityMessage) become
     * 2, 4, 8 and 16; the move codes 513 to 519 become 1 with a target folder; 1025 becomes 32;
     * and 1281 becomes 64. An unknown code leaves actionType and targetFolderName unassigned here.
     */
    public final ActionTask buildEntityActionTask(Message2 entityMessage, int actionType) {
        if (ObjectUtils.isEmpty(entityMessage)) {
            Logger3.error(TAG, "processEntityActionTask: entityMessage is null", true);
            return null;
        }
        ActionTask entityActionTask = new ActionTask();
        entityActionTask.serverFolderName = entityMessage.folder;
        entityActionTask.uid = entityMessage.uid;
        entityActionTask.localMessageRowId = entityMessage.rowId;
        entityActionTask.messageId = entityMessage.messageId;
        entityActionTask.receivedTimestamp = entityMessage.getReceivedTimestamp();
        entityActionTask.lastActionTime = System.currentTimeMillis();
        // Only folder moves (move type 1) carry a target folder
        switch (actionType) {
            case 769:
                entityActionTask.actionType = 2;
                break;
            case 770:
                entityActionTask.actionType =  4;
                break;
            case 771:
                entityActionTask.actionType = 8;
                break;
            case 772:
                entityActionTask.actionType = 16;
                break;
            case 517:
                entityActionTask.targetFolderName = "Trash";
                entityActionTask.actionType = 1;
                break;
            case 516:
            case 518:
                entityActionTask.targetFolderName = resolveFolderName(entityMessage);
                entityActionTask.actionType = 1;
                break;
            case 515:
                entityActionTask.targetFolderName = "Spam";
                entityActionTask.actionType = 1;
                break;
            case 514:
                entityActionTask.targetFolderName = "INBOX";
                entityActionTask.actionType = 1;
                break;
            case 513:
                entityActionTask.targetFolderName = "File";
                entityActionTask.actionType = 1;
                break;
            case 1025:
                // completely delete
                entityActionTask.actionType = 32;
                break;
            case 1281:
                // clean folder
                entityActionTask.actionType = 64;
                break;
            case 519:
                // move to the folder set by setMoveToFolderName
                entityActionTask.actionType = 1;
                // If setMoveToFolderName was never called, the target is null.
                entityActionTask.targetFolderName = moveToFolderName;
                break;
            default:
                break;
        }
        Logger3.info(TAG, "buildEntityActionTask offlineActionType is " + actionType, true);
        return entityActionTask;
    }

    /**
     * Refreshes every folder listed by the draft store's folder stats; a null list means nothing
     * is refreshed.
     */
    public final void deleteAttachmentRecords() {
        List<Folder2> summaries = attachmentDao.getFolderStats();
        if (summaries == null) {
            return;
        }

        for (Folder2 summary : summaries) {
            attachmentDao.refreshFolder(summary.folderName);
        }
    }

    /**
     * Only the read and flag codes post an ItemGroup of the messages and account on the default
     * EventBus; move, delete and clean codes post nothing.
     */
    public final void submitActionTask(int offlineActionType, List<Message2> entityMessageList) {
        if (offlineActionType == 769
                || offlineActionType == 770
                || offlineActionType == 771
                || offlineActionType == 772) {
            ItemGroup info = new ItemGroup(entityMessageList, accountName);
            org.greenrobot.eventbus.EventBus.getDefault().post(info);
        }
    }

    public void setMoveToFolderName(String moveToFolderName) {
        Logger3.info(TAG, "setMoveToFolder moveToFolderName " + moveToFolderName, true);
        this.moveToFolderName = moveToFolderName;
    }

    /**
     * Messages that are null, lack a folder or have a null uid are skipped; the rest become
     * digests, whose attachment cleanup then runs asynchronously.
     */
    public final void deleteAttachmentsOf(List<Message2> entityMessages) {
        if (ObjectUtils.isEmpty(entityMessages)) {
            return;
        }

        List<ServerMessageDigest> summaries = new ArrayList<>();
        for (Message2 entityMessage : entityMessages) {
            if (entityMessage == null || ObjectUtils.isEmpty(entityMessage.getFolder())
                    || entityMessage.uid == null) {
                continue;
            }

            ServerMessageDigest summary = new ServerMessageDigest();
            summary.rowId = entityMessage.rowId;
            summary.uid = entityMessage.uid;
            summary.setFolderName(entityMessage.folder);
            summary.setMessageId(entityMessage.messageId);
            summary.setReceivedTimestamp(entityMessage.getReceivedTimestamp());
            summaries.add(summary);
        }

        deleteAttachmentFromDbByDigest(summaries);
    }

    /**
     * An empty list is reported through onFailure with 32770. When the account check fails, the
     * method returns after an optional toast without calling either callback method. The rest runs
     * on the folder cache executor, so the callback is invoked on that thread, and an exception
     * there is only logged and never reaches the callback.
     */
    public void runOfflineActionFromDb(List<Message2> entityMessageList, int offlineActionType,
            MailRequestCallback callback) {
        Logger3.info(TAG, "offlineActionFromDB start", true);
        if (ObjectUtils.isEmpty(entityMessageList)) {
            Logger3.error(TAG, "offlineActionFromDB list is null", true);
            if (callback != null) {
                callback.onFailure(32770, "empty data fail");
            }
            return;
        }

        // isPetalMailAccount on accountName picks the rule, but the status read is the current
        // account's, and the check is skipped when there is no current account. For
        // isPetalMailAccount accounts the status must be normal; for others the connection must be
        // up.
        if (ManagerProvider.getPrimaryManager().isPetalMailAccount(accountName)) {
            if (ManagerProvider.getPrimaryManager().getCurrentAccountInfo() != null
                    && !ManagerProvider.getPrimaryManager().isCurrentAccountNormal()) {
                Logger3.error(TAG,
                        "offlineActionFromDB Account Status is not normal ",
                        true);

                // The toast needs both a top activity to show on and a non-null callback.
                if (ActivityStackManager.getInstance().getTopActivity() != null && callback != null) {
                    UiUtil.showToastByResId((Context) ActivityStackManager.getInstance().getTopActivity(),
                            StringIds.mail_setup_failed);
                }
                return;
            }
        } else {
            // if third account network is not connected, return directly
            if (ManagerProvider.getPrimaryManager().getCurrentAccountInfo() != null
                    && !ManagerProvider.getPrimaryManager().isCurrentAccountConnected()) {
                Logger3.error(TAG,
                        "offlineActionFromDB third account connect Status is not normal ",
                        true);

                if (ActivityStackManager.getInstance().getTopActivity() != null && callback != null) {
                    UiUtil.showToastByResId((Context) ActivityStackManager.getInstance().getTopActivity(),
                            StringIds.mail_setup_failed);
                }
                return;
            }
        }

        // The first message's folder stands for the whole list in the delete and clean branches.
        String folderName = entityMessageList.get(0).folder;
        ManagerProvider.getSecondaryManager().getFolderCache(accountName).getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        String errorMessage;
                        try {
                            // Tasks are built before any database change; for move tasks this also
                            // clears the selected state through updateExtImgState.
                            List<ActionTask> entityActionTaskList = buildActionTaskList(
                                    entityMessageList, offlineActionType);
                            int result;
                            if (offlineActionType == 1025) {
                                Logger3.info(TAG,
                                        "offlineActionFromDB COMPLETELY_DELETE "
                                                + entityMessageList.size() + folderName, true);
                                result = messageDao.deleteMessageList(
                                        entityMessageList, folderName);
                                deleteAttachmentsOf(entityMessageList);
                                deleteAttachmentRecords();
                            } else if (offlineActionType == 1281) {
                                Logger3.info(TAG,
                                        "offlineActionFromDB CLEAN_FOLDER " + folderName,
                                        true);
                                // Summaries are read before cleanMessagesByFolder, so they
                                // describe the folder's messages as they were before the clean;
                                // they then drive attachment cleanup.
                                List<ServerMessageDigest> summaries = messageDao
                                        .getMessageSummaries(folderName);
                                result = messageDao.cleanMessagesByFolder(folderName);
                                deleteAttachmentFromDbByDigest(summaries);
                                deleteAttachmentRecords();
                            } else {
                                Logger3.info(TAG, "offlineActionFromDB UPDATE. ", true);
                                List<Message2> processedList = new ArrayList<>();
                                List<String> affectedFolders = new ArrayList<>();
                                // Each message's old folder is recorded before
                                // processEntityMessage changes it in place, and the new folder
                                // after, so both source and destination are refreshed. Example: an
                                // INBOX message with code 517 adds INBOX, then Trash.
                                for (Message2 entityMessage : entityMessageList) {
                                    if (!affectedFolders.contains(entityMessage.folder)) {
                                        affectedFolders.add(entityMessage.folder);
                                    }
                                    Message2 processedEntityMessage = processEntityMessage(
                                            entityMessage,
                                            offlineActionType);
                                    processedList.add(processedEntityMessage);
                                    if (!affectedFolders
                                            .contains(processedEntityMessage.folder)) {
                                        affectedFolders.add(processedEntityMessage.folder);
                                    }
                                }
                                // A code that updateMessagesInDb has no case for yields 0 here,
                                // which sends the callback to onFailure below.
                                result = updateMessagesInDb(processedList, offlineActionType);

                                for (String affected : affectedFolders) {
                                    attachmentDao.refreshFolder(affected);
                                }

                            }
                            Logger3.info(TAG, "offlineActionFromDB result: " + result,
                                    true);
                            // Server tasks are queued only when the local change touched at least
                            // one row, and only if tasks were built.
                            if (!ObjectUtils.isEmpty(entityActionTaskList) && result > 0) {
                                Logger3.info(TAG, "offlineActionFromDB addActionTaskList", true);
                                actionTaskManager.addActionTaskList(entityActionTaskList);
                            }

                            if (result > 0) {
                                if (callback != null) {
                                    // entityMessageList holds the same objects
                                    // processEntityMessage changed, so callers see the new folder
                                    // and flag values. The event post happens only when there is a
                                    // callback.
                                    callback.onSuccess(entityMessageList, result);
                                    submitActionTask(offlineActionType, entityMessageList);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(32769,
                                            "action message from DB fail");
                                }
                            }
                            Logger3.info(TAG, "offlineActionFromDB finish. ", true);
                            // Returning here leaves the error log below for the catch paths only.
                            return;
                        } catch (SQLiteException ex) {
                            errorMessage = "offlineActionFromDB SQLiteException ";
                        } catch (Exception e) {
                            errorMessage = "offlineActionFromDB Exception " + e.getMessage();
                        }
                        Logger3.error(TAG, errorMessage, true);
                    }
                });
    }

    /**
     * Only move tasks are handled: if the stored message is marked selected, the mark is cleared,
     * EmailUtils.setWebImageValid(false) is called and the message is written back. Each move task
     * costs one store read.
     */
    public final void updateExtImgState(ActionTask task) {
        if (task.actionType == 1) {
            Message2 cacheMessage = messageDao.getMessageById(task.localMessageRowId);
            if (!ObjectUtils.isEmpty(cacheMessage)) {
                if (cacheMessage.isSelected()) {
                    cacheMessage.setSelected(false);
                    EmailUtils.setWebImageValid(false);
                    messageDao.updateMessageInfo(cacheMessage);
                    Logger3.info(TAG, "moveFold update loadExtImg states success ",
                            false);
                }
            }
        }
    }

    /**
     * Returns 0 for an empty list and for any code without a case, including 1025 and 1281, which
     * runOfflineActionFromDb handles itself. Read codes update the SEEN flag, flag codes update
     * the FLAGGED flag, and move codes rewrite the stored message info.
     */
    public final int updateMessagesInDb(List<Message2> entityMessages, int offlineActionType) {
        int result = 0;
        if (ObjectUtils.isEmpty(entityMessages)) {
            Logger3.error(TAG, "updateDB: entityMessages is null", true);
            return result;
        }

        switch (offlineActionType) {
            case 769:
            case 770:
                result = messageDao.updateMessageFlags(entityMessages, Flags.Flag.SEEN);
                break;
            case 771:
            case 772:
                result = messageDao.updateMessageFlags(entityMessages, Flags.Flag.FLAGGED);
                break;
            case 517:
            case 516:
            case 518:
            case 515:
            case 513:
            case 514:
            case 519:
                result = messageDao.updateMessageInfoList(entityMessages);
                break;
            default:
                break;
        }
        Logger3.info(TAG, "updateMessageInDB finish offlineActionType is " + offlineActionType, true);
        return result;
    }

    /**
     * Changes the message in place and returns the same object, or returns null for a null or
     * empty message. Code 519 moves the message to moveToFolderName, which has to be set
     * beforehand; 1025 and unknown codes leave the message as it is.
     */
    public final Message2 processEntityMessage(Message2 entityMessage, int offlineActionType) {
        if (ObjectUtils.isEmpty(entityMessage)) {
            Logger3.error(TAG, "processEntityMessage: entityMessage is null", true);
            return null;
        }
        switch (offlineActionType) {
            case 769:
                entityMessage.setRead(true);
                break;
            case 770:
                entityMessage.setRead(false);
                break;
            case 771:
                entityMessage.setFlagged(true);
                break;
            case 772:
                entityMessage.setFlagged(false);
                break;
            case 517:
                entityMessage.folder = "Trash";
                break;
            case 516:
            case 518:
                entityMessage.folder = resolveFolderName(entityMessage);
                break;
            case 515:
                entityMessage.folder = "Spam";
                break;
            case 513:
                entityMessage.folder = "File";
                break;
            case 514:
                entityMessage.folder = "INBOX";
                break;
            case 519:
                Logger3.info(TAG, "MOVE_FOLDER_TO moveToFolder " + moveToFolderName, true);
                entityMessage.folder = moveToFolderName;
                break;
            case 1025:
                break;
            default:
                Logger3.info(TAG, "processEntityMessage default offlineActionType " + offlineActionType, true);
                break;
        }
        Logger3.info(TAG, "processEntityMessage offlineActionType is " + offlineActionType, true);
        return entityMessage;
    }

    /**
     * Runs on the uid executor and returns without waiting on the Future, so callers continue
     * before attachments are removed. For each digest with a message id, cached attachments are
     * deleted only when no stored message still has that id, so an id still present in another row
     * keeps its files.
     */
    public final void deleteAttachmentFromDbByDigest(List<ServerMessageDigest> summaries) {
        Logger3.info(TAG, "deleteAttachmentFromDbByDigest", false);
        Future<?> submit = ManagerProvider.getSecondaryManager().getFolderCache(accountName)
                .getUidExecutor().submit(() -> {
                    // A null or empty list ends the task at once.
                    if (ObjectUtils.isEmpty(summaries)) {
                        return;
                    }
                    for (ServerMessageDigest summary : summaries) {
                        String digest = summary.getMessageId();
                        if (!ObjectUtils.isEmpty(digest)) {
                            int count = messageDao.getMessageCountByMessageId(digest);
                            if (count == 0) {
                                fileCache.deleteByMessageId(digest);
                            }
                        }
                    }
                });
        Logger3.info(TAG, "deleteAttachmentFromDbByDigest, submit is null? "
                + (submit != null), true);
    }
}
