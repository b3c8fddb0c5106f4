/*
 * Decides whether a message from the server already exists locally by comparing it with the
 * account's local folder records. isFindSameMessage is the entry: it groups the records by
 * messageId, sends drafts to isFindSameDraft, and otherwise takes the group for the server
 * messageId and picks a path by whether that group's first sender is the current address. The self
 * path relies on group size, folder names and a stored-message count; the other path walks the
 * records, counting ones pending in an offline task as present and matching by draft status or
 * received or sent timestamp. On a draft match it also moves the local message to the server
 * folder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EntityMessageRecordUtil {
    private static final String TAG = "EntityMessageRecordUtil";

    /**
     * Keeps input order inside each group and keeps duplicates; for example records with ids A, B,
     * A give {A: [first, third], B: [second]}. A null messageId becomes the map's null key.
     */
    public static HashMap<String, List<EntityFolderMessage>> groupByMessageId(List<EntityFolderMessage> messageList) {
        HashMap<String, List<EntityFolderMessage>> map = new HashMap<>();
        for (EntityFolderMessage message : messageList) {
            List<EntityFolderMessage> messages = map.get(message.getMessageId());
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(message);
            map.put(message.getMessageId(), messages);
        }
        return map;
    }

    /**
     * When the local copy of the record has the same messageId and received timestamp as the
     * server message but another folder (ignoring case), this moves it to the server's folder. It
     * also takes the server uid when that is non-empty. The records are then moved to the new
     * folder. Returning without a change logs nothing; only missing inputs or a missing local
     * message are logged as errors.
     */
    public static void updateSameFolderName(Message2 serverEntityMessage, EntityFolderMessage entityMessageRecord, String mAccount) {
        String errorMsg;
        if (ObjectUtils.isEmpty(serverEntityMessage) || ObjectUtils.isEmpty(entityMessageRecord) || ObjectUtils.isEmpty(mAccount)) {
            errorMsg = "updateSameMessageFolderNameNoSelf serverEntityMessage || entityMessageRecord || mAccount is null.";
        } else {
            // Both stores come from the same account database; the local message is then loaded by
            // the record's row id, not by messageId.
            MessageDaoImp messageDao = ManagerProvider.getSecondaryManager().getAccountDbManager(mAccount).getContactStore();
            OfflineTaskStore offlineTaskStore = ManagerProvider.getSecondaryManager().getAccountDbManager(mAccount).getSyncStore();
            Message2 entityMessage = messageDao.getMessageById(entityMessageRecord.getMessageRowId());
            if (ObjectUtils.isEmpty(entityMessage)) {
                errorMsg = "updateSameMessageFolderNameNoSelf entityMessage is null.";
            } else {
                // messageId and getReceivedTimestamp() use equals on the local message, so a null
                // value there throws instead of failing the check.
                if (entityMessage.messageId.equals(serverEntityMessage.messageId) && entityMessage.getReceivedTimestamp().equals(serverEntityMessage.getReceivedTimestamp()) && !ObjectUtils.isEmpty(serverEntityMessage.folder) && !serverEntityMessage.folder.equalsIgnoreCase(entityMessage.folder)) {
                    entityMessage.setFolder(serverEntityMessage.folder);
                    entityMessage.uid = ObjectUtils.isEmpty(serverEntityMessage.uid) ? entityMessage.uid : serverEntityMessage.uid;
                    int result = messageDao.updateMessageState(entityMessage);
                    Logger3.info(TAG, "updateSameMessageFolderNameNoSelf folderName is " + serverEntityMessage.folder + " ,result is " + result, true);
                    // The offline task store is only updated when the message row update changed
                    // at least one row, and it is keyed by the record's messageId and received
                    // timestamp.
                    if (result > 0) {
                        offlineTaskStore.updateFolderName(entityMessageRecord.getMessageId(), entityMessageRecord.getReceivedTimestamp(), serverEntityMessage.folder);
                        return;
                    }
                    return;
                }
                return;
            }
        }
        Logger3.error(TAG, errorMsg, true);
    }

    /**
     * Any missing record, messageId or task manager returns false with a logged error; true only
     * when the account's task manager holds a task with the same messageId.
     */
    public static boolean isInOfflineTask(EntityFolderMessage entityMessageRecord, String mAccount) {
        String errorMsg;
        if (ObjectUtils.isEmpty(entityMessageRecord)) {
            errorMsg = "entityMessageRecord is null.";
        } else {
            String messageId = entityMessageRecord.getMessageId();
            if (ObjectUtils.isEmpty(messageId)) {
                errorMsg = "messageId is null.";
            } else {
                ActionTaskManagerCenter taskManagerCenter = ManagerProvider.getSecondaryManager().getActionTaskManager(mAccount);
                if (taskManagerCenter == null) {
                    errorMsg = "actionTaskManagerCenter is null.";
                } else {
                    if (taskManagerCenter.hasSameMessageIdInAllTasks(messageId)) {
                        Logger3.info(TAG, "it is contained in offline task.", true);
                        return true;
                    }
                    return false;
                }
            }
        }
        Logger3.error(TAG, errorMsg, true);
        return false;
    }

    /**
     * Normalizes the address with getAddress2 and compares it, ignoring case, with the primary
     * manager's current address; an empty input or empty result gives false.
     */
    public static boolean isCurrentAccount(String mAccount) {
        if (ObjectUtils.isEmpty(mAccount)) {
            return false;
        }
        String byAddress2 = AddressNickUtils.getAddress2(mAccount);
        if (ObjectUtils.isEmpty(byAddress2)) {
            return false;
        }
        if (byAddress2.equalsIgnoreCase(ManagerProvider.getPrimaryManager().getCurrentAddress())) {
            return true;
        }
        return false;
    }

    /**
     * Counts stored messages for the folder and the second argument; isFindSameMessageFromSelf
     * passes the server messageId as folderName.
     */
    public static boolean isFolderExists(String folder, String folderName, String account) {
        MessageDaoImp messageDao = ManagerProvider.getSecondaryManager().getAccountDbManager(account).getContactStore();
        return messageDao.countMessagesByFolderAndId(folder, folderName) > 0;
    }

    /**
     * A null folder fails the name test, since equalsIgnoreCase(null) is false, leaving the draft
     * flag to decide.
     */
    public static boolean isDraftsFolder(Message2 serverEntityMessage) {
        return "Drafts".equalsIgnoreCase(serverEntityMessage.folder) || serverEntityMessage.isDraft();
    }

    /**
     * Unlike isDraftsFolder, this also accepts a local record sitting in "Drafts" even when the
     * server copy is elsewhere.
     */
    public static boolean isDraftFolderOrRecord(Message2 serverEntityMessage, EntityFolderMessage entityMessageRecord) {
        return "Drafts".equalsIgnoreCase(serverEntityMessage.folder) || "Drafts".equalsIgnoreCase(entityMessageRecord.getFolderName()) || serverEntityMessage.isDraft();
    }

    /**
     * A non-empty group under the server message's messageId counts as a match without comparing
     * timestamps. Otherwise only the group stored under the empty-string key is checked by
     * timestamp.
     */
    public static boolean isFindSameDraft(Message2 serverEntityMessage, HashMap<String, List<EntityFolderMessage>> messageIdListHashMap) {
        if (!ObjectUtils.isEmpty(serverEntityMessage.getMessageId())) {
            List<EntityFolderMessage> folderRecordList = messageIdListHashMap.get(serverEntityMessage.getMessageId());
            if (!ObjectUtils.isEmpty(folderRecordList)) {
                Logger3.info(TAG, "isFindSameDraft recordList " + folderRecordList.size(), true);
                return true;
            }
        }
        // Falls back to records stored with an empty messageId; for example a server id "X" with
        // no "X" group is compared only against the "" group.
        List<EntityFolderMessage> nullFolderRecordList = messageIdListHashMap.get("");
        return isFindSameDraftMessage(serverEntityMessage, nullFolderRecordList);
    }

    /**
     * Stops at the first record whose received timestamp, then sent timestamp, equals the
     * server's; for example a record received at 1000 against a server value of 1000 returns true
     * and logs "receivedTimestamp 1000". A null server timestamp throws on longValue().
     */
    public static boolean isFindSameDraftMessage(Message2 serverEntityMessage, List<EntityFolderMessage> recordList) {
        boolean isFindSameMessage = false;
        String message = "";
        if (!ObjectUtils.isEmpty(recordList)) {
            StringBuilder builder = new StringBuilder();
            Iterator<EntityFolderMessage> it = recordList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                EntityFolderMessage mMessageRecord = it.next();
                long receivedTimestamp = mMessageRecord.getReceivedTimestamp();
                if (receivedTimestamp == serverEntityMessage.getReceivedTimestamp().longValue()) {
                    builder.append("receivedTimestamp ").append(receivedTimestamp);
                    isFindSameMessage = true;
                    break;
                }
                long sentTimestamp = mMessageRecord.getSentTimestamp();
                if (sentTimestamp == serverEntityMessage.getSentTimestamp().longValue()) {
                    builder.append("sentTimestamp ").append(sentTimestamp);
                    isFindSameMessage = true;
                    break;
                }
            }
            // The log holds the result, the list size and which timestamp matched, joined with no
            // separator.
            message = "isFindSameDraftMessage isFindSameMessage " + isFindSameMessage + " " + recordList.size() + builder.toString();
        } else {
            message = "isFindSameDraftMessage recordList.size 0 ";
        }
        Logger3.info(TAG, message, true);
        return isFindSameMessage;
    }

    /**
     * An empty or null list returns false before any grouping.
     */
    public static boolean isFindSameMessage(Message2 serverEntityMessage, List<EntityFolderMessage> recordList, String account) {
        if (ObjectUtils.isEmpty(recordList)) {
            return false;
        }
        HashMap<String, List<EntityFolderMessage>> messageIdListHashMap = groupByMessageId(recordList);
        if (!isDraftsFolder(serverEntityMessage)) {
            List<EntityFolderMessage> folderRecordList = messageIdListHashMap.get(serverEntityMessage.getMessageId());
            if (ObjectUtils.isEmpty(folderRecordList)) {
                return false;
            }
            // Only the first record's sender decides the path for the whole group.
            if (isCurrentAccount(folderRecordList.get(0).getSenderAddress())) {
                return isFindSameMessageFromSelf(serverEntityMessage, folderRecordList, account);
            }
            return isFindSameMessageFromNoSelf(serverEntityMessage, folderRecordList, account);
        }
        return isFindSameDraft(serverEntityMessage, messageIdListHashMap);
    }

    public static boolean isFindSameMessageFromNoSelf(Message2 serverEntityMessage, List<EntityFolderMessage> recordList, String account) {
        boolean isFindSameMessage = false;
        String message;
        boolean hasDraftFlag = false;
        if (!ObjectUtils.isEmpty(recordList)) {
            Iterator<EntityFolderMessage> it = recordList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                EntityFolderMessage mMessageRecord = it.next();
                if (!isInOfflineTask(mMessageRecord, account)) {
                    // The draft test runs before the timestamps, and a draft match stops the walk
                    // after updating the folder of that one record.
                    if (isDraftFolderOrRecord(serverEntityMessage, mMessageRecord)) {
                        hasDraftFlag = true;
                        updateSameFolderName(serverEntityMessage, mMessageRecord, account);
                        isFindSameMessage = true;
                        break;
                    }
                    // Received timestamps are compared before sent ones; the first record matching
                    // either ends the walk.
                    if (mMessageRecord.getReceivedTimestamp() == serverEntityMessage.getReceivedTimestamp().longValue()) {
                        isFindSameMessage = true;
                        break;
                    }
                    if (mMessageRecord.getSentTimestamp() == serverEntityMessage.getSentTimestamp().longValue()) {
                        isFindSameMessage = true;
                        break;
                    }
                } else {
                    // A record still pending in an offline task counts as already present
                    isFindSameMessage = true;
                    break;
                }
            }
            message = "isFindSameMessageFromNoSelf isFindSameMessage " + isFindSameMessage + " " + recordList.size() + " hasDraftFlag=" + hasDraftFlag;
        } else {
            message = "isFindSameMessageFromNoSelf recordList.size 0 ";
        }
        Logger3.info(TAG, message, true);
        return isFindSameMessage;
    }

    /**
     * Two or more records always count as a match. With one record, it is a match if its folder
     * equals the server folder ignoring case, if it is a draft, or if a stored message exists
     * for that pair. A null record folder throws.
     */
    public static boolean isFindSameMessageFromSelf(Message2 serverEntityMessage, List<EntityFolderMessage> recordList, String account) {
        boolean isFindSameMessage = false;
        String message = "";
        if (!ObjectUtils.isEmpty(recordList)) {
            if (recordList.size() >= 2) {
                Logger3.info(TAG, "isFindSameMessageFromSelf recordList.size >=2 " + recordList.size(), true);
                return true;
            }
            EntityFolderMessage mMessageRecord = recordList.get(0);
            String recordFolder = mMessageRecord.getFolderName();
            String mFolder = serverEntityMessage.folder;
            String folderName = serverEntityMessage.messageId;
            // The database count only runs when both cheaper checks fail, through short-circuit
            // evaluation.
            if (recordFolder.equalsIgnoreCase(mFolder) || isDraftFolderOrRecord(serverEntityMessage, mMessageRecord) || isFolderExists(mFolder, folderName, account)) {
                isFindSameMessage = true;
            }
            message = "isFindSameMessageFromSelf isFindSameMessage " + isFindSameMessage + " " + recordList.size() + recordFolder;
        } else {
            message = "isFindSameMessageFromSelf recordList.size 0 ";
        }
        Logger3.info(TAG, message, true);
        return isFindSameMessage;
    }
}
