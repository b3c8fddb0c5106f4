/*
 * Stores and reads one account's mail messages. Methods fetch the account database through the
 * shared manager provider, run message-table queries or writes, and turn SQLite and other
 * exceptions into log entries plus a fallback return value such as an empty list, 0, -1, null or
 * false. Inserts write the message row first and then a matching folder-message record through the
 * attachment DAO; later inserts read those records back to skip messages already stored. Writes
 * that change what a folder shows collect the affected folder names in a set and refresh each one
 * once in the draft store. Read paths sort their results, and lists with attachments are narrowed
 * per message ID.
 */
package unnamed;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.common.database.PetalMailDB;

import jakarta.mail.Flags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only the account name. The database, DB manager and action-task manager are fetched again
 * on each call, so nothing else is cached between calls.
 */
public class MessageDaoImp {
    /**
     * Key for every manager lookup; the field is public, so reassigning it sends later calls to
     * another account's database.
     */
    public String account;

    public MessageDaoImp(String account) {
        this.account = account;
    }

    /**
     * Resolved through the provider on every call rather than stored. Many methods call it several
     * times in one operation, and each call repeats the lookup.
     */
    public final PetalMailDB getDatabase() {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(this.account).getDatabase();
    }

    /**
     * Returns the account DB manager itself; callers use it only to reach the draft store for
     * folder refreshes.
     */
    public final PetalMailDbManager getFolderManager() {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(this.account);
    }

    /**
     * Returns the account's action-task manager. It queues move tasks in moveMessage and supplies
     * the sync-filter message IDs in updateMessageFlagByServer.
     */
    public final ActionTaskManagerCenter getMailboxManager() {
        return ManagerProvider.getSecondaryManager().getActionTaskManager(this.account);
    }

    public String getAccount() {
        return this.account;
    }

    /**
     * Logs and returns true on null, so callers can return their own fallback value at once. A
     * non-null database passes without logging.
     */
    public final boolean isDbNull(PetalMailDB petalMailDB) {
        if (petalMailDB != null) {
            return false;
        }
        Logger3.error("DaoMessageImp", "petalMailDB is null", true);
        return true;
    }

    /**
     * Synchronized on this instance, so it cannot run at the same time as the other synchronized
     * inserts of the same object. Unlike insertServerMessage, it does no duplicate check before
     * inserting.
     */
    public synchronized void insertSameMessage(Message2 mail) {
        if (!isDbNull(getDatabase())) {
            if (!ObjectUtils.isEmpty(mail)) {
                try {
                    // The returned row ID becomes the link written into the folder-message record
                    // below.
                    long id = getDatabase().getFileDao().insertSameMessage(mail);
                    Logger3.info("DaoMessageImp", "insertTheSameMessage " + mail.folder + " id " + id, true);
                    // The set holds only this message's folder, so the loop refreshes that one
                    // folder once.
                    Set<String> folderNames = new HashSet<>();
                    folderNames.add(mail.folder);
                    for (String folderName : folderNames) {
                        getFolderManager().getDraftStore().refreshFolder(folderName);
                    }
                    // Runs after the refresh. insertEntityMessage catches its own errors, so if it
                    // fails the message row stays inserted without a folder-message record.
                    insertEntityMessage(getDatabase(), mail, id);
                } catch (SQLiteException e) {
                    Logger3.logException("DaoMessageImp", e, "SQLException", true);
                } catch (Exception e2) {
                    Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
                }
            }
        }
    }

    /**
     * Builds one folder-message record that mirrors the message's ID, folder, sender and both
     * timestamps, keyed by the given row ID. An empty database or message, or a negative row ID,
     * skips the whole write and the log line.
     */
    public final void insertEntityMessage(PetalMailDB petalMailDB, Message2 mail, long messageId) {
        // Starts as the message row ID, so the log line below still prints a value when the insert
        // throws.
        long rowId = messageId;
        if (!ObjectUtils.isEmpty(petalMailDB) && !ObjectUtils.isEmpty(mail) && messageId >= 0) {
            try {
                EntityFolderMessage entityMessageRecord = new EntityFolderMessage();
                entityMessageRecord.setMessageRowId(Long.valueOf(messageId));
                entityMessageRecord.setMessageId(mail.messageId);
                // A null sent timestamp is stored as 0, not null.
                entityMessageRecord.setSentTimestamp(mail.sentTimestamp == null ? 0L : mail.sentTimestamp);
                entityMessageRecord.setFolderName(mail.folder);
                entityMessageRecord.setSenderAddress(mail.sender);
                entityMessageRecord.setReceivedTimestamp(mail.getReceivedTimestamp());
                // On success rowId is replaced by the new record's row ID, which is what gets
                // logged.
                rowId = petalMailDB.getAttachmentDao().insert(entityMessageRecord);
            } catch (SQLiteException e) {
                Logger3.logException("DaoMessageImp", e, "SQLException", true);
            } catch (Exception e2) {
                Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
            }
            // Runs after success and after a caught failure alike, because neither catch returns.
            Logger3.info("DaoMessageImp", "insertEntityMessageRecord: rowId " + rowId, true);
        }
    }

