/*
 * Synchronizes one local mail folder of one account with the matching IMAP folder. synMessageSub
 * checks the refresh request, opens a new folder connection and, while holding currentRecords, has
 * syncWithFolder pick server messages by filter and refresh type. It reduces them to digests and
 * works out which UIDs are missing locally. It then either hands the folder to a full
 * reconciliation on a background executor or downloads the missing UIDs in parallel slices.
 * Downloaded messages are built from headers, parsed for body and attachments, and stored; new
 * rows wait in newMessage2s until sendNotificationsSequentially drains them. The known server UID
 * and received-time bounds persist in the Folder2 record and steer later pull-down and pull-up
 * rounds, while results reach callers through the sync callback or, when that is null, a
 * SyncFinishedEvent on the default EventBus.
 */
package unnamed;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.FetchProfile;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.UIDFolder;
import jakarta.mail.search.SentDateTerm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance is bound to a single folder, since localFolder is final, and to a single account.
 * Work that methods submit to the account's executors reads and writes the instance fields below,
 * so those fields are shared between the calling thread and the executor threads.
 */
public class MailSyncRunner {
    private static final String TAG = "SyncRunner";
    /**
     * Page size copied from the refresh config by syncWithFolder. It caps getLatestDigests and the
     * pull-up fetch and sets the window width in getMessagesSecond, where -1 together with
     * TIMED_OPERATED switches to a sent-date search.
     */
    public int oneRoundLimit;
    /**
     * The four managers below are built only by initWorkers, from store managers 0 to 3 of
     * folderList, and are left alone once they are set.
     */
    public MailFolderManager currentWorker;
    public MailFolderManager folderWorker;
    public MailFolderManager secondFlag;
    public MailFolderManager extraWorker;
    /**
     * The folder record loaded by getMessagesPullDown or getMessagesPullUp. getMessagesSecond
     * reads serverMaxUid from it, so it must be loaded before that method runs.
     */
    public Folder2 folderState;
    /**
     * Set at the start of every synMessageSub, even one that then fails validation.
     * downloadFirstMessages and dealPushRefresh report through it because they take no callback
     * parameter.
     */
    public PetalMailImapManager.SyncCallback currentCallback;
    /**
     * Held for the whole of syncWithFolder, so two syncs on this runner run one after the other.
     */
    public final Object currentRecords = new Object();
    /**
     * Held around each single local notification send in sendNotificationsSequentially.
     */
    public final Object pushReference = new Object();
    public RefreshConfig.OperationMode operationType = RefreshConfig.OperationMode.DEFAULT_OPERATED;
    /**
     * Set by getAllMessages before a full reconciliation and cleared on every exit path, including
     * the rethrow of a Throwable. A call made while it is set is answered with dealRunning.
     */
    public boolean fetchingAll = false;
    /**
     * True while the background existence check submitted by fetchNotExistsMessages is running; it
     * is cleared in that task's finally block.
     */
    public boolean fetchingNotExists = false;
    /**
     * Row ID to message ID for local messages that have no matching server copy.
     * localEqualOrBigThanServer and the existence check both add to it. fetchNotExistsMessages
     * submits nothing while it is non-empty, and only clearMissingMessageMap empties it.
     */
    public ConcurrentHashMap<Long, String> missingMessageMap = new ConcurrentHashMap<>();
    /**
     * Set by downloadFirstMessages. syncWithFolder reads it right after fetching and resets it,
     * and a true value ends that sync before the digest step.
     */
    public boolean isDownloadSmallSuccess = false;
    public boolean running = false;
    /**
     * Synchronized because saveContentAndAttachment appends from several uid-executor threads at
     * once. Only sendNotificationsSequentially drains it.
     */
    public List<Message2> newMessage2s = Collections.synchronizedList(new ArrayList<>());
    public final String localFolder;
    /**
     * localFolder with a space on each side, so it can be appended straight to log text; "INBOX"
     * becomes " INBOX ".
     */
    public String preFolder;
    public RefreshConfig.MessageFilter scopeType;
    public String accountAddress;
    public FolderList folderList;
    public OfflineTaskStore offlineTaskStore;
    public ActionTaskManagerCenter actionTaskManager;
    public MessageDaoImp messageDao;
    public AttachmentStore attachmentDao;
    public DraftStore folderStore;
    public AddressDao addressDao;
    public AccountManager accountManager;
    public AccountCache accountCache;

    /**
     * Every store and manager is resolved once, here, from the account address, so one runner
     * always works against a single account's database and services.
     */
    public MailSyncRunner(String localFolder, String accountAddress) {
        this.localFolder = localFolder;
        this.preFolder = " " + localFolder + " ";
        this.scopeType = RefreshConfig.MessageFilter.ALL_MESSAGES;
        this.accountAddress = accountAddress;
        this.folderList = ManagerProvider.getSecondaryManager().getSyncHelper(this.accountAddress);
        this.offlineTaskStore = ManagerProvider.getSecondaryManager().getAccountDbManager(this.accountAddress).getSyncStore();
        this.actionTaskManager = ManagerProvider.getSecondaryManager().getActionTaskManager(this.accountAddress);
        this.messageDao = ManagerProvider.getSecondaryManager().getAccountDbManager(this.accountAddress).getContactStore();
        this.attachmentDao = ManagerProvider.getSecondaryManager().getAccountDbManager(this.accountAddress).getAttachmentStore();
        this.folderStore = ManagerProvider.getSecondaryManager().getAccountDbManager(this.accountAddress).getDraftStore();
        this.addressDao = ManagerProvider.getSecondaryManager().getAccountDbManager(this.accountAddress).getFolderStore();
        this.accountManager = ManagerProvider.getPrimaryManager();
        this.accountCache = this.accountManager.getAccountInfoByAddress(this.accountAddress);
        // initWorkers reads folderList.getStoreManagers(), so it has to run after folderList is
        // assigned.
        initWorkers(this.accountAddress);
    }

    /**
     * Prefetches UID, envelope and flags for the whole array in one fetch, which lets
     * getServerMessageDigestsForAll read those values from each message without one server round
     * trip per message.
     */
    public final List<ServerMessageDigest> getServerMessageDigests(RealImapFolder realImapFolder, Message[] messageArr, String requestedFolderName) {
        ArrayList<ServerMessageDigest> arrayList = new ArrayList<>();
        // An empty message array, an empty folder name or a closed folder yields an empty list, so
        // callers never get null.
        if (ObjectUtils.isEmpty(messageArr) || ObjectUtils.isEmpty(requestedFolderName) || !EmailUtils.isFolderOpen(realImapFolder.getImapFolder())) {
            MailLog.error(TAG, "syncMessages getServerMessageDigests serverMessages or  currentFolder is null. ", true);
            return arrayList;
        }
        try {
            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(UIDFolder.FetchProfileItem.UID);
            fetchProfile.add(FetchProfile.Item.ENVELOPE);
            fetchProfile.add(FetchProfile.Item.FLAGS);
            // A failed fetch is only logged. Digest building still runs below and then reads each
            // value from the message itself.
            realImapFolder.getImapFolder().fetch(messageArr, fetchProfile);
        } catch (MessagingException e) {
            MailLog.error(TAG, "syncMessages getServerMessageDigests MessagingException " + e.getMessage(), true);
        } catch (Exception e2) {
            MailLog.error(TAG, "syncMessages getServerMessageDigests Exception " + e2.getMessage(), true);
        }
        return getServerMessageDigestsForAll(realImapFolder, messageArr, requestedFolderName);
    }

    /**
     * An empty description sends nothing. Any other description goes out as a maintenance event
     * tagged with this runner's account.
     */
    public final void reportImapFail(String errorDesc) {
        if (ObjectUtils.isEmpty(errorDesc)) {
            return;
        }
        AnalyticsEventBuilder analyticsEventBuilder = new AnalyticsEventBuilder("PETAL_MAIL_IMAP_FAIL");
        analyticsEventBuilder.setErrorDesc(errorDesc);
        ReportManager.getInstance().reportMaintenance(this.accountAddress, analyticsEventBuilder);
    }

    /**
     * The guard repeats the one in getServerMessageDigests because this method is also public and
     * can be called directly with an unchecked folder.
     */
    public final List<ServerMessageDigest> getServerMessageDigestsForAll(RealImapFolder realImapFolder, Message[] messageArr, String requestedFolderName) {
        List<ServerMessageDigest> arrayList = new ArrayList<>();
        if (ObjectUtils.isEmpty(messageArr) || ObjectUtils.isEmpty(requestedFolderName) || !EmailUtils.isFolderOpen(realImapFolder.getImapFolder())) {
            return arrayList;
        }
        String folderName = realImapFolder.getFolderName();
        int length = messageArr.length;
        for (int i = 0; i < length; i++) {
            // Null slots are skipped. A message with an empty Message-ID is reported and left out,
            // so every digest returned has a non-empty message ID.
            if (messageArr[i] != null) {
                // Each array element is cast to IMAPMessage, so the array must come from an IMAP
                // folder.
                MessageHeaderParser headerParser = new MessageHeaderParser((IMAPMessage) messageArr[i]);
                String messageId = headerParser.getMessageId();
                long uid = headerParser.getUid(this.accountAddress, realImapFolder.getImapFolder());
                if (ObjectUtils.isEmpty(messageId)) {
                    reportImapFail("getServerMessageDigestsForAll: " + requestedFolderName + " messageId is empty " + uid);
                } else {
                    ServerMessageDigest serverMessageDigest = new ServerMessageDigest();
                    serverMessageDigest.setMessageId(messageId);
                    serverMessageDigest.setUid(Long.valueOf(uid));
                    serverMessageDigest.setFlags(headerParser.getFlags());
                    serverMessageDigest.setExtraData(headerParser.getExtraData());
                    serverMessageDigest.setReceivedTimestamp(headerParser.getReceivedTimestamp());
                    serverMessageDigest.setSentTimestamp(headerParser.getSentTimestamp());
                    // The folder's own name takes priority, and the requested name is used only
                    // when that name is empty.
                    serverMessageDigest.setFolderName(ObjectUtils.isEmpty(folderName) ? requestedFolderName : folderName);
                    arrayList.add(serverMessageDigest);
                }
            }
        }
        return arrayList;
    }

    /**
     * Takes the newest messages by sequence number. With 100 messages and oneRoundLimit 20,
     * startIndex is 80 and messages 80 through 100 are fetched. With 15 messages, startIndex is
     * negative and the whole folder is returned.
     */
    public final Message[] getLastMessagesByIndex(RealImapFolder realImapFolder) throws MessagingException {
        IMAPFolder folder = realImapFolder.getImapFolder();
        int startIndex = folder.getMessageCount() - this.oneRoundLimit;
        Message[] messages;
        if (startIndex > 0) {
            MailLog.info(TAG, "getLastMessagesByIndex startIndex > 0.", true);
            messages = folder.getMessages(startIndex, folder.getMessageCount());
        } else {
            MailLog.info(TAG, "getLastMessagesByIndex startIndex <= 0.", true);
            messages = folder.getMessages();
        }
        MailLog.info(TAG, "getLastMessagesByIndex serverMessages length: " + (messages == null ? 0 : messages.length), true);
        return messages;
    }

    /**
     * Returns a new Folder2 that is not stored when the store has no record for the name, so
     * callers can read its fields without a null check.
     */
    public final Folder2 getFolderOrDefault(String folderName) {
        Folder2 folder = this.folderStore.getFolder(folderName);
        return folder == null ? new Folder2() : folder;
    }

