package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import jakarta.mail.Flags;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Applies offline mail actions to the local database for one account, then queues matching action
 * tasks and notifies the caller. Every DAO and manager is fetched once, here, for the account
 * passed in.
 */
public class MailRequestManager {

    private static final String TAG = "PetalMailOfflineManager";

    public String moveToFolderName;

    public String accountName;

    public MailboxManager actionTaskManager;

    public MailInfoProvider attachmentDao;

    public MailDao messageDao;

    public AttachmentDao2 fileCache;

    public interface MailRequestCallback {

        void onFailure(int code, String desc);

        void onSuccess(List<Item> entityMessageList, int result);
    }

    public MailRequestManager(String email) {
        accountName = email;
        actionTaskManager = AccountManager.getInstance().getActionTaskManager(email);
        attachmentDao = AccountManager.getInstance().getAccountComponents(email).getAttachmentDao();
        messageDao = AccountManager.getInstance().getAccountComponents(email).getMessageDao();
        fileCache = AccountManager.getInstance().getAccountComponents(email).getFileCache();
    }

    /**
     * isSent is checked before isFormSent, so a message for which both are true resolves to
     * "Drafts". Anything matching neither goes to "INBOX".
     */
    public final String resolveFolderName(Item entityMessage) {
        if (entityMessage.isSent()) {
            return "Drafts";
        }

        if (entityMessage.isFormSent()) {
            return "Sent";
        }

        return "INBOX";
    }

    /**
     * Builds one task per message, in input order. Each task is built before any message is
     * changed, so it records the message's original messageId and folder.
     */
    public final List<MoveRecord> buildActionTaskList(List<Item> entityMessageList,
            int offlineActionType) {
        Logger2.info(TAG, "getEntityActionTaskList start", true);
        List<MoveRecord> entityActionTaskList = new ArrayList<>();

        if (EmptyUtil.isEmpty(entityMessageList)) {
            Logger2.error(TAG, "getEntityActionTaskList entityMessageList is null", true);
            return entityActionTaskList;
        }
        for (Item entityMessage : entityMessageList) {
            MoveRecord entityActionTask = buildEntityActionTask(entityMessage, offlineActionType);
            entityActionTaskList.add(entityActionTask);
            // Runs once per task, after the task is added. For folder moves it reads the stored
            // message row and may rewrite it.
            updateExtImgState(entityActionTask);
        }

        Logger2.info(TAG, "getEntityActionTaskList finish and resultList.size = "
                + entityActionTaskList.size(), true);
        return entityActionTaskList;
    }

    /**
     * Copies identifiers from the message as it is now. Call this before processEntityMessage,
     * which overwrites messageId for move actions. Returns null for an empty message.
     */
    public final MoveRecord buildEntityActionTask(Item entityMessage, int actionType) {
        if (EmptyUtil.isEmpty(entityMessage)) {
            Logger2.error(TAG, "processEntityActionTask: entityMessage is null", true);
            return null;
        }
        MoveRecord entityActionTask = new MoveRecord();
        entityActionTask.setFolder(entityMessage.folder);
        entityActionTask.setMessageRowId(entityMessage.messageRowId);
        entityActionTask.rowId = entityMessage.rowId;
        entityActionTask.messageId = entityMessage.messageId;
        entityActionTask.setTimestamp(entityMessage.getReceivedTimestamp());
        entityActionTask.setTimestamp(entityMessage.getReceivedTimestamp());
        entityActionTask.createTime = System.currentTimeMillis();
        // Only folder moves (move type 1) carry a target folder
        switch (actionType) {
            // 769 to 772 are read, unread, flag and unflag, matching processEntityMessage and
            // updateMessagesInDb.
            case 769:
                entityActionTask.moveType = 2;
                break;
            case 770:
                entityActionTask.moveType =  4;
                break;
            case 771:
                entityActionTask.moveType = 8;
                break;
            case 772:
                entityActionTask.moveType = 16;
                break;
            case 517:
                entityActionTask.targetFolder = "Trash";
                entityActionTask.moveType = 1;
                break;
            case 516:
            case 518:
                entityActionTask.targetFolder = resolveFolderName(entityMessage);
                entityActionTask.moveType = 1;
                break;
            case 515:
                entityActionTask.targetFolder = "Spam";
                entityActionTask.moveType = 1;
                break;
            case 514:
                entityActionTask.targetFolder = "INBOX";
                entityActionTask.moveType = 1;
                break;
            case 513:
                entityActionTask.targetFolder = "File";
                entityActionTask.moveType = 1;
                break;
            case 1025:
                // completely delete
                entityActionTask.moveType = 32;
                break;
            case 1281:
                // clean folder
                entityActionTask.moveType = 64;
                break;
            case 519:
                // move to the folder set by setMoveToFolderName
                entityActionTask.moveType = 1;
                // This is null if setMoveToFolderName was never called.
                entityActionTask.targetFolder = moveToFolderName;
                break;
            default:
                break;
        }
        Logger2.info(TAG, "buildEntityActionTask offlineActionType is " + actionType, true);
        return entityActionTask;
    }