    /**
     * Returns the new message row ID. It returns -1 when the database is missing, the message is
     * empty, a matching record already exists, or the insert throws before assigning messageId.
     */
    public synchronized long insertServerMessage(final Message2 message) {
        long messageId = -1;
        if (!isDbNull(getDatabase())) {
            if (!ObjectUtils.isEmpty(message)) {
                try {
                    // Loads every folder-message record and compares the message against them for
                    // this account. A match returns -1 from inside the try, before any write or
                    // refresh.
                    if (EntityMessageRecordUtil.isFindSameMessage(message, getDatabase().getAttachmentDao().getAll(), this.account)) {
                        Logger3.info("DaoMessageImp", "insert server message isFindSameMail.", true);
                        return messageId;
                    }
                    Logger3.info("DaoMessageImp", "insert server message " + message.folder + " ,messageId " + message.messageId, false);
                    // Only after this insert returns is messageId a real row ID; an exception here
                    // jumps past the refresh and the record insert.
                    messageId = getDatabase().getFileDao().insertMessage(message);
                    Set<String> folderNames = new HashSet<>();
                    folderNames.add(message.folder);
                    for (String folderName : folderNames) {
                        getFolderManager().getDraftStore().refreshFolder(folderName);
                    }
                    // Passes the row ID from the message insert, so the new record points at the
                    // row just written.
                    insertEntityMessage(getDatabase(), message, messageId);
                } catch (SQLiteException e) {
                    Logger3.logException("DaoMessageImp", e, "SQLException", true);
                } catch (Exception e2) {
                    Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
                }
            }
        }
        return messageId;
    }

    /**
     * Collects folder names into a set so each distinct folder is refreshed once. Example: three
     * messages in INBOX, INBOX and Sent cause two refreshes. An empty or null list does nothing.
     */
    public final void refreshFolders(List<Message2> messageList) {
        if (!ObjectUtils.isEmpty(messageList)) {
            Set<String> folderNames = new HashSet<>();
            for (Message2 message : messageList) {
                folderNames.add(message.folder);
            }
            for (String folderName : folderNames) {
                getFolderManager().getDraftStore().refreshFolder(folderName);
            }
        }
    }

    /**
     * Batch insert. With isAllMailFolder true every message is inserted without a duplicate check;
     * otherwise each one is checked against the folder-message records. Unlike the single inserts,
     * no folder refresh follows.
     */
    public synchronized void insertMessageWithAttachments(List<MessageWithAttachment> messages, boolean isAllMailFolder) {
        if (!isDbNull(getDatabase())) {
            if (!ObjectUtils.isEmpty(messages)) {
                try {
                    List<Message2> messageList = new ArrayList<>();
                    List<EntityAttachment> attachments = new ArrayList<>();
                    // Read once before the loop and not updated inside it, so messages in this
                    // same batch are not compared with each other.
                    List<EntityFolderMessage> entityFolderMessageRecords = getDatabase().getAttachmentDao().getAll();
                    for (MessageWithAttachment messageWithAttachment : messages) {
                        Message2 message = messageWithAttachment.getRecord();
                        if (isAllMailFolder || !EntityMessageRecordUtil.isFindSameMessage(message, entityFolderMessageRecords, this.account)) {
                            messageList.add(message);
                            // Attachments are collected only for messages that pass the filter, so
                            // a skipped duplicate drops its attachments too.
                            attachments.addAll(messageWithAttachment.getAttachments());
                        }
                    }
                    // Messages are inserted before their attachments, and both before the
                    // folder-message records are built.
                    getDatabase().getFileDao().insertMessages(messageList);
                    getDatabase().getMessageRecordDao().insertAll(attachments);
                    // The records are built from the messages returned by getMessagesForRecord,
                    // not from messageList; insertEntityMessageList takes each returned message's
                    // rowId as the link.
                    insertEntityMessageList(getDatabase(), getDatabase().getFileDao().getMessagesForRecord());
                    Logger3.info("DaoMessageImp", "insertMessageList", true);
                } catch (SQLiteException e) {
                    Logger3.logException("DaoMessageImp", e, "SQLException", true);
                } catch (Exception e2) {
                    Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
                }
            }
        }
    }