    /**
     * Turns server digests into the UIDs that still need downloading. With no offline tasks at
     * all, every digest's UID is returned. Otherwise a digest is dropped when its message ID is
     * used by any action task, or when isOfflineTask finds a matching offline entry.
     */
    public final List<Long> getMissingUids(List<ServerMessageDigest> list) {
        List<EntityFolderMessage> offlineTasks = this.offlineTaskStore.getAllTasks();
        List<Long> arrayList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(offlineTasks)) {
            for (ServerMessageDigest serverMessageDigest : list) {
                if (this.actionTaskManager.hasSameMessageIdInAllTasks(serverMessageDigest.getMessageId())) {
                    MailLog.info(TAG, "get server missUidList has same messageId from offline task.", true);
                } else if (!isOfflineTask(offlineTasks, serverMessageDigest, this.accountAddress)) {
                    arrayList.add(Long.valueOf(serverMessageDigest.getUid()));
                }
            }
        } else {
            Iterator<ServerMessageDigest> it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(Long.valueOf(it.next().getUid()));
            }
        }
        return arrayList;
    }

    /**
     * Clears running before it reports. A non-null callback receives the passed success flag and
     * count. Without a callback a SyncFinishedEvent is posted for this runner's account, always
     * marked successful and with no count.
     */
    public final void dealRequestSuccess(PetalMailImapManager.SyncCallback syncCallback, boolean syncSuccess, int unreadCount, String folderName, String accountAddress) {
        this.running = false;
        if (syncCallback != null) {
            MailLog.info(TAG, "dealRequestServerMailMessagesSuccess callBack != null ,folderName: " + folderName, true);
            syncCallback.onSyncResult(syncSuccess, unreadCount, folderName, accountAddress);
            return;
        }
        MailLog.info(TAG, "dealRequestServerMailMessagesSuccess callBack = null ,folderName: " + folderName, true);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncFinishedEvent(folderName, this.accountAddress, true));
    }

    /**
     * Mirrors dealRequestSuccess for failures. It clears running, then either calls onSyncFailed
     * with the code and text or posts a SyncFinishedEvent marked unsuccessful.
     */
    public final void dealRequestFail(int errorCode, String errorMsg, String folderName, PetalMailImapManager.SyncCallback syncCallback) {
        this.running = false;
        if (syncCallback != null) {
            MailLog.error(TAG, "dealRequestServerMailMessagesFail callBack != null ,errorCode: " + errorCode + " ,folderName: " + folderName, true);
            syncCallback.onSyncFailed(errorCode, errorMsg, folderName);
            return;
        }
        MailLog.error(TAG, "dealRequestServerMailMessagesFail callBack == null ,errorCode: " + errorCode + " ,folderName: " + folderName, true);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncFinishedEvent(folderName, this.accountAddress, false));
    }

    public final void updateFolderForUidAndTimeStamp(long newMaxUid, long newMaxTimestamp, long newMinUid, long newMinTimestamp, Folder2 folder) {
        // Zero marks an unset bound, and bounds only ever widen. Stored maxUid 500 and minUid 200
        // with newMaxUid 480 and newMinUid 150 leave maxUid at 500 and set minUid to 150.
        long maxUid = folder.serverMaxUid;
        if (maxUid == 0 || newMaxUid > maxUid) {
            folder.serverMaxUid = newMaxUid;
        }
        long maxTimestamp = folder.serverMaxReceivedTimestamp;
        if (maxTimestamp == 0 || newMaxTimestamp > maxTimestamp) {
            folder.serverMaxReceivedTimestamp = newMaxTimestamp;
        }
        long minUid = folder.serverMinUid;
        if (minUid == 0 || newMinUid < minUid) {
            folder.serverMinUid = newMinUid;
        }
        long minTimestamp = folder.serverMinReceivedTimestamp;
        if (minTimestamp == 0 || newMinTimestamp < minTimestamp) {
            folder.serverMinReceivedTimestamp = newMinTimestamp;
        }
        // The record is written back even when none of the four bounds changed.
        this.folderStore.updateFolder(folder);
    }

    /**
     * Only bottomState 1 does anything, and every call in this class passes 1. An empty folder
     * name is ignored.
     */
    public final void updateFolderBottomState(int bottomState, String folderName) {
        if (bottomState == 1 && !ObjectUtils.isEmpty(folderName)) {
            MailLog.info(TAG, "updateFolderForBottomState " + bottomState + this.preFolder, true);
            this.folderStore.updateBottomState(folderName);
        }
    }

    /**
     * Walks the list from its end backward and stops once oneRoundLimit items are taken. With five
     * digests and a limit of 3, the result holds items 4, 3 and 2, in that order. A limit of zero
     * or below stops after the first item. Callers sort first, so the result holds the last items
     * in that ordering.
     */
    public final List<ServerMessageDigest> getLatestDigests(List<ServerMessageDigest> list) {
        List<ServerMessageDigest> arrayList = new ArrayList<>();
        if (ObjectUtils.isEmpty(list)) {
            return arrayList;
        }
        for (int size = list.size() - 1; size >= 0; size--) {
            arrayList.add(list.get(size));
            if (arrayList.size() >= this.oneRoundLimit) {
                break;
            }
        }
        return arrayList;
    }

    /**
     * Only ONLY_ASSIGNED syncs report progress. They do so through currentCallback, not a passed
     * callback, because callers such as sendNotificationsSequentially have none.
     */
    public final void dealPushRefresh(String folderName, String accountAddress) {
        if (!RefreshConfig.MessageFilter.ONLY_ASSIGNED.equals(this.scopeType)) {
            MailLog.info(TAG, "dealRequestServerMailMessagesPushRefresh scopeType is not ONLY_ASSIGNED.", true);
        } else if (this.currentCallback != null) {
            this.currentCallback.onSyncProgress(folderName, accountAddress);
            MailLog.info(TAG, "dealRequestServerMailMessagesPushRefresh callback ", true);
        } else {
            MailLog.error(TAG, "dealRequestServerMailMessagesPushRefresh callback is null.", true);
        }
    }

    /**
     * Tells the caller that another sync is already running. Without a callback the notice is only
     * logged and no event is posted.
     */
    public final void dealRunning(String msg, String folderName, PetalMailImapManager.SyncCallback syncCallback) {
        if (syncCallback != null) {
            syncCallback.onSyncRunning(msg, folderName);
            MailLog.info(TAG, "dealRequestServerMailMessagesRunning callback " + msg, true);
            return;
        }
        MailLog.error(TAG, "dealRequestServerMailMessagesRunning callback is null, " + msg, true);
    }

    public final String toAddressString(Address[] addressArr) {
        return AddressNickUtils.formatAddressesWithEmail(addressArr, this.accountAddress);
    }

    /**
     * Appends to localFolderDigests every digest whose folder name equals localFolder, ignoring
     * case, so copies held in other folders are dropped. The target list is not cleared first.
     */
    public final void filterHttpSyncMessage(List<ServerMessageDigest> localFolderDigests, List<ServerMessageDigest> digests) {
        for (ServerMessageDigest serverMessageDigest : digests) {
            if (serverMessageDigest.getFolderName().equalsIgnoreCase(this.localFolder)) {
                localFolderDigests.add(serverMessageDigest);
            }
        }
    }

    public final void addMissingStarDigests(String folderName, List<ServerMessageDigest> digests, List<ServerMessageDigest> starDigests) {
        for (ServerMessageDigest serverMessageDigest : digests) {
            // Keeps digests with flag bit 8 set. starDigests is appended to, not cleared.
            if ((serverMessageDigest.getFlags() & 8) == 8) {
                starDigests.add(serverMessageDigest);
            }
        }
        MailLog.info(TAG, "addDataToMissingStarMessageDigest getAllMessages missingStarMessage " + starDigests.size() + " " + folderName, true);
    }

    /**
     * Groups digests by message ID plus received time. Message ID "abc" received at 1700 gives key
     * "abc_1700", and two server copies with that ID and time land in one list in arrival order.
     * Entries already in the map are extended, not replaced.
     */
    public final void indexByMessageKey(List<ServerMessageDigest> list, HashMap<String, List<ServerMessageDigest>> hashMap) {
        for (ServerMessageDigest serverMessageDigest : list) {
            String key = serverMessageDigest.getMessageId() + "_" + serverMessageDigest.getReceivedTimestamp();
            List<ServerMessageDigest> sameKeyDigests = hashMap.get(key);
            if (sameKeyDigests == null) {
                sameKeyDigests = new ArrayList<>();
            }
            sameKeyDigests.add(serverMessageDigest);
            hashMap.put(key, sameKeyDigests);
        }
    }

    /**
     * Wraps getAllMessagesSub with the fetchingAll guard, turning exceptions into a -6 failure
     * report. An empty folder list fails at once. A call made while another full sync runs answers
     * with dealRunning and leaves both flags as they are.
     */
    public final void getAllMessages(final PetalMailImapManager.SyncCallback syncCallback, final List<RealImapFolder> folders, final String folderName, final String accountId) {
        MailLog.info(TAG, "syncMessages getAllMessages start " + folderName, true);
        long currentTimeMillis = System.currentTimeMillis();
        if (ObjectUtils.isEmpty(folders)) {
            MailLog.error(TAG, "syncMessages getAllMessages imapFolders is null.", true);
            dealRequestFail(-6, "imapFolders is null.", folderName, syncCallback);
            return;
        }
        if (this.fetchingAll) {
            MailLog.info(TAG, "syncMessages getAllMessages isFetchAll is true.", true);
            dealRunning("isFetchAll is true", folderName, syncCallback);
            return;
        }
        // Set before the work starts. Success, each catch block and the outer Throwable handler
        // all clear it, together with running, so a later call is not refused forever.
        this.fetchingAll = true;
        try {
            try {
                try {
                    getAllMessagesSub(syncCallback, folders, folderName, accountId);
                    this.fetchingAll = false;
                    this.running = false;
                    // Releases the Drafts lock that getAllMessagesSub takes on its first line.
                    // Every path below repeats this release for the same reason.
                    if ("Drafts".equals(folderName)) {
                        EmailUtils.unlockDraft("SyncRunner getAllMessages");
                    }
                } catch (MessagingException e) {
                    MailLog.error(TAG, "syncMessages getAllMessages MessagingException " + e.getMessage() + " " + folderName, true);
                    dealRequestFail(-6, "MessagingException: " + e.getMessage(), folderName, syncCallback);
                    this.fetchingAll = false;
                    this.running = false;
                    if ("Drafts".equals(folderName)) {
                        EmailUtils.unlockDraft("SyncRunner getAllMessages");
                    }
                }
            } catch (Exception e2) {
                MailLog.error(TAG, "syncMessages getAllMessages Exception " + e2.getMessage() + " " + folderName, true);
                dealRequestFail(-6, "Exception: " + e2.getMessage(), folderName, syncCallback);
                this.fetchingAll = false;
                this.running = false;
                if ("Drafts".equals(folderName)) {
                    EmailUtils.unlockDraft("SyncRunner getAllMessages");
                }
            }
            MailLog.info(TAG, "syncMessages getAllMessages end " + (System.currentTimeMillis() - currentTimeMillis) + " " + folderName, true);
        } catch (Throwable th) {
            this.fetchingAll = false;
            this.running = false;
            if ("Drafts".equals(folderName)) {
                EmailUtils.unlockDraft("SyncRunner getAllMessages");
            }
            throw th;
        }
    }

    /**
     * Full reconciliation of the folder. It loads the local summaries and lists every server
     * message in the first folder. Matching local rows get flag updates, while local rows missing
     * on the server go to the existence check. Server copies that are duplicated or that have no
     * local row are collected as missing, and the newest of them are downloaded.
     */
    public final void getAllMessagesSub(PetalMailImapManager.SyncCallback syncCallback, List<RealImapFolder> folders, String folderName, String accountId) throws MessagingException {
        if ("Drafts".equals(folderName)) {
            EmailUtils.lockDraft("SyncRunner getAllMessages");
        }
        List<ServerMessageDigest> localDigests = this.messageDao.getMessageSummaries(folderName);
        // Only the first folder of the list is used here. syncUidMessages later spreads the
        // download across all of them.
        Message[] messages = folders.get(0).getImapFolder().getMessages();
        if (ObjectUtils.isEmpty(messages)) {
            MailLog.info(TAG, "syncMessages getAllMessages serverMessages is empty " + folderName, true);
            // An empty server folder passes an empty server list, so every local message in the
            // folder becomes a candidate for the existence check.
            deleteLocalMessages(new ArrayList<>(), localDigests);
            dealRequestSuccess(syncCallback, true, 0, folderName, accountId);
            return;
        }
        List<ServerMessageDigest> serverDigests = getServerMessageDigests(folders.get(0), messages, folderName);
        List<ServerMessageDigest> serverMissDigests = new ArrayList<>();
        List<Message2> updateMessages = new ArrayList<>();
        // Fills serverMissDigests with digests still to download and updateMessages with flag
        // changes for local rows that match.
        filterOfflineMessages(serverDigests, localDigests, serverMissDigests, updateMessages);
        this.messageDao.updateMessageFlagByServer(updateMessages);
        MailLog.info(TAG, "syncMessages getAllMessages updateMessageList size " + (ObjectUtils.isEmpty(updateMessages) ? 0 : updateMessages.size()) + " " + folderName, true);
        MailLog.info(TAG, "syncMessages getAllMessages serverMissMessage size " + (!ObjectUtils.isEmpty(serverMissDigests) ? serverMissDigests.size() : 0) + this.preFolder, true);
        deleteLocalMessages(serverDigests, localDigests);
        // Can add more digests to serverMissDigests, such as server copies that have no local row
        // with the same key.
        handleSameMessage(folderName, serverDigests, serverMissDigests);
        if (ObjectUtils.isEmpty(serverMissDigests)) {
            updateFolderBottomState(1, folderName);
            // Nothing left to download: the bottom of the folder is marked reached and success is
            // reported with a false flag and a count of zero.
            dealRequestSuccess(syncCallback, false, 0, folderName, accountId);
            dealPushRefresh(folderName, accountId);
            return;
        }
        Collections.sort(serverMissDigests);
        List<ServerMessageDigest> missingStarDigests = new ArrayList<>();
        if (this.scopeType.equals(RefreshConfig.MessageFilter.ONLY_STAR)) {
            addMissingStarDigests(folderName, serverMissDigests, missingStarDigests);
        }
        // Under ONLY_STAR only starred digests are downloaded. If none of the missing ones is
        // starred, every missing digest is used instead, and either way at most oneRoundLimit of
        // them.
        syncUidMessages(syncCallback, toUidArray(getLatestDigests(missingStarDigests.size() == 0 ? serverMissDigests : missingStarDigests)), folders, accountId);
    }

    /**
     * Walks a MIME tree and appends attachments to the list. A multipart is handed to
     * getMultipartAttachments, and an embedded message/rfc822 is entered with the same starting
     * position. Any other type adds nothing. A parsing error marks the message content as not
     * loaded and reports the failure, but keeps whatever was collected before the error.
     */
    public void collectAttachments(Part part, Message2 entityMessage, int nextPosition, List<EntityAttachment> attachments) {
        if (ObjectUtils.isEmpty(part) || ObjectUtils.isEmpty(entityMessage)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (part.isMimeType("multipart/*")) {
                getMultipartAttachments(entityMessage, nextPosition, attachments, (Multipart) part.getContent());
            } else if (isMimeTypeSafe(part, "message/rfc822")) {
                collectAttachments((Part) part.getContent(), entityMessage, nextPosition, attachments);
            }
        } catch (MessagingException e) {
            String errorDesc = "getAttachmentList MessagingException" + e.getMessage() + entityMessage.folder + " " + entityMessage.uid;
            MailLog.error(TAG, errorDesc, true);
            entityMessage.contentLoaded = false;
            reportImapFail(errorDesc);
        } catch (Exception e2) {
            String errorDesc = "getAttachmentList Exception " + e2.getMessage() + entityMessage.folder + " " + entityMessage.uid;
            MailLog.error(TAG, errorDesc, true);
            entityMessage.contentLoaded = false;
            reportImapFail(errorDesc);
        }
        MailLog.info(TAG, "getAttachmentList end " + entityMessage.uid + " " + (System.currentTimeMillis() - currentTimeMillis), true);
    }

    /**
     * Downloads the given UIDs in parallel. The UIDs are split into slices by folder count, and
     * each slice runs on the account's uid executor through the folder at the same index. All
     * slices share one counter of stored messages. After the wait, queued notifications are sent
     * and success is reported with that count.
     */
    public final void syncUidMessages(final PetalMailImapManager.SyncCallback syncCallback, long[] uids, final List<RealImapFolder> folders, final String accountId) throws MessagingException {
        if (ObjectUtils.isEmpty(uids)) {
            // An empty UID array still counts as a successful sync, with zero new messages.
            dealRequestSuccess(syncCallback, true, 0, this.localFolder, accountId);
            return;
        }
        MailLog.info(TAG, "syncMessages uid messages total " + uids.length + this.preFolder, true);
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        long currentTimeMillis = System.currentTimeMillis();
        List<Long> arrayList = new ArrayList<>();
        for (long uid : uids) {
            arrayList.add(Long.valueOf(uid));
        }
        // Slice i is fetched through folders.get(i), so the partition must not produce more slices
        // than there are folders.
        final List partition = UidListUtils.partition(arrayList, folders.size());
        final CountDownLatch countDownLatch = new CountDownLatch(partition.size());
        for (int i = 0; i < partition.size(); i++) {
            final int sliceIndex = i;
            ManagerProvider.getSecondaryManager().getFolderCache(this.accountAddress).getUidExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        long currentTimeMillis2 = System.currentTimeMillis();
                        fetchByUids(folders.get(sliceIndex), UidListUtils.toLongArray((List) partition.get(sliceIndex)), atomicInteger, syncCallback);
                        MailLog.info(TAG, "syncMessages folders " + partition.get(sliceIndex) + preFolder + (System.currentTimeMillis() - currentTimeMillis2), false);
                    } catch (Exception e) {
                        MailLog.error(TAG, "syncMessages folders " + e.getMessage(), true);
                    } finally {
                        // Counting down in finally makes every slice release the latch, even one
                        // that threw.
                        countDownLatch.countDown();
                    }
                }
            });
        }
        try {
            // Waits at most 20 seconds. Slices still running after that keep going, and the count
            // reported below covers only the messages stored by then.
            countDownLatch.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            MailLog.error(TAG, "syncMessages InterruptedException" + this.preFolder, true);
        } finally {
            // Runs in finally so messages stored before an interrupt or a timeout are still
            // notified.
            sendNotificationsSequentially();
        }
        MailLog.info(TAG, "syncMessages store messages to database completed, total " + atomicInteger.get() + " " + (System.currentTimeMillis() - currentTimeMillis) + this.preFolder, true);
        dealRequestSuccess(syncCallback, true, atomicInteger.get(), this.localFolder, accountId);
        if (!ObjectUtils.isEmpty(this.localFolder)) {
            // An event is posted here even when the callback above has already been told, provided
            // localFolder is not empty.
            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncFinishedEvent(this.localFolder, this.accountAddress, true));
        }
    }

    public final String toDisplayString(Address[] addressArr) {
        return AddressNickUtils.formatAddresses(addressArr, this.accountAddress);
    }

    /**
     * nextPosition is the index given to the next stored attachment. partIndex is the part's
     * position within this multipart.
     */
    public final void getMultipartAttachments(Message2 entityMessage, int nextPosition, List<EntityAttachment> attachments, Multipart multipart) throws MessagingException {
        int count = multipart.getCount();
        for (int partIndex = 0; partIndex < count; partIndex++) {
            BodyPart bodyPart = multipart.getBodyPart(partIndex);
            if (bodyPart != null) {
                if (isMimeTypeSafe(bodyPart, "multipart/*")) {
                    // A nested multipart is handled by recursion, and nextPosition moves forward
                    // by the number of attachments it added. With nextPosition 2 and three
                    // attachments found inside, the next part here gets position 5.
                    int sizeBefore = attachments.size();
                    collectAttachments(bodyPart, entityMessage, nextPosition, attachments);
                    nextPosition += attachments.size() - sizeBefore;
                } else {
                    // Every non-multipart part, text bodies included, is offered to
                    // buildEntityAttachment, and parts for which it returns an empty result are
                    // skipped. partIndex counts only within this multipart, so nested parts start
                    // again from 0 while nextPosition keeps running across the whole message.
                    EntityAttachment buildEntityAttachment = EmailUtils.buildEntityAttachment(this.accountAddress, bodyPart, String.valueOf(entityMessage.messageId), partIndex, entityMessage.content, false);
                    if (!ObjectUtils.isEmpty(buildEntityAttachment)) {
                        buildEntityAttachment.setPosition(nextPosition);
                        MailLog.info(TAG, "getAttachmentListSub entityAttachment " + buildEntityAttachment.getName(), false);
                        attachments.add(buildEntityAttachment);
                        nextPosition++;
                    }
                }
            }
        }
    }

    /**
     * Fills the record of messageWithAttachment from the server message: body, preview,
     * attachments, size total and inline markers, and stores it only when shouldSave is set. It
     * returns false only for empty inputs. A body or attachment parsing failure still returns
     * true, with contentLoaded left false.
     */
    public final boolean downloadMessageContent(IMAPMessage iMAPMessage, MessageWithAttachment messageWithAttachment, boolean shouldSave) {
        if (ObjectUtils.isEmpty(iMAPMessage) || ObjectUtils.isEmpty(messageWithAttachment)) {
            return false;
        }
        Message2 entityMessage = messageWithAttachment.getRecord();
        long uid = entityMessage.uid;
        long currentTimeMillis = System.currentTimeMillis();
        // Peek mode lets the body be read without setting the \Seen flag on the server.
        iMAPMessage.setPeek(true);
        messageWithAttachment.setRecord(entityMessage);
        loadMailContent(iMAPMessage, entityMessage);
        // The preview is built from the plain text just set, which is empty when body loading
        // failed.
        entityMessage.preview = SummaryUtils.buildSummary(entityMessage.plainText);
        ArrayList<EntityAttachment> arrayList = new ArrayList<>();
        collectAttachments(iMAPMessage, entityMessage, 0, arrayList);
        messageWithAttachment.setAttachments(arrayList);
        // Content counts as loaded only if attachment parsing also succeeded; a failure there cleared it.
        // Runs before markInnerAttachments, which may clear contentLoaded, so size totals see the
        // state left by body and attachment parsing.
        verifyAttachmentSizes(entityMessage, uid, messageWithAttachment);
        markInnerAttachments(messageWithAttachment);
        // Runs after markInnerAttachments, which has already compared every original content ID
        // against the body.
        clearUnreferencedContentIds(messageWithAttachment);
        if (shouldSave) {
            saveContentAndAttachment(messageWithAttachment);
        }
        MailLog.info(TAG, "syncMessages Download message content end " + uid + " " + (System.currentTimeMillis() - currentTimeMillis), true);
        return true;
    }

    /**
     * Incremental pull-down above the stored maximum UID. It widens a UID window downward from the
     * server's UIDNEXT in oneRoundLimit steps until the window holds at least that many messages
     * or reaches the first UID not yet known.
     */
    public final Message[] getMessagesSecond(RealImapFolder realImapFolder) throws MessagingException {
        Message[] messageArr = new Message[0];
        // folderState must already hold this folder's record; getMessagesPullDown loads it before
        // calling.
        long uidNextLocal = this.folderState.serverMaxUid + 1L;
        IMAPFolder folder = realImapFolder.getImapFolder();
        long uidNext = folder.getUIDNext();
        // A folder that reports no UIDNEXT falls back to taking the newest messages by sequence
        // number.
        if (uidNext == -1L) {
            MailLog.error(TAG, "getMessagesSecond uidSince is -1.", true);
            return getLastMessagesByIndex(realImapFolder);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A timed sync with a limit of -1 ignores UIDs and returns every message sent after the
        // account was first added.
        if (this.oneRoundLimit == -1 && this.operationType == RefreshConfig.OperationMode.TIMED_OPERATED) {
            MailLog.info(TAG, "getMessagesSecond all sync count." + this.preFolder, true);
            long firstAddTime = this.accountCache.getFirstAddTime();
            Date date = new Date(firstAddTime);
            // 5 is ComparisonTerm.GT
            Message[] sentMessages = folder.search(new SentDateTerm(5, date));
            MailLog.info(TAG, "getMessagesSecond search by SentDateTerm size: " + sentMessages.length, true);
            return sentMessages;
        }
        MailLog.info(TAG, "getMessagesSecond uidSince " + uidNext + ",uidNextLocal " + uidNextLocal + ",oneRoundLimit " + this.oneRoundLimit + this.preFolder, true);
        // With stored max UID 100 (so uidNextLocal is 101), server UIDNEXT 200 and limit 30, the
        // windows start at 170, 140, 110 and then 101, stopping early once one holds 30 or more
        // messages. If UIDNEXT is already at or below 101, the empty array is returned.
        while (uidNext > uidNextLocal) {
            uidNext = Math.max(uidNext - this.oneRoundLimit, uidNextLocal);
            // The window always ends at the server's current UIDNEXT, read again on each pass.
            messageArr = folder.getMessagesByUID(uidNext, folder.getUIDNext());
            if (messageArr.length >= this.oneRoundLimit) {
                MailLog.info(TAG, "getMessagesSecond uidSince " + uidNext + ",serverMessages.length " + messageArr.length, true);
                break;
            }
        }
        MailLog.info(TAG, "syncMessages pullDown second end from uid " + uidNext + ",curFolder " + this.preFolder + ",duration " + (System.currentTimeMillis() - currentTimeMillis), true);
        return messageArr;
    }

    /**
     * Copies the digest's identifying fields into a temporary Message2 that is never stored, only
     * so it can be matched against offline tasks of the given account.
     */
    public final boolean isOfflineTask(List<EntityFolderMessage> list, ServerMessageDigest serverMessageDigest, String str) {
        Message2 entityMessage = new Message2();
        entityMessage.setMessageId(serverMessageDigest.getMessageId());
        entityMessage.setReceivedTimestamp(Long.valueOf(serverMessageDigest.getReceivedTimestamp()));
        entityMessage.setFlags(serverMessageDigest.getFlags());
        entityMessage.setFolder(serverMessageDigest.getFolderName());
        entityMessage.setSentTimestamp(Long.valueOf(serverMessageDigest.getSentTimestamp()));
        entityMessage.uid = serverMessageDigest.getUid();
        return EntityMessageRecordUtil.isFindSameMessage(entityMessage, list, str);
    }

    /**
     * Downloads the first screen of a folder that has never been synced. Each message is built and
     * parsed without being saved on its own; the batch is inserted in one call and the folder is
     * marked synced. These rows skip newMessage2s, so they raise no local notifications.
     */
    public final void downloadFirstMessages(RealImapFolder realImapFolder, List<Message> messages, Boolean withContentInfo) throws MessagingException {
        long currentTimeMillis = System.currentTimeMillis();
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(UIDFolder.FetchProfileItem.UID);
        fetchProfile.add(FetchProfile.Item.ENVELOPE);
        fetchProfile.add(FetchProfile.Item.FLAGS);
        fetchProfile.add(IMAPFolder.FetchProfileItem.HEADERS);
        fetchProfile.add(IMAPFolder.FetchProfileItem.INTERNALDATE);
        // CONTENT_INFO is requested only for the small-message batch.
        if (withContentInfo.booleanValue()) {
            MailLog.info(TAG, "syncMessages downloadFirstMessage CONTENT_INFO FetchProfileItem", true);
            fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
        }
        realImapFolder.getImapFolder().fetch(messages.toArray(new Message[0]), fetchProfile);
        MailLog.info(TAG, "syncMessages downloadFirstMessage fetchProfile " + this.preFolder + (System.currentTimeMillis() - currentTimeMillis), true);
        List<Long> receivedTimestamps = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        List<MessageWithAttachment> messagesWithAttachments = new ArrayList<>();
        int storedCount = 0;
        for (Message message : messages) {
            IMAPMessage iMAPMessage = (IMAPMessage) message;
            MessageWithAttachment messageWithAttachment = new MessageWithAttachment();
            Message2 localMessage = buildLocalMessage(realImapFolder, iMAPMessage);
            if (!ObjectUtils.isEmpty(localMessage)) {
                messageWithAttachment.setRecord(localMessage);
                // A message is counted only when building and content download both succeed.
                // Failures are simply left out of the batch.
                if (downloadMessageContent(iMAPMessage, messageWithAttachment, false)) {
                    MailLog.info(TAG, "syncMessages downloadFirstMessage insertMessageList sentDate of item is: " + messageWithAttachment.getSentTime() + " ,folderName: " + messageWithAttachment.getFolderName(), true);
                    messagesWithAttachments.add(messageWithAttachment);
                    uids.add(localMessage.uid);
                    receivedTimestamps.add(localMessage.getReceivedTimestamp());
                    storedCount++;
                }
            }
        }
        // The second argument reports whether the server folder carries the \All attribute.
        this.messageDao.insertMessageWithAttachments(messagesWithAttachments, FolderFilter.hasAttribute(realImapFolder.getImapFolder(), "\\All"));
        this.folderStore.markFolderSynced(this.localFolder);
        MailLog.info(TAG, "syncMessages downloadSmallMessage end count： " + storedCount + this.preFolder + (System.currentTimeMillis() - currentTimeMillis), true);
        if (storedCount > 0) {
            // Assigned, not combined with an earlier value. Fifteen small messages stored with
            // content info set it and make syncWithFolder stop early, while fourteen stored, or
            // any large-message batch, leave it false.
            this.isDownloadSmallSuccess = withContentInfo.booleanValue() && storedCount >= 15;
            dealRequestSuccess(this.currentCallback, true, storedCount, this.localFolder, this.accountAddress);
            MailLog.info(TAG, "syncMessages downloadFirstMessage dealRequestServerMailMessagesSuccess" + this.preFolder + (System.currentTimeMillis() - currentTimeMillis), true);
        }
        MailLog.info(TAG, "syncMessages downloadFirstMessage callback end " + this.preFolder + (System.currentTimeMillis() - currentTimeMillis), true);
        // Widens the stored UID and time bounds with what was just inserted, so the next pull-down
        // becomes incremental.
        updateSyncRangeFromUids(uids, receivedTimestamps);
    }

    /**
     * First pull-down of a folder with no stored max UID. It looks at the newest 50 messages by
     * sequence number, splits them at 20480 bytes, downloads up to 15 of them and returns an array
     * for syncWithFolder to digest afterward. With 10 small and 12 large, the 10 small are
     * downloaded with content info, then 5 large, and all 12 large are returned.
     */
    public final Message[] getMessagesPullDownFirst(RealImapFolder realImapFolder) throws MessagingException {
        MailLog.info(TAG, "getMessagesFirst pullDown first begin" + this.preFolder, true);
        long currentTimeMillis = System.currentTimeMillis();
        IMAPFolder folder = realImapFolder.getImapFolder();
        // With 120 messages, sequence numbers 70 through 120 are taken. A folder of 50 or fewer is
        // taken whole.
        Message[] messages = folder.getMessageCount() > 50 ? folder.getMessages(folder.getMessageCount() - 50, folder.getMessageCount()) : folder.getMessages();
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchProfile.Item.SIZE);
        folder.fetch(messages, fetchProfile);
        MailLog.info(TAG, "getMessagesFirst FetchProfile fetch" + this.preFolder, true);
        if (ObjectUtils.isEmpty(messages)) {
            MailLog.info(TAG, "getMessagesFirst serverMessages is null" + this.preFolder, true);
            return messages;
        }
        List<Message> smallMessages = new ArrayList<>();
        List<Message> largeMessages = new ArrayList<>();
        // Walks from the newest message backward, so each list keeps the newest 15 of its size
        // class.
        for (int length = messages.length - 1; length >= 0; length--) {
            IMAPMessage iMAPMessage = (IMAPMessage) messages[length];
            // getSize is the message size in bytes reported by the server. Anything above 20480
            // counts as large.
            if (iMAPMessage.getSize() > 20480) {
                if (largeMessages.size() < 15) {
                    largeMessages.add(iMAPMessage);
                }
            } else if (smallMessages.size() < 15) {
                smallMessages.add(iMAPMessage);
            }
        }
        long currentTimeMillis2 = System.currentTimeMillis();
        int size = largeMessages.size();
        Message[] result;
        if (!smallMessages.isEmpty()) {
            int size2 = smallMessages.size();
            MailLog.info(TAG, "getMessagesFirst smallMessages smallSize: " + size2 + this.preFolder, true);
            downloadFirstMessages(realImapFolder, smallMessages, true);
            MailLog.info(TAG, "getMessagesFirst smallMessages download duration: " + (System.currentTimeMillis() - currentTimeMillis2), true);
            // Fewer than 15 small messages are topped up with large ones up to 15 in total.
            if (size2 < 15) {
                downloadFirstMessages(realImapFolder, largeMessages.subList(0, Math.min(size, 15 - size2)), false);
                MailLog.info(TAG, "getMessagesFirst largeMessages download duration: " + (System.currentTimeMillis() - currentTimeMillis2), true);
                result = largeMessages.toArray(new Message[0]);
            } else {
                // Exactly 15 small messages: the returned array is that same small list.
                result = smallMessages.toArray(new Message[0]);
            }
        } else {
            long currentTimeMillis3 = System.currentTimeMillis();
            if (!largeMessages.isEmpty()) {
                MailLog.info(TAG, "getMessagesFirst largeMessages size: " + largeMessages.size() + this.preFolder, true);
                // With no small messages at most 8 large ones are downloaded now. When there were
                // more, only the rest are returned, so the 8 already stored are not in the array.
                if (size <= 8) {
                    downloadFirstMessages(realImapFolder, largeMessages.subList(0, size), false);
                    MailLog.info(TAG, "getMessagesFirst <= FIRST_SCREEN_COUNT download duration: " + (System.currentTimeMillis() - currentTimeMillis3), true);
                } else {
                    downloadFirstMessages(realImapFolder, largeMessages.subList(0, 8), false);
                    MailLog.info(TAG, "getMessagesFirst > FIRST_SCREEN_COUNT download duration: " + (System.currentTimeMillis() - currentTimeMillis3), true);
                    largeMessages = largeMessages.subList(8, largeMessages.size());
                }
                result = largeMessages.toArray(new Message[0]);
            } else {
                MailLog.info(TAG, "getMessagesFirst largeMessages pullDown first end" + this.preFolder + (System.currentTimeMillis() - currentTimeMillis) + " ,largeMessages size: " + largeMessages.size(), true);
                result = largeMessages.toArray(new Message[0]);
            }
        }
        return result;
    }

    /**
     * Submits a background check of the given row ID to message ID map. It does nothing when the
     * map is empty, when a check is already running or when missingMessageMap still holds entries.
     * Each local row with a positive UID that SearchMailUtils cannot find in its folder is
     * recorded in missingMessageMap.
     */
    public final void fetchNotExistsMessages(final HashMap<Long, String> hashMap) {
        if (!ObjectUtils.isEmpty(hashMap) && !this.fetchingNotExists && getMissingMessageMap().size() == 0) {
            Future<?> future = ManagerProvider.getSecondaryManager().getFolderCache(this.accountAddress).getUidExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    fetchingNotExists = true;
                    try {
                        for (Map.Entry<Long, String> entry : hashMap.entrySet()) {
                            Long key = entry.getKey();
                            Message2 localMessage = messageDao.getMessageById(key.longValue());
                            if (localMessage != null && localMessage.uid != null && localMessage.uid > 0L
                                    && !SearchMailUtils.isMessageExistsInFolder(localMessage.getMessageId(), localMessage.getReceivedTimestamp().longValue(), localMessage.folder, accountAddress)) {
                                getMissingMessageMap().put(key, entry.getValue());
                                MailLog.info(TAG, "syncMessages getNotExistsMessageFromFolder currentFolder is " + localFolder + localMessage.uid, true);
                            }
                        }
                    } catch (Exception e) {
                        MailLog.error(TAG, "syncMessages getNotExistsMessageFromFolder " + e.getMessage(), true);
                    } finally {
                        fetchingNotExists = false;
                    }
                }
            });
            MailLog.info(TAG, "syncMessages getNotExistsMessageFromFolder submit " + (future != null), false);
            return;
        }
        // Also reached when a check was skipped only because one is running or earlier results are
        // still pending.
        MailLog.error(TAG, "syncMessages getNotExistsMessageFromFolder is null.", true);
    }

    /**
     * Builds an unsaved Message2 from the message headers. A failed UID read is retried once
     * through fillUidOnError. Missing sent or received dates fall back to the current time. Body
     * fields stay empty and contentLoaded stays false until downloadMessageContent fills them, and
     * a header read error returns null.
     */
    public Message2 buildLocalMessage(RealImapFolder realImapFolder, IMAPMessage iMAPMessage) {
        if (iMAPMessage == null) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Message2 entityMessage = new Message2();
        try {
            entityMessage.uid = realImapFolder.getImapFolder().getUID(iMAPMessage);
        } catch (MessagingException | IllegalStateException e) {
            MailLog.info(TAG, "buildLocalWithServerMessage MessagingException: " + e.getMessage(), true);
            fillUidOnError(realImapFolder, iMAPMessage, entityMessage, e);
        }
        try {
            entityMessage.messageId = iMAPMessage.getMessageID();
            entityMessage.sender = toAddressString(iMAPMessage.getFrom());
            entityMessage.senderName = toDisplayString(iMAPMessage.getFrom());
            entityMessage.recipients = toAddressString(iMAPMessage.getRecipients(Message.RecipientType.TO));
            entityMessage.ccAddress = toAddressString(iMAPMessage.getRecipients(Message.RecipientType.CC));
            entityMessage.bccAddress = toAddressString(iMAPMessage.getRecipients(Message.RecipientType.BCC));
            entityMessage.subject = EmailUtils.getSubject(iMAPMessage);
            entityMessage.setSentTimestamp(Long.valueOf(iMAPMessage.getSentDate() == null ? System.currentTimeMillis() : iMAPMessage.getSentDate().getTime()));
            entityMessage.setReceivedTimestamp(Long.valueOf(iMAPMessage.getReceivedDate() == null ? System.currentTimeMillis() : iMAPMessage.getReceivedDate().getTime()));
            entityMessage.folderType = realImapFolder.getImapFolder().getType();
            String folderName = realImapFolder.getFolderName();
            entityMessage.folder = folderName;
            MessageHeaderParser headerParser = new MessageHeaderParser(iMAPMessage);
            entityMessage.setFlags(headerParser.getFlags());
            entityMessage.setExtraData(headerParser.getExtraData());
            entityMessage.setSnippet(headerParser.getSnippet());
            entityMessage.contentLoaded = false;
            entityMessage.content = "";
            // For Sent messages, the to, cc and bcc strings update recent contacts, using the
            // message's sent time.
            if ("Sent".equals(folderName)) {
                List<String> arrayList = new ArrayList<>();
                arrayList.add(entityMessage.recipients);
                arrayList.add(entityMessage.ccAddress);
                arrayList.add(entityMessage.bccAddress);
                this.addressDao.updateRecentContacts(arrayList, entityMessage.getSentTimestamp().longValue());
            }
            MailLog.info(TAG, "buildLocalWithServerMessage folderName is " + folderName + " " + (System.currentTimeMillis() - currentTimeMillis), true);
            return entityMessage;
        } catch (MessagingException e3) {
            MailLog.error(TAG, "imapGetError:" + e3.getMessage(), true);
            return null;
        }
    }

    /**
     * Reconciles server copies that share a message ID and received time with the local copies of
     * that key. Sent and Drafts are skipped. Server groups with no local copy anywhere are added
     * to the missing list, while groups with local copies are paired by position, with flags
     * updated and extras queued. Message IDs used by action tasks are left untouched.
     */
    public final void handleSameMessage(String str, List<ServerMessageDigest> list, List<ServerMessageDigest> list2) {
        if (str.equalsIgnoreCase("Sent") || str.equalsIgnoreCase("Drafts")) {
            return;
        }
        HashMap<String, List<ServerMessageDigest>> hashMap = new HashMap<>();
        indexByMessageKey(list, hashMap);
        HashMap<String, List<ServerMessageDigest>> hashMap2 = new HashMap<>();
        // Local summaries of all folders are indexed, not just this one, so a copy held in another
        // folder still counts as a local match.
        indexByMessageKey(this.messageDao.getAllMessageSummaries(), hashMap2);
        List<String> taskMessageIds = this.actionTaskManager.getSyncFilterMessageIds();
        for (Map.Entry<String, List<ServerMessageDigest>> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            List<ServerMessageDigest> value = entry.getValue();
            int size = value.size();
            String messageId = value.get(0).getMessageId();
            long receivedTimestamp = value.get(0).getReceivedTimestamp();
            if (!taskMessageIds.contains(messageId)) {
                List<ServerMessageDigest> list3 = hashMap2.get(key);
                if (ObjectUtils.isEmpty(list3)) {
                    // With no local copy at all, any leftover offline task for the key is removed
                    // and every server copy of the group is queued for download.
                    this.offlineTaskStore.removeTask(messageId, receivedTimestamp);
                    list2.addAll(value);
                } else {
                    List<ServerMessageDigest> arrayList = new ArrayList<>();
                    filterHttpSyncMessage(arrayList, list3);
                    int size2 = arrayList.size();
                    MailLog.info(TAG, "handleSameMessage localCount " + size2 + " serverCount " + size + "printCurrentFolder " + this.preFolder, true);
                    ArrayList<Message2> arrayList2 = new ArrayList<>();
                    // Counts only this folder's copies. When every local copy of the key sits in
                    // another folder, the local count is 0 and localMessage2Update clones one of
                    // those copies into this folder.
                    if (size2 >= size) {
                        localEqualOrBigThanServer(size2, size, arrayList, value, arrayList2);
                    }
                    if (size2 < size) {
                        localMessage2Update(size2, size, value, arrayList2, list3);
                    }
                    this.messageDao.updateMessageFlagByServer(arrayList2);
                }
            }
        }
    }

    /**
     * Finds local messages whose message ID no longer appears among the server digests and hands
     * them, minus those used by action tasks, to the background existence check. No row is deleted
     * here. Duplicate local message IDs keep only the last row ID seen.
     */
    public final void deleteLocalMessages(List<ServerMessageDigest> list, List<ServerMessageDigest> list2) {
        if (ObjectUtils.isEmpty(list2)) {
            MailLog.error(TAG, "localFolderMessageDigests is null. ", true);
            return;
        }
        List<String> taskMessageIds = this.actionTaskManager.getSyncFilterMessageIds();
        MailLog.info(TAG, "syncMessages getAllMessages deleteLocalMessage task size " + taskMessageIds.size(), true);
        HashMap<String, Long> hashMap = new HashMap<>();
        setParam(list2, hashMap);
        Set<String> keySet = hashMap.keySet();
        List<String> arrayList = new ArrayList<>(keySet);
        removeServerMessageIds(list, arrayList);
        MailLog.info(TAG, "syncMessages getAllMessages deleteLocalMessage localMessageHashMap size is " + hashMap.size() + " ,localMessageKeyList size is " + arrayList.size(), true);
        collectMissingUids(taskMessageIds, hashMap, arrayList);
    }

    /**
     * Inserts the message. A positive row ID is stored on the record and the message is queued for
     * notification. Attachments are written in every case, even when the insert returned no row.
     */
    public void saveContentAndAttachment(MessageWithAttachment messageWithAttachment) {
        if (messageWithAttachment == null) {
            return;
        }
        Message2 entityMessage = messageWithAttachment.getRecord();
        if (entityMessage == null) {
            return;
        }
        MailLog.info(TAG, "saveContentAndAttachment folderName is " + entityMessage.folder + " ,OperationType: " + this.operationType, true);
        long insertServerMessage = this.messageDao.insertServerMessage(entityMessage);
        if (insertServerMessage > 0) {
            entityMessage.rowId = insertServerMessage;
            this.newMessage2s.add(entityMessage);
        }
        updateAttachmentsInDb(messageWithAttachment);
    }

    /**
     * Posts a local notification event only for timed syncs and only for a nonzero row ID in
     * INBOX, matched ignoring case. The sent time must also lie between the account's first-add
     * time and now, both included, so a message sent before the account was added raises no
     * notification.
     */
    public final void sendLocalNotification(RefreshConfig.OperationMode operationType, Message2 entityMessage, long rowId) {
        if (operationType != RefreshConfig.OperationMode.TIMED_OPERATED) {
            MailLog.info(TAG, "sendLocalNotification it is not timed operated ,OperationType: " + operationType, true);
        } else if (rowId == 0) {
            MailLog.error(TAG, "sendLocalNotification localIdList is 0 ,OperationType: " + operationType, true);
        } else if (ObjectUtils.isEmpty(entityMessage)) {
            MailLog.error(TAG, "sendLocalNotification entityMessage is null ,OperationType: " + operationType, true);
        } else if (ObjectUtils.isEmpty(this.accountCache)) {
            MailLog.error(TAG, "sendLocalNotification mCurAccountSp is null ,OperationType: " + operationType, true);
        } else if (!entityMessage.getFolder().equalsIgnoreCase("INBOX")) {
            MailLog.info(TAG, "sendLocalNotification the folder not need to send local notification ,OperationType: " + operationType, true);
        } else {
            long firstAddTime = this.accountCache.getFirstAddTime();
            long currentTimeMillis = System.currentTimeMillis();
            long sentTimestamp = entityMessage.getSentTimestamp();
            if (sentTimestamp >= firstAddTime && sentTimestamp <= currentTimeMillis) {
                MailLog.info(TAG, "sendLocalNotification send EventBus ,OperationType: " + operationType, true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new LocalNotificationEvent(new long[]{rowId}, this.accountAddress));
                return;
            }
            MailLog.info(TAG, "sendLocalNotification the sentTime not need to send local notification ,OperationType: " + operationType, true);
        }
    }

    /**
     * Sorts server digests into flag updates and download candidates. Digests that are empty, have
     * an empty message ID or use an action-task message ID are dropped. The first local row with
     * the same ID (ignoring case), the same received time and the same folder gets a flag update.
     * The digest itself is left out of the download list only when an offline task matches it.
     */
    public final void filterOfflineMessages(List<ServerMessageDigest> list, List<ServerMessageDigest> list2, List<ServerMessageDigest> list3, List<Message2> list4) {
        List<EntityFolderMessage> offlineTasks = this.offlineTaskStore.getAllTasks();
        List<String> taskMessageIds = this.actionTaskManager.getSyncFilterMessageIds();
        MailLog.info(TAG, "buildServerMissMessageDigest localActionTaskMessageId size " + taskMessageIds.size(), true);
        MailLog.info(TAG, "buildServerMissMessageDigest serverMessageDigests size " + list.size(), true);
        for (ServerMessageDigest serverMessageDigest : list) {
            if (ObjectUtils.isEmpty(serverMessageDigest)) {
                continue;
            }
            String messageId = serverMessageDigest.getMessageId();
            long receivedTimestamp = serverMessageDigest.getReceivedTimestamp();
            String folderName = serverMessageDigest.getFolderName();
            if (ObjectUtils.isEmpty(messageId)) {
                String str = "buildServerMissMessageDigest messageId is empty " + this.preFolder + serverMessageDigest.getUid();
                MailLog.info(TAG, str, true);
                reportImapFail(str);
                continue;
            }
            if (taskMessageIds.contains(messageId)) {
                MailLog.info(TAG, "buildServerMissMessageDigest contains localAction task message." + this.preFolder, true);
                continue;
            }
            if (!ObjectUtils.isEmpty(list2)) {
                for (ServerMessageDigest next : list2) {
                    if (messageId.equalsIgnoreCase(next.getMessageId()) && next.getReceivedTimestamp() == receivedTimestamp && folderName.equalsIgnoreCase(next.getFolderName())) {
                        Message2 entityMessage = new Message2();
                        entityMessage.rowId = next.getRowId();
                        entityMessage.messageId = next.getMessageId();
                        entityMessage.uid = serverMessageDigest.getUid();
                        entityMessage.setFolder(folderName);
                        entityMessage.setFlags(serverMessageDigest.getFlags());
                        entityMessage.setExtraData(serverMessageDigest.getExtraData());
                        list4.add(entityMessage);
                        break;
                    }
                }
                if (isOfflineTask(offlineTasks, serverMessageDigest, this.accountAddress)) {
                    continue;
                }
            } else {
                MailLog.info(TAG, "buildServerMissMessageDigest localFolderMessageDigests is empty." + this.preFolder, true);
            }
            list3.add(serverMessageDigest);
        }
    }

    /**
     * Starts a full reconciliation only when no UIDs are missing and the sync is not timed. It
     * returns true once the work is queued on the all-message executor, and the caller then
     * reports success while the reconciliation is still running. A pull-up refresh also marks the
     * folder bottom as reached.
     */
    public final boolean syncAllIfNeeded(final RefreshConfig refreshConfig, List<Long> list, final PetalMailImapManager.SyncCallback syncCallback) {
        MailLog.info(TAG, "synAllMessageIfNeed operationType: " + this.operationType + this.preFolder, true);
        if (!ObjectUtils.isEmpty(list) || this.operationType == RefreshConfig.OperationMode.TIMED_OPERATED) {
            return false;
        }
        if (RefreshConfig.RefreshType.PULL_UP_REFRESH.equals(refreshConfig.getRefreshType())) {
            updateFolderBottomState(1, this.localFolder);
        }
        ManagerProvider.getSecondaryManager().getFolderCache(this.accountAddress).getAllMessageExecutor().submit(new Runnable() {
            @Override
            public void run() {
                MailLog.info(TAG, "synAllMessageIfNeed getAllMessages start ,operationType: " + operationType + " ,folderName: " + refreshConfig.getTitle(), true);
                List<RealImapFolder> arrayList = new ArrayList<>();
                // Runs once and opens a single new connection, separate from the one
                // syncWithFolder holds. If opening fails, the task ends with only a log entry and
                // no callback.
                for (int i = 0; i < 1; i++) {
                    try {
                        RealImapFolder imapFolder = createImapFolder();
                        imapFolder.open();
                        arrayList.add(imapFolder);
                    } catch (MessagingException e) {
                        MailLog.error(TAG, "get new Folder failed.", true);
                        return;
                    }
                }
                getAllMessages(syncCallback, arrayList, localFolder, refreshConfig.getAccountId());
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    arrayList.get(i2).close();
                }
            }
        });
        return true;
    }

    public void clearMissingMessageMap() {
        this.missingMessageMap.clear();
    }

    /**
     * Returns the live map, so changes made through it are seen by this runner.
     */
    public ConcurrentHashMap<Long, String> getMissingMessageMap() {
        return this.missingMessageMap;
    }

    public synchronized void setRunning(boolean running) {
        MailLog.info(TAG, "setRunning running: " + running, true);
        this.running = running;
    }

    /**
     * Fetches the given UIDs through one folder and downloads each message on the calling thread,
     * adding to the shared counter. The UIDs and received times of the stored messages then widen
     * the folder's sync range.
     */
    public final void fetchByUids(RealImapFolder realImapFolder, long[] uids, AtomicInteger atomicInteger, PetalMailImapManager.SyncCallback syncCallback) throws MessagingException {
        if (ObjectUtils.isEmpty(uids)) {
            return;
        }
        String arrays = Arrays.toString(uids);
        Message[] fetchMessagesByUid = EmailUtils.fetchMessagesByUid(realImapFolder.getImapFolder(), uids);
        MailLog.info(TAG, "syncMessages fetch end" + arrays + this.preFolder, false);
        if (ObjectUtils.isEmpty(fetchMessagesByUid)) {
            MailLog.error(TAG, "syncMessages serverMessages is null.", true);
            return;
        }
        ArrayList<Long> arrayList = new ArrayList<>();
        ArrayList<Long> arrayList2 = new ArrayList<>();
        for (Message message : fetchMessagesByUid) {
            // downloadOneMessage appends received times to arrayList and UIDs to arrayList2, and
            // the range update below takes them in the opposite order.
            downloadOneMessage(atomicInteger, realImapFolder, arrayList, arrayList2, (IMAPMessage) message);
        }
        MailLog.info(TAG, "syncMessages end download " + arrays + this.preFolder, true);
        updateSyncRangeFromUids(arrayList2, arrayList);
    }

    /**
     * Clears contentLoaded when any attachment's content ID appears anywhere in the body, as in a
     * body containing "cid:img1" for an attachment with ID "img1". The match is by substring. An
     * empty body leaves the flag alone.
     */
    public void markInnerAttachments(MessageWithAttachment messageWithAttachment) {
        if (ObjectUtils.isEmpty(messageWithAttachment)) {
            return;
        }
        String content = messageWithAttachment.getRecord().content;
        if (ObjectUtils.isEmpty(content)) {
            return;
        }
        for (EntityAttachment entityAttachment : messageWithAttachment.getAttachments()) {
            String contentId = entityAttachment.getContentId();
            if (!ObjectUtils.isEmpty(contentId) && content.contains(contentId)) {
                MailLog.info(TAG, "downloadOneMessage isHasInnerAttach is true", true);
                messageWithAttachment.getRecord().contentLoaded = false;
            }
        }
    }

    /**
     * Blanks every content ID that the body does not contain, and every content ID when the body
     * is empty, so only IDs that the body references stay on the attachments.
     */
    public void clearUnreferencedContentIds(MessageWithAttachment messageWithAttachment) {
        if (ObjectUtils.isEmpty(messageWithAttachment)) {
            return;
        }
        String content = messageWithAttachment.getRecord().content;
        for (EntityAttachment entityAttachment : messageWithAttachment.getAttachments()) {
            String contentId = entityAttachment.getContentId();
            if (ObjectUtils.isEmpty(contentId) || !ObjectUtils.isEmpty(content) && content.contains(contentId)) {
                continue;
            }
            entityAttachment.setContentId("");
        }
    }

    /**
     * Drops null digests and null or negative UIDs but keeps zero. Returns an empty array for an
     * empty list.
     */
    public final long[] toUidArray(List<ServerMessageDigest> list) {
        if (ObjectUtils.isEmpty(list)) {
            return new long[0];
        }
        List<Long> arrayList = new ArrayList<>();
        for (ServerMessageDigest serverMessageDigest : list) {
            if (!ObjectUtils.isEmpty(serverMessageDigest)) {
                Long uid = serverMessageDigest.getUid();
                if (uid != null && uid.longValue() >= 0) {
                    arrayList.add(uid);
                }
            }
        }
        return UidListUtils.toLongArray(arrayList);
    }

    /**
     * Maps message ID to row ID. When two local digests share a message ID, the later row ID
     * replaces the earlier.
     */
    public final void setParam(List<ServerMessageDigest> list, HashMap<String, Long> hashMap) {
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        for (ServerMessageDigest serverMessageDigest : list) {
            if (!ObjectUtils.isEmpty(serverMessageDigest)) {
                hashMap.put(serverMessageDigest.getMessageId(), serverMessageDigest.getRowId());
            }
        }
    }

    /**
     * Keeps the non-empty message IDs not used by action tasks, turns them into a row ID to
     * message ID map and starts the existence check with it. IDs with no row ID are left out.
     */
    public final void collectMissingUids(List<String> list, HashMap<String, Long> hashMap, List<String> list2) {
        HashMap<Long, String> hashMap2 = new HashMap<>();
        for (String str : list2) {
            if (!ObjectUtils.isEmpty(str) && !list.contains(str)) {
                Long rowId = hashMap.get(str);
                if (rowId != null) {
                    hashMap2.put(rowId, str);
                }
            }
        }
        fetchNotExistsMessages(hashMap2);
    }

    /**
     * Sorts both lists in place, which reorders the caller's lists, and takes the extremes of each
     * list separately. UIDs 40, 12, 30 with times 900, 700, 800 give max 40 and 900, min 12 and
     * 700. Synchronized because parallel download slices call it. ONLY_ASSIGNED syncs never move
     * the bounds.
     */
    public synchronized void updateSyncRangeFromUids(List<Long> list, List<Long> list2) {
        if (ObjectUtils.isEmpty(list) || ObjectUtils.isEmpty(list2) || this.scopeType == RefreshConfig.MessageFilter.ONLY_ASSIGNED) {
            return;
        }
        Collections.sort(list);
        Collections.sort(list2);
        long longValue = list.get(list.size() - 1).longValue();
        long longValue2 = list2.get(list2.size() - 1).longValue();
        long longValue3 = list.get(0).longValue();
        long longValue4 = list2.get(0).longValue();
        Folder2 folder = this.folderStore.getFolder(this.localFolder);
        // Creates the folder record when none exists yet, so the first download already stores
        // bounds.
        updateFolderForUidAndTimeStamp(longValue, longValue2, longValue3, longValue4, folder == null ? this.folderStore.createFolder(this.localFolder) : folder);
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * Pairs local and server copies by position. A pair updates flags and extra data only when
     * both carry the same UID (a server digest has no row ID). Local copies past serverCount go into missingMessageMap.
     */
    public final void localEqualOrBigThanServer(int localCount, int serverCount, List<ServerMessageDigest> list, List<ServerMessageDigest> list2, List<Message2> list3) {
        MailLog.info(TAG, "localEqualOrBigThanServer", true);
        for (int i = 0; i < localCount; i++) {
            ServerMessageDigest localDigest = list.get(i);
            if (i < serverCount) {
                ServerMessageDigest serverDigest = list2.get(i);
                if (serverDigest.getUid().equals(localDigest.getUid())) {
                    Message2 entityMessage = new Message2();
                    entityMessage.rowId = localDigest.getRowId();
                    entityMessage.uid = serverDigest.getUid();
                    entityMessage.setExtraData(serverDigest.getExtraData());
                    entityMessage.setFlags(serverDigest.getFlags());
                    list3.add(entityMessage);
                }
            } else {
                // With 3 local copies and 2 server copies, the third local row is recorded here,
                // and its presence blocks fetchNotExistsMessages until clearMissingMessageMap
                // runs.
                this.missingMessageMap.put(localDigest.getRowId(), localDigest.getMessageId());
            }
        }
    }

    /**
     * True only for Spam or Trash, matched ignoring case, and only while the action task manager
     * reports that folder as being emptied.
     */
    public final boolean isSpamOrTrashBeingCleared(String folderName) {
        return ("Spam".equalsIgnoreCase(folderName) || "Trash".equalsIgnoreCase(folderName)) && this.actionTaskManager.isEmailFolderCleaning(folderName);
    }

    /**
     * Returns an empty array for an empty server folder. Otherwise it loads the folder record and
     * takes the first-screen path when no positive max UID is stored, or the incremental UID path
     * when one is.
     */
    public final Message[] getMessagesPullDown(RealImapFolder realImapFolder) throws MessagingException {
        Message[] messageArr = new Message[0];
        int messageCount = realImapFolder.getImapFolder().getMessageCount();
        if (messageCount <= 0) {
            MailLog.error(TAG, " message count = 0", true);
            return messageArr;
        }
        MailLog.info(TAG, "getMessagesPullDown msgCount " + messageCount, true);
        this.folderState = getFolderOrDefault(this.localFolder);
        Message[] serverMessages;
        if (this.folderState.serverMaxUid <= 0L) {
            serverMessages = getMessagesPullDownFirst(realImapFolder);
        } else {
            serverMessages = getMessagesSecond(realImapFolder);
        }
        MailLog.info(TAG, "getMessagesPullDown serverMessages size: " + serverMessages.length + this.preFolder, true);
        return serverMessages;
    }

    /**
     * Pull-up loads older messages below the stored minimum received time, at most oneRoundLimit
     * of them. Both stored minimums must be positive; otherwise nothing is fetched. The minimum
     * UID only gates the call and goes to the log, while the minimum time sets the boundary.
     */
    public final Message[] getMessagesPullUp(RealImapFolder realImapFolder) throws MessagingException {
        Message[] messageArr = new Message[0];
        if (realImapFolder.getImapFolder().getMessageCount() <= 0) {
            return messageArr;
        }
        long currentTimeMillis = System.currentTimeMillis();
        this.folderState = getFolderOrDefault(this.localFolder);
        Folder2 folder = this.folderState;
        long minUid = folder.serverMinUid;
        long minTimestamp = folder.serverMinReceivedTimestamp;
        if (minUid > 0L && minTimestamp > 0L) {
            Message[] fetchEarlyMessages = EmailUtils.fetchEarlyMessages(realImapFolder.getImapFolder(), minTimestamp, this.oneRoundLimit);
            MailLog.info(TAG, "syncMessages pullUp serverMessages minUid " + minUid + " " + minTimestamp + " " + (System.currentTimeMillis() - currentTimeMillis) + this.preFolder, true);
            return fetchEarlyMessages;
        }
        return messageArr;
    }

    /**
     * Picks the server messages for one sync round. ONLY_ASSIGNED fetches the messages the config
     * names, and ONLY_NEWEST_MESSAGES fetches from the server's UIDNEXT, or from 0 when the folder
     * object is missing. Every other filter pulls down on PULL_DOWN_REFRESH and pulls up on any
     * other refresh type. An empty folder reports success at once and returns an empty array.
     */
    public final Message[] fetchByScopeType(RefreshConfig refreshConfig, RealImapFolder realImapFolder, RefreshConfig.MessageFilter scopeType, PetalMailImapManager.SyncCallback syncCallback) throws MessagingException {
        Message[] messageArr;
        MailLog.info(TAG, "synMessageSubByScopeType start scopeType: " + scopeType + " ,folderName: " + refreshConfig.getTitle(), true);
        if (ObjectUtils.isEmpty(realImapFolder)) {
            MailLog.info(TAG, "synMessageSubByScopeType imapFolder is null.", true);
            Message[] messageArr2 = new Message[0];
            dealRequestSuccess(syncCallback, true, 0, this.localFolder, refreshConfig.getAccountId());
            return messageArr2;
        }
        switch (scopeType) {
            case ONLY_ASSIGNED:
                MailLog.info(TAG, "synMessageSubByScopeType fetch assigned messages " + scopeType, true);
                messageArr = EmailUtils.getMessagesByUid(realImapFolder, refreshConfig.getTimestamps());
                break;
            case ONLY_NEWEST_MESSAGES:
                MailLog.info(TAG, "synMessageSubByScopeType fetch newest messages. ", true);
                long uidNext = realImapFolder.getImapFolder() != null ? realImapFolder.getImapFolder().getUIDNext() : 0L;
                messageArr = EmailUtils.fetchByUidNext(this.accountAddress, realImapFolder, uidNext);
                break;
            default:
                if (RefreshConfig.RefreshType.PULL_DOWN_REFRESH.equals(refreshConfig.getRefreshType())) {
                    MailLog.info(TAG, "synMessageSubByScopeType fetch pull down" + this.preFolder, true);
                    messageArr = getMessagesPullDown(realImapFolder);
                    break;
                }
                MailLog.info(TAG, "synMessageSubByScopeType fetch pull up" + this.preFolder, true);
                messageArr = getMessagesPullUp(realImapFolder);
                break;
        }
        MailLog.info(TAG, "synMessageSubByScopeType serverMessages length: " + (ObjectUtils.isEmpty(messageArr) ? 0 : messageArr.length) + this.preFolder, true);
        return messageArr;
    }

    /**
     * Builds a new, unopened folder object on each call, and the caller must open and close it.
     * When the mailbox already has this folder with a live connection, its store, session and
     * account config are reused; otherwise the folder is built from the account address alone.
     */
    public final RealImapFolder createImapFolder() {
        RealImapFolder realImapFolder;
        ImapFolderHelper folderHelper = MailResourceCenter.getInstance().getMailbox(this.accountAddress).getFolderById(this.localFolder);
        if (folderHelper != null && folderHelper.getRealFolder() != null) {
            RealImapFolder realFolder = folderHelper.getRealFolder();
            realImapFolder = new RealImapFolder(this.localFolder, realFolder.getStore(), realFolder.getSession(), realFolder.getAccountConfig(), this.accountAddress, 1);
        } else {
            realImapFolder = new RealImapFolder(this.localFolder, this.accountAddress, 1);
        }
        return realImapFolder;
    }

    /**
     * Any exception from the MIME type check is logged and read as no match, which lets
     * getMultipartAttachments go on to the next part.
     */
    public final boolean isMimeTypeSafe(Part part, String str) {
        try {
            return part.isMimeType(str);
        } catch (MessagingException e) {
            MailLog.error(TAG, "isMimeType MessagingException" + e.getMessage(), true);
            return false;
        } catch (Exception e2) {
            MailLog.error(TAG, "isMimeType Exception" + e2.getMessage(), true);
            return false;
        }
    }

    /**
     * Removes from list2 every message ID found among the server digests. Null digests and empty
     * IDs are skipped, and the removal is by value.
     */
    public final void removeServerMessageIds(List<ServerMessageDigest> list, List<String> list2) {
        for (ServerMessageDigest serverMessageDigest : list) {
            if (serverMessageDigest == null) {
                continue;
            }
            String messageId = serverMessageDigest.getMessageId();
            if (!ObjectUtils.isEmpty(messageId) && list2.contains(messageId)) {
                list2.remove(messageId);
            }
        }
    }

    /**
     * Creates only the managers that are still null, so the call in synMessageSub after the one in
     * the constructor keeps existing instances. folderList must supply at least four store
     * managers.
     */
    public final void initWorkers(String str) {
        if (this.currentWorker == null) {
            this.currentWorker = new MailFolderManager(str, 1, (ImapStoreManager) this.folderList.getStoreManagers().get(0));
        }
        if (this.folderWorker == null) {
            this.folderWorker = new MailFolderManager(str, 1, (ImapStoreManager) this.folderList.getStoreManagers().get(1));
        }
        if (this.secondFlag == null) {
            this.secondFlag = new MailFolderManager(str, 1, (ImapStoreManager) this.folderList.getStoreManagers().get(2));
        }
        if (this.extraWorker == null) {
            this.extraWorker = new MailFolderManager(str, 1, (ImapStoreManager) this.folderList.getStoreManagers().get(3));
        }
    }

    /**
     * Reads the UID a second time. If that also fails with a MessagingException, the first error's
     * message is logged and uid is left unset, which makes downloadOneMessage skip the message. An
     * IllegalStateException on this retry is not caught and leaves buildLocalMessage.
     */
    public final void fillUidOnError(RealImapFolder realImapFolder, IMAPMessage iMAPMessage, Message2 entityMessage, Exception e) {
        try {
            entityMessage.uid = realImapFolder.getImapFolder().getUID(iMAPMessage);
        } catch (MessagingException e2) {
            MailLog.info(TAG, "buildLocalWithServerMessage MessagingException: " + e.getMessage(), true);
        }
    }

    /**
     * Used when this folder holds fewer copies of a key than the server. Server copies are paired
     * in order with local rows of this folder and queued as UID and flag updates. The first
     * unpaired server copy is inserted as a clone of the first local copy of the key, which may
     * come from any folder, and then the method returns. With 1 local and 3 server copies, one row
     * is updated, one is inserted and the third server copy waits for a later round.
     */
    public final void localMessage2Update(int i, int i2, List<ServerMessageDigest> list, List<Message2> list2, List<ServerMessageDigest> list3) {
        MailLog.info(TAG, "localSmallThanServer localCount: " + i + " ,serverCount: " + i2, true);
        Message2 sameMessage = this.messageDao.getMessageById(list3.get(0).getRowId().longValue());
        List<ServerMessageDigest> localCopies = new ArrayList<>();
        filterHttpSyncMessage(localCopies, list3);
        for (int i3 = 0; i3 < i2; i3++) {
            ServerMessageDigest serverMessageDigest = list.get(i3);
            if (i3 < i) {
                ServerMessageDigest rowDigest = localCopies.get(i3);
                Message2 entityMessage = new Message2();
                entityMessage.rowId = rowDigest.getRowId();
                entityMessage.uid = serverMessageDigest.getUid();
                entityMessage.setExtraData(serverMessageDigest.getExtraData());
                entityMessage.setFlags(serverMessageDigest.getFlags());
                list2.add(entityMessage);
            } else {
                try {
                    Message2 copy = (Message2) sameMessage.clone();
                    // Clearing rowId makes the insert create a new row instead of overwriting the
                    // source copy.
                    copy.rowId = null;
                    copy.uid = serverMessageDigest.getUid();
                    copy.setExtraData(serverMessageDigest.getExtraData());
                    copy.setFlags(serverMessageDigest.getFlags());
                    copy.setFolder(this.localFolder);
                    MailLog.info(TAG, "handleSameMessage insertSameMessage " + this.preFolder + sameMessage.rowId + " " + sameMessage.folder, true);
                    this.messageDao.insertSameMessage(copy);
                    return;
                } catch (CloneNotSupportedException e) {
                    // A failed clone is logged and the loop moves on, trying the next server copy
                    // the same way.
                    MailLog.error(TAG, "handleSameMessage exception " + e.getMessage(), true);
                }
            }
        }
    }

    public final void sendNotificationsSequentially() {
        MailLog.info(TAG, "sendNotificationsSequentially newMessage2List size = " + this.newMessage2s.size(), true);
        if (this.newMessage2s.size() == 0) {
            return;
        }
        // Sorted by Message2's own ordering, then sent from the last element back, each send
        // holding pushReference. The list is drained first so the next round does not notify
        // these messages again, while messages added later stay for the next round.
        List<Message2> pending;
        synchronized (this.newMessage2s) {
            pending = new ArrayList<>(this.newMessage2s);
            this.newMessage2s.clear();
        }
        Collections.sort(pending);
        for (int size = pending.size() - 1; size >= 0; size--) {
            synchronized (this.pushReference) {
                sendLocalNotification(this.operationType, pending.get(size), pending.get(size).rowId.longValue());
            }
        }
        // Fires once per drained batch, only for ONLY_ASSIGNED syncs, and never when the list was
        // empty, because of the early return.
        dealPushRefresh(this.localFolder, this.accountAddress);
    }

    /**
     * Synchronized because parallel download slices save attachments at the same time. A message
     * from the account's own address that already has stored attachments is skipped. Every other
     * attachment is matched by position, message ID and name: a match is updated and anything else
     * is inserted.
     */
    public final synchronized void updateAttachmentsInDb(MessageWithAttachment messageWithAttachment) {
        List<EntityAttachment> attachments = messageWithAttachment.getAttachments();
        if (ObjectUtils.isEmpty(attachments)) {
            return;
        }
        Message2 entityMessage = messageWithAttachment.getRecord();
        if (EmailUtils.isSelfSender(entityMessage) && !ObjectUtils.isEmpty(this.attachmentDao.findAllByMessageId(entityMessage.messageId))) {
            MailLog.info(TAG, "updateMessageAttachmentToDB isSendBySelf has attachment", true);
            return;
        }
        long rowId = 0L;
        for (EntityAttachment attachment : attachments) {
            EntityAttachment savedAttachment = this.attachmentDao.findByTypeMessageAndLocation(attachment.getPosition(), attachment.getMessageId(), attachment.getName());
            if (savedAttachment != null) {
                savedAttachment.setPosition(attachment.getPosition());
                savedAttachment.setSize(attachment.getSize());
                savedAttachment.setMimeType(attachment.getMimeType());
                String savedPath = savedAttachment.getLocalPath();
                File file;
                // A saved file that still exists keeps its path and gets a freshly computed
                // SHA-256 digest, and it stays marked downloaded.
                if (!ObjectUtils.isEmpty(savedPath) && (file = new File(savedPath)).exists()) {
                    savedAttachment.setLocalPath(savedPath);
                    savedAttachment.setSha256(FileHelper.getFileDigest(file));
                    savedAttachment.setDownloaded(true);
                } else {
                    // the saved file is gone, so the attachment must be downloaded again
                    savedAttachment.setLocalPath("");
                    savedAttachment.setSha256("");
                    savedAttachment.setDownloaded(false);
                }
                rowId = this.attachmentDao.update(savedAttachment);
                continue;
            }
            rowId = this.attachmentDao.insert(attachment);
        }
        // Logs only the row ID of the last attachment written.
        MailLog.info(TAG, "Update one attachment at rowId " + rowId, false);
    }

    /**
     * Sums the sizes of the attachments that EmailUtils.isNotCidAttachment accepts, given the body
     * and the current contentLoaded value, and stores the total through
     * verifyNonCidAttachmentTotalSize. With no attachments, attachmentSize is left as it was.
     */
    public void verifyAttachmentSizes(Message2 entityMessage, long uid, MessageWithAttachment messageWithAttachment) {
        Float totalSize = 0.0F;
        if (!ObjectUtils.isEmpty(messageWithAttachment.getAttachments())) {
            String content = entityMessage.content;
            int count = 0;
            for (EntityAttachment attachment : messageWithAttachment.getAttachments()) {
                if (EmailUtils.isNotCidAttachment(attachment, content, entityMessage.contentLoaded.booleanValue())) {
                    totalSize = totalSize + attachment.getSize();
                    count++;
                }
            }
            verifyNonCidAttachmentTotalSize(entityMessage, totalSize, count);
        }
    }

    public final void verifyNonCidAttachmentTotalSize(Message2 entityMessage, Float totalSize, int count) {
        if (ObjectUtils.isEmpty(entityMessage)) {
            MailLog.error(TAG, "verificationNonCidAttTotalSize localMessage is null.", true);
            return;
        }
        // report at least a minimal size when non-cid attachments exist but their sizes are unknown
        entityMessage.attachmentSize = totalSize.floatValue() == 0.0F && count > 0 ? Double.valueOf(1.0) : totalSize.doubleValue();
    }

    /**
     * Downloads and stores one message for a slice. Drafts that are being deleted are skipped, as
     * are messages without a positive UID or with a null Message-ID. An empty Message-ID is
     * reported but the message is still stored. Only a successful download adds to the counter and
     * records the received time and UID.
     */
    public final void downloadOneMessage(AtomicInteger atomicInteger, RealImapFolder realImapFolder, List<Long> list, List<Long> list2, IMAPMessage iMAPMessage) throws MessagingException {
        if ("Drafts".equals(this.localFolder) && iMAPMessage != null && EmailUtils.isDraftFilterMessageIdExist(iMAPMessage.getMessageID())) {
            MailLog.info(TAG, "syncMessages current draft is deleting ", true);
            return;
        }
        MessageWithAttachment messageWithAttachment = new MessageWithAttachment();
        Message2 localMessage = buildLocalMessage(realImapFolder, iMAPMessage);
        messageWithAttachment.setRecord(localMessage);
        if (localMessage == null || localMessage.uid == null || localMessage.uid <= 0L || localMessage.messageId == null) {
            return;
        }
        if ("".equals(localMessage.messageId)) {
            reportImapFail("downloadOneMessage: " + localMessage.folder + " messageId is empty " + localMessage.uid);
        }
        MailLog.info(TAG, "syncMessages Find one server message, uid " + localMessage.uid, false);
        MailLog.info(TAG, "syncMessages Find one server message, messageId " + localMessage.messageId + " ,folderName is " + localMessage.folder, false);
        if (downloadMessageContent(iMAPMessage, messageWithAttachment, true)) {
            atomicInteger.incrementAndGet();
            list.add(localMessage.getReceivedTimestamp());
            list2.add(localMessage.uid);
        }
    }

    public void loadMailContent(Part part, Message2 entityMessage) {
        try {
            // Both MIME types get a builder before EmailUtils.setMailContent runs, and
            // getMailContent later builds the stored content from that map.
            HashMap<String, StringBuilder> hashMap = new HashMap<>();
            hashMap.put("text/plain", new StringBuilder());
            hashMap.put("text/html", new StringBuilder());
            EmailUtils.setMailContent(part, hashMap);
            // The combined content goes through XssFilter.filterXssHtml, and the plain text is
            // then taken from the filtered result.
            entityMessage.content = XssFilter.filterXssHtml(EmailUtils.getMailContent(hashMap));
            entityMessage.plainText = EmailUtils.getPlainText(entityMessage.content);
            entityMessage.contentLoaded = true;
            MailLog.info(TAG, "syncMessage getMailContent success " + entityMessage.uid, true);
        } catch (Exception | Error e) {
            MailLog.error(TAG, "syncMessage getMailContent MessagingException " + e.getMessage() + " " + entityMessage.uid, true);
            entityMessage.plainText = "";
            entityMessage.content = "";
            entityMessage.contentLoaded = false;
            reportImapFail("getMailContent: " + entityMessage.folder + " " + entityMessage.uid + " " + e.getMessage());
        }
    }

    /**
     * Entry point for one sync round. It rejects a title that is empty or not exactly localFolder
     * (a case-sensitive match) and an empty account ID, throwing MessagingException. A Spam or
     * Trash folder being emptied answers success with zero. Drafts stay locked for the whole
     * round.
     */
    public void synMessageSub(RefreshConfig refreshConfig, PetalMailImapManager.SyncCallback syncCallback) throws MessagingException {
        String folderName = refreshConfig.getTitle();
        this.currentCallback = syncCallback;
        MailLog.info(TAG, "synMessageSub begin " + this.localFolder + ",address " + AddressMasker.mask(this.accountAddress), true);
        if (ObjectUtils.isEmpty(folderName)) {
            throw new MessagingException("syncMessages Expected folder is null" + folderName);
        }
        if (!folderName.equals(this.localFolder)) {
            throw new MessagingException("syncMessages Expected folder is" + this.preFolder + ", but received " + folderName);
        }
        if (ObjectUtils.isEmpty(refreshConfig.getAccountId())) {
            throw new MessagingException("syncMessages Expected account is empty " + folderName);
        }
        if (isSpamOrTrashBeingCleared(folderName)) {
            dealRequestSuccess(syncCallback, true, 0, this.localFolder, refreshConfig.getAccountId());
            MailLog.info(TAG, "syncMessages current folder is cleaning" + this.preFolder, true);
            return;
        }
        if ("Drafts".equals(this.localFolder)) {
            EmailUtils.lockDraft("SyncRunner Drafts");
        }
        RealImapFolder realImapFolder = null;
        try {
            initWorkers(this.accountAddress);
            realImapFolder = createImapFolder();
            realImapFolder.open();
            synchronized (this.currentRecords) {
                syncWithFolder(refreshConfig, syncCallback, realImapFolder);
            }
        } finally {
            if (realImapFolder != null) {
                realImapFolder.close();
            }
            this.running = false;
            if ("Drafts".equals(this.localFolder)) {
                EmailUtils.unlockDraft("SyncRunner Drafts");
            }
        }
        MailLog.info(TAG, "synMessageSub end " + this.localFolder, true);
    }

    /**
     * Copies filter, page size and mode into fields before fetching, because the methods that
     * fetch, trim and notify read them from there. After the fetch it either stops because the
     * first screen is already stored, hands an up-to-date folder to full reconciliation, or
     * downloads the missing UIDs through this one open folder.
     */
    public final void syncWithFolder(RefreshConfig refreshConfig, PetalMailImapManager.SyncCallback syncCallback, RealImapFolder realImapFolder) throws MessagingException {
        this.scopeType = refreshConfig.getMessageFilter();
        this.oneRoundLimit = refreshConfig.getPageSize();
        this.operationType = refreshConfig.getOperationMode();
        this.running = true;
        MailLog.info(TAG, "synMessageSub oneRoundLimit: " + this.oneRoundLimit + " ,scopeType: " + this.scopeType + " ,operationType: " + this.operationType + " ,folderName: " + refreshConfig.getTitle(), true);
        List<RealImapFolder> arrayList = new ArrayList<>();
        arrayList.add(realImapFolder);
        Message[] serverMessages = fetchByScopeType(refreshConfig, realImapFolder, this.scopeType, syncCallback);
        MailLog.info(TAG, "synMessageSub serverMessages length: " + (ObjectUtils.isEmpty(serverMessages) ? 0 : serverMessages.length) + this.preFolder, true);
        if (this.isDownloadSmallSuccess) {
            MailLog.info(TAG, "synMessageSub isDownloadSmallSuccess is true. ", true);
            // Reset here so that the next round does not stop early because of this round's
            // result.
            this.isDownloadSmallSuccess = false;
            return;
        }
        List<ServerMessageDigest> serverMessageDigests = getServerMessageDigests(realImapFolder, serverMessages, this.localFolder);
        List<Long> missingUids = getMissingUids(serverMessageDigests);
        MailLog.info(TAG, "synMessageSub serverMessageDigestLength " + (ObjectUtils.isEmpty(serverMessageDigests) ? 0 : serverMessageDigests.size()) + " serverMissUidLength " + (!ObjectUtils.isEmpty(missingUids) ? missingUids.size() : 0) + this.preFolder, true);
        if (syncAllIfNeeded(refreshConfig, missingUids, syncCallback)) {
            // Success is reported with a false flag while the queued full reconciliation is still
            // running; getAllMessages reports again when it finishes.
            dealRequestSuccess(syncCallback, false, 0, this.localFolder, refreshConfig.getAccountId());
            MailLog.info(TAG, "synMessageSub synAllMessageIfNeed dealRequestServerMailMessagesSuccess ,operationType: " + this.operationType + " ,folderName: " + refreshConfig.getTitle(), true);
            return;
        }
        // The list holds only the folder opened by synMessageSub, so all missing UIDs go into a
        // single slice.
        syncUidMessages(syncCallback, UidListUtils.toLongArray(missingUids), arrayList, refreshConfig.getAccountId());
    }
}