    /**
     * Removes every key reported by getFolderStats. A null list removes nothing.
     */
    public final void deleteAttachmentRecords() {
        List<FolderStats> summaries = attachmentDao.getFolderStats();
        if (summaries == null) {
            return;
        }

        for (FolderStats summary : summaries) {
            attachmentDao.removeByKey(summary.folderName);
        }
    }

    /**
     * Only read, unread, flag and unflag actions are broadcast. Moves and deletions post nothing.
     */
    public final void submitActionTask(int offlineActionType, List<Item> entityMessageList) {
        if (offlineActionType == 769
                || offlineActionType == 770
                || offlineActionType == 771
                || offlineActionType == 772) {
            ItemGroup info = new ItemGroup(entityMessageList, accountName);
            EventBus2.getInstance().post(info);
        }
    }

    public void setMoveToFolderName(String moveToFolderName) {
        Logger2.info(TAG, "setMoveToFolder moveToFolderName " + moveToFolderName, true);
        this.moveToFolderName = moveToFolderName;
    }

    /**
     * Skips null messages, messages with an empty folder and messages without a messageRowId. The
     * cleanup itself runs later on the sync executor.
     */
    public final void deleteAttachmentsOf(List<Item> entityMessages) {
        if (EmptyUtil.isEmpty(entityMessages)) {
            return;
        }

        List<MessageSummary> summaries = new ArrayList<>();
        for (Item entityMessage : entityMessages) {
            if (entityMessage == null || EmptyUtil.isEmpty(entityMessage.getFolder())
                    || entityMessage.messageRowId == null) {
                continue;
            }

            MessageSummary summary = new MessageSummary();
            summary.setRowId(entityMessage.rowId);
            summary.setMessageRowId(entityMessage.messageRowId);
            summary.setFolder(entityMessage.folder);
            summary.setMessageId(entityMessage.messageId);
            summary.setTimestamp(entityMessage.getReceivedTimestamp());
            summaries.add(summary);
        }

        deleteAttachmentFromDbByDigest(summaries);
    }