    /**
     * Sets the same fields as insertEntityMessage, but takes the row ID from each message's own
     * rowId and writes all records in one insertAll call. An exception while building the list
     * skips insertAll entirely.
     */
    public final void insertEntityMessageList(PetalMailDB petalMailDB, List<Message2> messageList) {
        if (!ObjectUtils.isEmpty(petalMailDB) && !ObjectUtils.isEmpty(messageList)) {
            try {
                List<EntityFolderMessage> folderMessages = new ArrayList<>();
                for (Message2 message : messageList) {
                    EntityFolderMessage entityMessageRecord = new EntityFolderMessage();
                    entityMessageRecord.setMessageRowId(message.rowId);
                    entityMessageRecord.setMessageId(message.messageId);
                    entityMessageRecord.setSentTimestamp(message.sentTimestamp == null ? 0L : message.sentTimestamp);
                    entityMessageRecord.setFolderName(message.folder);
                    entityMessageRecord.setSenderAddress(message.sender);
                    entityMessageRecord.setReceivedTimestamp(message.getReceivedTimestamp());
                    folderMessages.add(entityMessageRecord);
                }
                petalMailDB.getAttachmentDao().insertAll(folderMessages);
            } catch (SQLiteException e) {
                Logger3.logException("DaoMessageImp", e, "SQLException", true);
            } catch (Exception e2) {
                Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
            }
        }
    }

    /**
     * Returns messages with their attachments for the whole account. On a query failure the empty
     * list created above still goes through fillAttachments, so callers get an empty list, not
     * null.
     */
    public List<MessageWithAttachment> getAllMessagesWithAttachment() {
        List<MessageWithAttachment> messages = new ArrayList<>();
        if (isDbNull(getDatabase())) {
            return messages;
        }
        try {
            messages = getDatabase().getFileDao().getAllWithAttachments();
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
        }
        return fillAttachments(messages);
    }

    /**
     * The starred mails of every folder: the Star folder's list.
     */
    public List<Message2> getAllMessages() {
        List<Message2> messageList = new ArrayList<>();
        if (isDbNull(getDatabase())) {
            return messageList;
        }
        try {
            // Loads every message of the account and filters in memory, keeping only those whose
            // isFlagged() is true.
            for (Message2 message : getDatabase().getFileDao().getAllMessages()) {
                if (message.isFlagged()) {
                    messageList.add(message);
                }
            }
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
        }
        return sortMessageList(messageList);
    }