    /**
     * Checks input and account state on the calling thread, then does all database work on the
     * account executor, so the callbacks run on that executor thread.
     */
    public void runOfflineActionFromDb(List<Item> entityMessageList, int offlineActionType,
            MailRequestCallback callback) {
        Logger2.info(TAG, "offlineActionFromDB start", true);
        if (EmptyUtil.isEmpty(entityMessageList)) {
            Logger2.error(TAG, "offlineActionFromDB list is null", true);
            // 32770 means empty input. It is the only failure reported before any work is queued.
            if (callback != null) {
                callback.onFailure(32770, "empty data fail");
            }
            return;
        }

        // If the account check fails, the method returns without calling the callback. A toast
        // appears only when there is a top activity and a callback was passed.
        if (AccountManager2.getInstance().isNativeAccount(accountName)) {
            if (AccountManager.getCurrentAccount() != null
                    && !AccountManager.getCurrentAccount().isNormal()) {
                Logger2.error(TAG,
                        "offlineActionFromDB Account Status is not normal ",
                        true);

                if (AppExitManager.getInstance().getTopActivity() != null && callback != null) {
                    DialogStyleUtil.showToastByResId((Context) AppExitManager.getInstance().getTopActivity(),
                            StringIds.mail_setup_failed);
                }
                return;
            }
        } else {
            // if third account network is not connected, return directly
            if (AccountManager.getCurrentAccount() != null
                    && !AccountManager.getCurrentAccount().isConnected()) {
                Logger2.error(TAG,
                        "offlineActionFromDB third account connect Status is not normal ",
                        true);

                if (AppExitManager.getInstance().getTopActivity() != null && callback != null) {
                    DialogStyleUtil.showToastByResId((Context) AppExitManager.getInstance().getTopActivity(),
                            StringIds.mail_setup_failed);
                }
                return;
            }
        }

        // Taken from the first message only. The delete and clean branches apply it to the whole
        // list.
        String folderName = entityMessageList.get(0).messageId;
        AccountManager.getInstance().getAccountExecutors(accountName).getExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        String errorMessage;
                        try {
                            // Built before processEntityMessage changes messageId below, so the
                            // queued tasks keep the messages' original values.
                            List<MoveRecord> entityActionTaskList = buildActionTaskList(
                                    entityMessageList, offlineActionType);
                            int result;
                            if (offlineActionType == 1025) {
                                Logger2.info(TAG,
                                        "offlineActionFromDB COMPLETELY_DELETE "
                                                + entityMessageList.size() + folderName, true);
                                // Rows are deleted first, because deleteAttachmentsOf only drops
                                // cached files whose digest no message row still uses.
                                result = messageDao.deleteMessageList(
                                        entityMessageList, folderName);
                                deleteAttachmentsOf(entityMessageList);
                                deleteAttachmentRecords();
                            } else if (offlineActionType == 1281) {
                                Logger2.info(TAG,
                                        "offlineActionFromDB CLEAN_FOLDER " + folderName,
                                        true);
                                // Summaries must be read before the folder is cleaned, since the
                                // rows they come from are deleted next.
                                List<MessageSummary> summaries = messageDao
                                        .getMessageSummaries(folderName);
                                result = messageDao.cleanMessagesByFolder(folderName);
                                deleteAttachmentFromDbByDigest(summaries);
                                deleteAttachmentRecords();
                            } else {
                                Logger2.info(TAG, "offlineActionFromDB UPDATE. ", true);
                                List<Item> processedList = new ArrayList<>();
                                List<String> affectedFolders = new ArrayList<>();
                                // Collects both the old messageId and the new one after
                                // processing, so cached entries for the source and the target are
                                // both removed. Duplicates are skipped.
                                for (Item entityMessage : entityMessageList) {
                                    if (!affectedFolders.contains(entityMessage.messageId)) {
                                        affectedFolders.add(entityMessage.messageId);
                                    }
                                    // Changes the caller's message in place. processedList holds
                                    // the same objects, and onSuccess later receives them in their
                                    // changed state.
                                    Item processedEntityMessage = processEntityMessage(
                                            entityMessage,
                                            offlineActionType);
                                    processedList.add(processedEntityMessage);
                                    if (!affectedFolders
                                            .contains(processedEntityMessage.messageId)) {
                                        affectedFolders.add(processedEntityMessage.messageId);
                                    }
                                }
                                result = updateMessagesInDb(processedList, offlineActionType);

                                for (String affected : affectedFolders) {
                                    attachmentDao.removeByKey(affected);
                                }

                            }
                            Logger2.info(TAG, "offlineActionFromDB result: " + result,
                                    true);
                            // Tasks are queued only when the database reported at least one
                            // changed row. A local update that changed nothing queues nothing.
                            if (!EmptyUtil.isEmpty(entityActionTaskList) && result > 0) {
                                Logger2.info(TAG, "offlineActionFromDB addActionTaskList", true);
                                actionTaskManager.addActionTaskList(entityActionTaskList);
                            }

                            if (result > 0) {
                                if (callback != null) {
                                    callback.onSuccess(entityMessageList, result);
                                    // Posted only when a callback was given.
                                    submitActionTask(offlineActionType, entityMessageList);
                                }
                            } else {
                                if (callback != null) {
                                    // 32769 means no rows were changed.
                                    callback.onFailure(32769,
                                            "action message from DB fail");
                                }
                            }
                            Logger2.info(TAG, "offlineActionFromDB finish. ", true);
                            return;
                        } catch (SQLiteException ex) {
                            errorMessage = "offlineActionFromDB SQLiteException ";
                        } catch (Exception e) {
                            errorMessage = "offlineActionFromDB Exception " + e.getMessage();
                        }
                        Logger2.error(TAG, errorMessage, true);
                    }
                });
    }

    /**
     * Handles folder moves only. A stored message that is still selected is unselected,
     * setWebImageValid(false) is called, and the row is written back.
     */
    public final void updateExtImgState(MoveRecord task) {
        if (task.moveType == 1) {
            Item cacheMessage = messageDao.getMessageById(task.rowId);
            if (!EmptyUtil.isEmpty(cacheMessage)) {
                if (cacheMessage.isSelected()) {
                    cacheMessage.setSelected(false);
                    MailDbHelper.setWebImageValid(false);
                    messageDao.updateMessageInfo(cacheMessage);
                    Logger2.info(TAG, "moveFold update loadExtImg states success ",
                            false);
                }
            }
        }
    }

    /**
     * Returns the changed row count. It returns 0 for empty input and for unlisted action types,
     * including 1025 and 1281, which runOfflineActionFromDb handles with other DAO calls.
     */
    public final int updateMessagesInDb(List<Item> entityMessages, int offlineActionType) {
        int result = 0;
        if (EmptyUtil.isEmpty(entityMessages)) {
            Logger2.error(TAG, "updateDB: entityMessages is null", true);
            return result;
        }

        switch (offlineActionType) {
            case 769:
            case 770:
                // Writes SEEN from each message's read state, which processEntityMessage has
                // already set.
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
        Logger2.info(TAG, "updateMessageInDB finish offlineActionType is " + offlineActionType, true);
        return result;
    }

    /**
     * Changes and returns the same object. For moves, messageId is overwritten with the target
     * name. 1025 leaves the message unchanged.
     */
    public final Item processEntityMessage(Item entityMessage, int offlineActionType) {
        if (EmptyUtil.isEmpty(entityMessage)) {
            Logger2.error(TAG, "processEntityMessage: entityMessage is null", true);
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
                entityMessage.messageId = "Trash";
                break;
            case 516:
            case 518:
                entityMessage.messageId = resolveFolderName(entityMessage);
                break;
            case 515:
                entityMessage.messageId = "Spam";
                break;
            case 513:
                entityMessage.messageId = "File";
                break;
            case 514:
                entityMessage.messageId = "INBOX";
                break;
            case 519:
                Logger2.info(TAG, "MOVE_FOLDER_TO moveToFolder " + moveToFolderName, true);
                entityMessage.messageId = moveToFolderName;
                break;
            case 1025:
                break;
            default:
                Logger2.info(TAG, "processEntityMessage default offlineActionType " + offlineActionType, true);
                break;
        }
        Logger2.info(TAG, "processEntityMessage offlineActionType is " + offlineActionType, true);
        return entityMessage;
    }

    /**
     * The work runs on the sync executor and this method does not wait for it. A cached file is
     * deleted only when no message row still uses its digest, because several messages can share
     * one.
     */
    public final void deleteAttachmentFromDbByDigest(List<MessageSummary> summaries) {
        Logger2.info(TAG, "deleteAttachmentFromDbByDigest", false);
        Future<?> submit = AccountManager.getInstance().getAccountExecutors(accountName)
                .getSyncExecutor().submit(() -> {
                    if (EmptyUtil.isEmpty(summaries)) {
                        return;
                    }
                    for (MessageSummary summary : summaries) {
                        String digest = summary.getDigest();
                        if (!EmptyUtil.isEmpty(digest)) {
                            int count = messageDao.getMessageCountByMessageId(digest);
                            if (count == 0) {
                                fileCache.deleteByMessageId(digest);
                            }
                        }
                    }
                });
        Logger2.info(TAG, "deleteAttachmentFromDbByDigest, submit is null? "
                + (submit != null), true);
    }
}