    public List<Message2> getMessagesByFolder(String folderName) {
        List<Message2> messageList = new ArrayList<>();
        // An empty name and a missing database log the same text, so the log does not say which
        // one happened.
        if (TextUtils.isEmpty(folderName) || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "folderName is null", true);
            return messageList;
        }
        try {
            messageList = getDatabase().getFileDao().getByFolder(folderName);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
        }
        // sortMessageList turns a null DAO result into an empty list, so this method does not
        // return null.
        return sortMessageList(messageList);
    }

    public List<MessageWithAttachment> getMessagesWithAttachmentByFolder(String folderName) {
        List<MessageWithAttachment> messages = new ArrayList<>();
        // Same fallbacks as getMessagesByFolder, but the result goes through fillAttachments,
        // which also narrows each message's attachments.
        if (isDbNull(getDatabase()) || TextUtils.isEmpty(folderName)) {
            Logger3.error("DaoMessageImp", "getMessagesWithAttachmentByFolder folderName == null", true);
            return messages;
        }
        try {
            messages = getDatabase().getFileDao().getWithAttachmentsByFolder(folderName);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
        }
        return fillAttachments(messages);
    }

    /**
     * Returns the DAO's digest list as it comes, unsorted; a missing database or a failure gives
     * an empty list.
     */
    public List<ServerMessageDigest> getAllMessageSummaries() {
        List<ServerMessageDigest> summaries = new ArrayList<>();
        if (isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "petalMailDB == null", true);
            return summaries;
        }
        try {
            summaries = getDatabase().getFileDao().getAllDigests();
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
        }
        return summaries;
    }

    /**
     * Same fallback as getAllMessageSummaries, with results limited by the DAO to the given uid.
     * An empty uid returns at once with an empty list.
     */
    public List<ServerMessageDigest> getMessageSummaries(String uid) {
        List<ServerMessageDigest> summaries = new ArrayList<>();
        if (isDbNull(getDatabase()) || ObjectUtils.isEmpty(uid)) {
            Logger3.error("DaoMessageImp", "petalMailDB == null", true);
            return summaries;
        }
        try {
            summaries = getDatabase().getFileDao().getDigests(uid);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return summaries;
    }

    /**
     * Passes mode 0x101, which selects the searchInFolder branch in searchMessagesByFlag.
     */
    public List<Message2> searchMessagesInFolder(String mailFolder) {
        return searchMessagesByFlag(mailFolder, 0x101);
    }

    /**
     * Passes mode 0x102, which selects the searchByKeyword branch in searchMessagesByFlag.
     */
    public List<Message2> searchMessagesByKeyword(String mailFolder) {
        return searchMessagesByFlag(mailFolder, 0x102);
    }

    /**
     * Passes mode 0x103, which selects the searchByMode branch in searchMessagesByFlag.
     */
    public List<Message2> searchMessagesByMode(String mailFolder) {
        return searchMessagesByFlag(mailFolder, 0x103);
    }

    /**
     * Sorts in place by Message2's natural order and returns the same list object; a null input
     * becomes a new empty list.
     */
    public final List<Message2> sortMessageList(List<Message2> messageList) {
        if (messageList == null) {
            messageList = new ArrayList<>();
        } else {
            Collections.sort(messageList);
        }
        return messageList;
    }

    /**
     * Sorts in place like sortMessageList, then replaces each message's attachments with the ones
     * AttachmentMatcher.match keeps for that message's ID.
     */
    public final List<MessageWithAttachment> fillAttachments(List<MessageWithAttachment> messageWithAttachmentList) {
        if (messageWithAttachmentList == null) {
            messageWithAttachmentList = new ArrayList<>();
        } else {
            Collections.sort(messageWithAttachmentList);
        }
        // Attachments are only filtered for messages that carry a non-empty value
        for (MessageWithAttachment message : messageWithAttachmentList) {
            String folderName = message.getFolderName();
            if (ObjectUtils.isEmpty(folderName)) {
                continue;
            }
            List<EntityAttachment> filterAttachments = AttachmentMatcher.match(message.getAttachments(), message.getMessageId());
            // Replaces the list on the same object, so the items in the caller's list change in
            // place.
            message.setAttachments(filterAttachments);
        }
        return messageWithAttachmentList;
    }

    /**
     * Shared by the three search wrappers. Mode 0x101 passes both the raw keyword and its encoded
     * nickname form to the DAO, 0x102 and 0x103 pass only the encoded form, and any other mode
     * leaves the empty list.
     */
    public final List<Message2> searchMessagesByFlag(String keyword, int mode) {
        Logger3.error("DaoMessageImp", "searchMessagesByFlag", true);
        List<Message2> mailList = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "str is null", true);
            return mailList;
        } else {
            // Encoded once before the DAO call, so each mode receives the same value.
            String encodeNickname = AddressNickUtils.encodeNickname(keyword);
            try {
                MessageDao messageDao = getDatabase().getFileDao();
                if (mode == 0x101) {
                    mailList = messageDao.searchInFolder(keyword, encodeNickname);
                } else if (mode == 0x102) {
                    mailList = messageDao.searchByKeyword(encodeNickname);
                } else if (mode == 0x103) {
                    mailList = messageDao.searchByMode(encodeNickname);
                }
            } catch (SQLiteException e) {
                Logger3.logException("DaoMessageImp", e, "SQLException", true);
            } catch (Exception e2) {
                Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
            }
            return sortMessageList(mailList);
        }
    }

    /**
     * Uses the same mode values as searchMessagesByFlag, but queries messages with attachments and
     * returns them through fillAttachments instead of sortMessageList.
     */
    public List<MessageWithAttachment> getMessagesWithAttachment(String keyword, int mode) {
        List<MessageWithAttachment> messages = new ArrayList<>();
        if (isDbNull(getDatabase()) || TextUtils.isEmpty(keyword)) {
            Logger3.error("DaoMessageImp", "subject == null", true);
            return messages;
        }
        String encodeNickname = AddressNickUtils.encodeNickname(keyword);
        try {
            MessageDao message2DAO = getDatabase().getFileDao();
            if (mode == 0x101) {
                messages = message2DAO.searchWithAttachmentsInFolder(keyword, encodeNickname);
            } else if (mode == 0x102) {
                messages = message2DAO.searchWithAttachmentsByKeyword(encodeNickname);
            } else if (mode == 0x103) {
                messages = message2DAO.searchWithAttachmentsByMode(encodeNickname);
            }
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
        }
        return fillAttachments(messages);
    }

    /**
     * Returns 0 for an empty ID, a missing database or any failure, so a result of 0 cannot tell
     * no matching rows apart from an error.
     */
    public int getMessageCountByMessageId(String messageId) {
        int count;
        if (isDbNull(getDatabase()) || TextUtils.isEmpty(messageId)) {
            Logger3.error("DaoMessageImp", "getMessageCountByMessageId messageId == null", true);
            return 0;
        }
        try {
            count = getDatabase().getFileDao().countByMessageId(messageId);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "getMessageByMessageId SQLException", true);
            count = 0;
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "getMessageByMessageId Other Exception", true);
            count = 0;
        }
        return count;
    }

    /**
     * Builds counts for seven fixed folder keys. getMailSumByFolder has no catch of its own, so an
     * exception on one folder stops the rest and the map keeps only the entries put before it.
     */
    public Map<String, Integer> getFolderMailSums() {
        Logger3.info("DaoMessageImp", "getFolderMailSumByFolder", true);
        Map<String, Integer> sums = new HashMap<>();
        try {
            sums.put("INBOX", getMailSumByFolder("INBOX"));
            sums.put("Star", getMailSumByFolder("Star"));
            sums.put("Drafts", getMailSumByFolder("Drafts"));
            sums.put("Sent", getMailSumByFolder("Sent"));
            sums.put("File", getMailSumByFolder("File"));
            sums.put("Trash", getMailSumByFolder("Trash"));
            sums.put("Spam", getMailSumByFolder("Spam"));
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
        }
        return sums;
    }

    /**
     * Has no empty or database check of its own; its errors go to the catch in getFolderMailSums.
     * A null folderName would throw at the equals call.
     */
    public final int getMailSumByFolder(String folderName) {
        int mailSum;
        // Star is counted with countStarred across the account instead of by folder name, matching
        // the flagged filter in getAllMessages.
        if (folderName.equals("Star")) {
            mailSum = getDatabase().getFileDao().countStarred();
        } else {
            mailSum = getDatabase().getFileDao().countByFolder(folderName);
        }
        Logger3.info("DaoMessageImp", "getMailSumByFolder folderName " + folderName + " ,mailSum " + mailSum, true);
        return mailSum;
    }

    /**
     * Only messageId is checked for emptiness; folderName goes to the DAO as given, null included.
     */
    public int countMessagesByFolderAndId(String folderName, String messageId) {
        int count;
        if (isDbNull(getDatabase()) || TextUtils.isEmpty(messageId)) {
            Logger3.error("DaoMessageImp", "getMessageCountByFolderNameAndMessageId messageId == null", true);
            return 0;
        }
        try {
            count = getDatabase().getFileDao().countByFolderAndMessageId(folderName, messageId);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "getMessageCountByFolderNameAndMessageId SQLException", true);
            count = 0;
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "getMessageCountByFolderNameAndMessageId Other Exception", true);
            count = 0;
        }
        return count;
    }

    /**
     * type picks the DAO count: 0x101 uses countInFolder, 0x102 countByKeyword and 0x103
     * countByMode. Any other value, an empty name, a missing database or a failure gives 0.
     */
    public int countMessagesByType(String folderName, int type) {
        int mailSum;
        if (TextUtils.isEmpty(folderName) || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "str is null", true);
            return 0;
        }
        try {
            MessageDao Mail2DAO = getDatabase().getFileDao();
            if (type == 0x101) {
                mailSum = Mail2DAO.countInFolder(folderName);
            } else if (type == 0x102) {
                mailSum = Mail2DAO.countByKeyword(folderName);
            } else if (type == 0x103) {
                mailSum = Mail2DAO.countByMode(folderName);
            } else {
                mailSum = 0;
            }
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
            mailSum = 0;
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
            mailSum = 0;
        }
        // Logged for every DAO outcome, including the fallback 0 from a caught exception.
        Logger3.info("DaoMessageImp", "getMessagesSum mailSum " + mailSum, true);
        return mailSum;
    }

    /**
     * Returns null when the database is missing and when the lookup throws.
     */
    public Message2 getMessageById(long localId) {
        if (isDbNull(getDatabase())) {
            return null;
        }
        Message2 message;
        try {
            message = getDatabase().getFileDao().getMessageByLocalId(Long.valueOf(localId));
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
            message = null;
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
            message = null;
        }
        return message;
    }

    /**
     * Same lookup as getMessageById, reduced to a boolean. Failures are logged without the
     * exception object and count as not existing.
     */
    public boolean isMessageExist(long localId) {
        if (isDbNull(getDatabase())) {
            return false;
        }
        String errorMessage = "SQLException";
        Message2 message = null;
        try {
            message = getDatabase().getFileDao().getMessageByLocalId(Long.valueOf(localId));
        } catch (SQLiteException e) {
            Logger3.error("DaoMessageImp", errorMessage, true);
        } catch (Exception e) {
            // Only the non-SQLite branch appends the exception's message text to the log.
            errorMessage = "Other Exception" + e.getMessage();
            Logger3.error("DaoMessageImp", errorMessage, true);
        }
        return message != null;
    }

    /**
     * The DAO takes the folder first and then the uid, the reverse of this method's parameter
     * order. An empty folder name or a missing database returns null.
     */
    public Message2 getMessageByUid(long uid, String folderName) {
        Message2 message;
        if (isDbNull(getDatabase()) || TextUtils.isEmpty(folderName)) {
            Logger3.error("DaoMessageImp", "getMessageByUid folderName == null", true);
            return null;
        }
        try {
            message = getDatabase().getFileDao().getMessageByUid(folderName, uid);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
            message = null;
        } catch (Exception e) {
            Logger3.logException("DaoMessageImp", e, "Other Exception", true);
            message = null;
        }
        return message;
    }

    /**
     * Unlike the other getters, a lookup that finds nothing or throws returns a new empty
     * Message2, while an empty folder name or a missing database still returns null.
     */
    public Message2 getEntityMessageById(String folderName, String messageId) {
        Message2 message = null;
        Logger3.error("DaoMessageImp", "getEntityMessageById folderName " + folderName, true);
        if (TextUtils.isEmpty(folderName) || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "str is null", true);
            return null;
        }

        try {
            message = getDatabase().getFileDao().getMessageByFolderAndMessageId(folderName, messageId);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }

        // Callers must check this case on content, not on null, because an empty Message2 stands
        // in for no match.
        if (message == null) {
            return new Message2();
        }
        return message;

    }

    /**
     * Returns an empty string when the database is missing, and keeps its initial empty string
     * when the query throws.
     */
    public String getMessageFolderNameById(String localId) {
        String folder = "";
        if (isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "str is null", true);
            return "";
        }
        try {
            folder = getDatabase().getFileDao().queryFolderName("INBOX", localId);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return folder;
    }


    /**
     * Returns -1 when rejected before the DAO call or when removeMessage throws; otherwise it
     * returns the DAO's count. No folder refresh follows this removal.
     */
    public int removeMessage(long localId, String folderName, String messageId) {
        int updateCount = -1;
        if (localId < 0 || isDbNull(getDatabase()) || ObjectUtils.isEmpty(folderName) || ObjectUtils.isEmpty(messageId)) {
            Logger3.error("DaoMessageImp", "localId < 0 ", true);
            return updateCount;
        }
        try {

            updateCount = getDatabase().getFileDao().removeMessage(localId, folderName, messageId);
            // Runs only after removeMessage returns. deleteOrphans is on the record DAO, the one
            // insertMessageWithAttachments fills with attachment rows.
            getDatabase().getMessageRecordDao().deleteOrphans();
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }

    /**
     * Looks the message up first to learn its folder for the refresh. A missing row leaves the
     * result at -1 and deletes nothing.
     */
    public int deleteMessageById(long localId) {
        int updateCount = -1;
        if (localId < 0 || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "localId < 0 ", true);
            return updateCount;
        }
        try {
            Message2 message = getMessageById(localId);
            if (message != null) {
                updateCount = getDatabase().getFileDao().deleteMessage(localId);
                // Uses the folder read before the delete, since the row is gone by now.
                getFolderManager().getDraftStore().refreshFolder(message.folder);
                // Record cleanup comes last, after the message row is deleted and its folder
                // refreshed.
                getDatabase().getMessageRecordDao().deleteOrphans();
            }
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }

    /**
     * Deletes the rows of all given messages in one call by their rowId values, then refreshes the
     * passed folderName once. The return value is messageList.size(), read after the try.
     */
    public int deleteMessageList(List<Message2> messageList, String folderName) {
        if (ObjectUtils.isEmpty(messageList) || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "list = null", true);
            return -1;
        }
        try {
            List<Long> ids = new ArrayList<>();
            for (Message2 message : messageList) {
                ids.add(message.rowId);
            }
            // The DAO takes a primitive long array, so the boxed IDs are converted first.
            long[] idArray = ArrayUtils.toLongArray(ids);
            getDatabase().getFileDao().deleteByIds(idArray);
            getFolderManager().getDraftStore().refreshFolder(folderName);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return messageList.size();
    }

    /**
     * Reads the stored row and copies only loadExtImg onto it before updating, so no other field
     * of the passed message is written.
     */
    public int updateMessageInfo(Message2 message) {
        if (message == null || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "message == null", true);
            return 0;
        }
        int updateCount = 0;
        try {
            Message2 entityMessage = getDatabase().getFileDao().getMessageByLocalId(message.rowId);
            entityMessage.loadExtImg = message.loadExtImg;
            updateCount = getDatabase().getFileDao().updateMessage(entityMessage);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }

    /**
     * Writes only rowId, uid and folder for each message in one updateFolders call, and no folder
     * refresh follows. An empty list still reaches the DAO, because only null is rejected.
     */
    public int updateMessageInfoList(List<Message2> messages) {
        if (messages == null || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "messageList == null", true);
            return 0;
        }
        try {
            List<FolderNameUpdate> records = new ArrayList<>();
            for (Message2 message : messages) {
                FolderNameUpdate record = new FolderNameUpdate();
                record.rowId = message.rowId;
                record.uid = message.uid;
                record.folder = message.folder;
                records.add(record);
            }
            // Returns the DAO's result from inside the try; the 0 below is reached only after a
            // caught exception.
            return getDatabase().getFileDao().updateFolders(records);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return 0;
    }

    /**
     * Applies one value to every listed row: SEEN sets read state and any other flag sets flagged
     * state, with the value taken from the first message. Example: with two messages whose first
     * isRead() is true, both rows are marked read.
     */
    public int updateMessageFlags(List<Message2> messageList, Flags.Flag flag) {
        if (ObjectUtils.isEmpty(messageList) || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "messageList == null", true);
            return 0;
        }
        int updateCount = 0;
        try {
            long[] ids = ArrayUtils.toIdArray(messageList);
            if (flag == Flags.Flag.SEEN) {
                updateCount = getDatabase().getFileDao().updateSeen(ids, messageList.get(0).isRead());
            } else {
                updateCount = getDatabase().getFileDao().updateFlagged(ids, messageList.get(0).isFlagged());
            }
            // Refreshes each distinct folder of the list after the single bulk update.
            refreshFolders(messageList);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }

    /**
     * Copies server flag state onto stored rows, but skips any message whose ID is in the
     * action-task manager's sync-filter IDs. Skipped messages still have their folders refreshed,
     * because refreshFolders receives the whole list.
     */
    public int updateMessageFlagByServer(List<Message2> messageList) {
        if (messageList == null || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "messageList == null", true);
            return 0;
        }
        int update = 0;
        try {
            // Fetched once before the loop, and each message's ID is looked up with contains.
            List<String> syncFilterMessageIds = getMailboxManager().getSyncFilterMessageIds();
            List<FlagUpdateRecord> records = new ArrayList<>();
            for (Message2 message : messageList) {
                if (syncFilterMessageIds.contains(message.getMessageId())) {
                    Logger3.info("DaoMessageImp", "updateMessageFlagByServer contains localAction task message.", true);
                } else {
                    FlagUpdateRecord record = new FlagUpdateRecord();
                    record.rowId = message.rowId;
                    record.uid = message.uid;
                    // flags, read, flagged and extraData are copied into one record, so one
                    // updateFlags call writes all of them per row.
                    record.flags = message.getFlags();
                    record.read = message.isRead();
                    record.flagged = message.isFlagged();
                    record.extraData = message.getExtraData();
                    records.add(record);
                }
            }
            update = getDatabase().getFileDao().updateFlags(records);
            refreshFolders(messageList);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return update;
    }

    /**
     * When the new folder differs from the stored copy, queues a move task with actionType 1 and
     * resets newMessage.folder to the stored folder. Example: new folder Trash, stored INBOX gives
     * serverFolderName INBOX, targetFolderName Trash, and newMessage.folder becomes INBOX.
     */
    public final void moveMessage(Message2 newMessage, Message2 localMessage) {
        // An empty stored message or an unchanged folder returns before any task is built.
        if (ObjectUtils.isEmpty(localMessage) || newMessage.folder.equals(localMessage.folder)) {
            Logger3.info("DaoMessageImp", "moveMessage nativeMessage is empty or folderName equal", true);
            return;
        }
        Logger3.info("DaoMessageImp", "moveMessage message.folderName " + newMessage.folder + " native.folderName" + localMessage.folder, true);
        ActionTask task = new ActionTask();
        task.serverFolderName = localMessage.folder;
        task.targetFolderName = newMessage.folder;
        // Must come after targetFolderName is taken from newMessage.folder, or the target would
        // become the stored folder.
        newMessage.folder = localMessage.folder;
        task.receivedTimestamp = newMessage.getReceivedTimestamp();
        task.messageId = newMessage.messageId;
        task.uid = newMessage.uid;
        task.localMessageRowId = newMessage.rowId;
        task.actionType = 1;
        // Stamps the task with the current wall-clock time in milliseconds.
        task.lastActionTime = System.currentTimeMillis();
        getMailboxManager().addActionTask(task);
    }

    public int updateContentLanguage(Long localId, String language) {
        // localId is a boxed Long, so it is checked with ObjectUtils.isEmpty along with the
        // language.
        if (ObjectUtils.isEmpty(localId) || ObjectUtils.isEmpty(language) || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "updateContentLanguage localId||contentLanguage||petalMailDB == null", true);
            return 0;
        }
        int updateCount = 0;
        try {
            updateCount = getDatabase().getFileDao().updateContentLanguage(localId, language);
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }

    /**
     * When loadExtImg is set, clears it on the passed message, calls
     * EmailUtils.setWebImageValid(false) and saves that through updateMessageInfo, all before the
     * uid and folder update.
     */
    public int updateMessageState(Message2 message) {
        if (message == null || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "message == null", true);
            return 0;
        }
        int updateCount = 0;
        try {
            if (message.loadExtImg) {
                message.loadExtImg = false;
                EmailUtils.setWebImageValid(false);
                updateMessageInfo(message);
            }
            // Read before updateUidAndFolder so the old folder can be refreshed as well as the new
            // one. Example: moving from INBOX to Spam refreshes both, while an unchanged folder is
            // refreshed once.
            Message2 localMessage = getDatabase().getFileDao().getMessageByLocalId(message.rowId);
            Set<String> folderNames = new HashSet<>();
            folderNames.add(message.folder);
            if (localMessage != null) {
                folderNames.add(localMessage.folder);
            }

            // Writes only uid and folder for the row; other fields of the message are left as
            // stored.
            updateCount = getDatabase().getFileDao().updateUidAndFolder(message.uid, message.folder, message.rowId);
            for (String name : folderNames) {
                getFolderManager().getDraftStore().refreshFolder(name);
            }
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }

    /**
     * Unlike updateMessageState, writes the whole message through updateMessage, after moveMessage
     * may have queued a task and changed its folder.
     */
    public int updateMessageAndFolder(Message2 message) {
        if (message == null || isDbNull(getDatabase())) {
            Logger3.error("DaoMessageImp", "message == null", true);
            return 0;
        }
        int updateCount = 0;
        try {
            // Read before moveMessage, which compares the incoming folder against this stored
            // copy.
            Message2 localMessage = getDatabase().getFileDao().getMessageByLocalId(message.rowId);
            Set<String> folderNames = new HashSet<>();
            folderNames.add(message.folder);
            if (localMessage != null) {
                folderNames.add(localMessage.folder);
            }
            // moveMessage may set message.folder to the stored folder before the row is
            // written. The folder set was filled before this call, so the incoming folder name is
            // still refreshed.
            moveMessage(message, localMessage);
            updateCount = getDatabase().getFileDao().updateMessage(message);
            for (String name : folderNames) {
                getFolderManager().getDraftStore().refreshFolder(name);
            }
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }

    /**
     * Deletes every message row of the folder, refreshes the folder, then runs deleteOrphans on
     * the record DAO. Returns the DAO's count, or 0 when rejected or when the delete throws.
     */
    public int cleanMessagesByFolder(String folderName) {
        if (isDbNull(getDatabase()) || TextUtils.isEmpty(folderName)) {
            Logger3.error("DaoMessageImp", "cleanMessagesByFolder folderName == null", true);
            return 0;
        }
        int updateCount = 0;
        try {
            updateCount = getDatabase().getFileDao().deleteByFolder(folderName);
            getFolderManager().getDraftStore().refreshFolder(folderName);
            getDatabase().getMessageRecordDao().deleteOrphans();
        } catch (SQLiteException e) {
            Logger3.logException("DaoMessageImp", e, "SQLException", true);
        } catch (Exception e2) {
            Logger3.logException("DaoMessageImp", e2, "Other Exception", true);
        }
        return updateCount;
    }
}
