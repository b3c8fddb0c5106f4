/*
 * Coordinates one mail account's IMAP work: fetching single messages and their attachments,
 * uploading and abandoning drafts, and running folder syncs. The constructor looks up stores and
 * executors for the account once. Sync requests are queued on executors and funnelled through
 * MailSyncRunner objects kept in a static map shared by all instances. Draft uploads run on
 * taskExecutor under a draft lock: missing original attachments are fetched, a MIME message is
 * built, the old server copy is deleted and the new one appended. Many paths end in
 * releaseImapStore, which frees the store keyed by the current thread, so it must run on the
 * thread that got that store.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Session;
import jakarta.mail.UIDFolder;
import jakarta.mail.event.MessageChangedEvent;
import jakarta.mail.event.MessageChangedListener;
import jakarta.mail.event.MessageCountEvent;
import jakarta.mail.event.MessageCountListener;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.search.ComparisonTerm;
import jakarta.mail.search.ReceivedDateTerm;
import jakarta.mail.search.SearchTerm;
import jakarta.mail.util.SharedByteArrayInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds per-account state in instance fields but shares syncRunners across all instances. Several
 * methods are synchronized on the instance, so one account's store lookups, release, draft uploads
 * and by-Message-ID fetches do not overlap with each other.
 */
public class PetalMailImapManager {
    /**
     * Static, so every account's instance sees the same map. Keys from getSyncKey start with the
     * account address, so runners of different accounts get different keys. Entries are added by
     * getOrCreateSyncRunner and syncMessagesFromServer. They are removed by freeSync,
     * freeSyncByAccount and clearAllSync.
     */
    public static final ConcurrentHashMap<String, MailSyncRunner> syncRunners = new ConcurrentHashMap<>();
    public String account;
    public FolderList imapStoreManager;
    public Context context;
    public MessageDaoImp entityMessageDao;
    public FetchMailExecutor folderExecutor;
    public FolderNodeStore folderNodeDao;
    public FolderExecutor syncExecutor;
    public DraftStore mailFolderDao;
    public OfflineTaskStore syncRecordDao;
    public NetworkThreadPool taskExecutor;
    public AttachmentStore attachmentDao;

    /**
     * Wires every dependency once from ManagerProvider's secondary manager. The sync helper comes
     * first. The attachment, message, draft, sync and search stores come from the account database
     * manager. Three executors come from the folder cache. The fields keep the objects returned
     * here, so later changes in what ManagerProvider returns are not seen by this instance.
     */
    public PetalMailImapManager(String account, Context context) {
        Logger3.info("PetalMailImapManager", "PetalMailImapManager address "
                + AddressMasker.mask(account), true);
        this.account = account;
        this.context = context;
        imapStoreManager = ManagerProvider.getSecondaryManager().getSyncHelper(account);
        attachmentDao = ManagerProvider.getSecondaryManager().getAccountDbManager(account).getAttachmentStore();
        entityMessageDao = ManagerProvider.getSecondaryManager().getAccountDbManager(account).getContactStore();
        folderExecutor = ManagerProvider.getSecondaryManager()
                .getFolderCache(account).getFlagExecutor();
        syncExecutor = ManagerProvider.getSecondaryManager()
                .getFolderCache(account).getFolderExecutor();
        mailFolderDao = ManagerProvider.getSecondaryManager()
                .getAccountDbManager(account).getDraftStore();
        syncRecordDao = ManagerProvider.getSecondaryManager()
                .getAccountDbManager(account).getSyncStore();
        folderNodeDao = ManagerProvider.getSecondaryManager().getAccountDbManager(account).getSearchStore();

        // taskExecutor is the executor that draft upload and draft abandon work is posted to.
        taskExecutor = ManagerProvider.getSecondaryManager().getFolderCache(account)
                .getMessageExecutor();
        Logger3.info("PetalMailImapManager", "PetalMailImapManager initialized .", true);
    }

    /**
     * 通过文件夹、接收日期再加上messageId查找草稿
     */
    public static IMAPMessage getMessageByMsgId(IMAPFolder imapFolder, long time,
                                                String draftMessageId)
            throws MessagingException {
        // Static, so any IMAPFolder can be passed, but the caller must have it open, because both
        // search and fetch run against it. The result is the first message of that day whose
        // Message-ID equals draftMessageId exactly, or null when none does.
        Logger3.info("PetalMailImapManager", "getMessageByMsgId ", true);
        // Only the calendar day of time matters here, because the IMAP date search drops the time
        // of day. Every message from that day is returned and then filtered by Message-ID.
        // The day is searched as [00:00, next 00:00): a plain EQ (SEARCH ON) is not matched by every server.
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Truncates to local midnight in the default time zone of Calendar.getInstance(). For
        // example, a time of 14:30:12.500 on day D becomes D 00:00:00.000, and that Date becomes
        // the inclusive lower bound.
        day.setTimeInMillis(time);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        Date dayStart = day.getTime();
        // Moves the calendar to the next midnight (D+1 00:00). day.getTime() in the search below
        // therefore gives the exclusive upper bound of the one-day window.
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        Message[] messageArray = imapFolder.search(new jakarta.mail.search.AndTerm(
                new ReceivedDateTerm(ComparisonTerm.GE, dayStart), new ReceivedDateTerm(ComparisonTerm.LT, day.getTime())));
        // Prefetches envelope and UID for all hits in one round trip. isSameDraftMessage can then
        // read each Message-ID without a separate server request per message.
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchProfile.Item.ENVELOPE);
        fetchProfile.add(UIDFolder.FetchProfileItem.UID);
        imapFolder.fetch(messageArray, fetchProfile);
        // An empty hit list logs and returns null here. A non-empty list with no matching ID falls
        // through to the second null return below.
        if (messageArray != null && messageArray.length > 0) {
            for (Message message : messageArray) {
                if (isSameDraftMessage(message, draftMessageId)) {
                    return (IMAPMessage) message;
                }
            }
        } else {
            Logger3.info("PetalMailImapManager", "getMessageByMsgId messageArray is empty"
                    , true);
            return null;
        }
        Logger3.info("PetalMailImapManager", "getMessageByMsgId return null", true);
        return null;
    }

    /**
     * True only when draftMessageId is non-empty, the message is an IMAPMessage and its Message-ID
     * header equals draftMessageId character for character. Angle brackets and case must match
     * too. A MessagingException while reading the header is logged and counts as no match.
     */
    public static boolean isSameDraftMessage(Message message, String draftMessageId) {
        if (TextUtils.isEmpty(draftMessageId)) {
            Logger3.info("PetalMailImapManager", "isSameDraftMessage draftMessageId is null"
                    , true);
            return false;
        }
        IMAPMessage imapMessage;
        if (message instanceof IMAPMessage) {
            imapMessage = (IMAPMessage) message;
        } else {
            imapMessage = null;
        }
        if (imapMessage == null) {
            Logger3.info("PetalMailImapManager", "isSameDraftMessage imapMessage is null", true);
            return false;
        }
        boolean result = false;
        try {
            result = draftMessageId.equals(imapMessage.getMessageID());
        } catch (MessagingException e) {
            Logger3.error("PetalMailImapManager",
                    "isSameDraftMessage MessagingException" + e.getMessage(), true);
        }
        Logger3.info("PetalMailImapManager", "isSameDraftMessage result : " + result, true);
        return result;
    }

    /**
     * Opens the folder read-only when needed, because getUID works only on an open folder. Returns
     * -1 when the UID could not be read and no retry applied, so callers must treat -1 as an
     * unknown UID rather than a server value.
     */
    public final long getUidOfMessage(IMAPMessage message, IMAPFolder imapFolder) throws MessagingException {
        long uid = -1;
        try {
            if (!imapFolder.isOpen()) {
                imapFolder.open(Folder.READ_ONLY);
            }
            uid = imapFolder.getUID(message);
        } catch (Exception e) {
            Logger3.error("PetalMailImapManager",
                    "getMessageWithAttachment getUID IllegalStateException: "
                            + e.getMessage(), true);
            // Retries only for the closed-folder error text. If the folder closed between the open
            // above and getUID, it is reopened read-only and getUID runs once more. A failure in
            // that retry propagates as MessagingException. Any other error leaves the result at
            // -1.
            if (e.getMessage().contains("This operation is not allowed on a closed folder")) {
                if (!imapFolder.isOpen()) {
                    imapFolder.open(Folder.READ_ONLY);
                    uid = imapFolder.getUID(message);
                }
            }
        }
        return uid;
    }

    /**
     * Builds a MessageWithAttachment from a server message. AttachmentDownloader parses a
     * MimeMessage copy for sender, body, times, recipients and attachments. The parameter threadId
     * is passed to withFolder, and the built sender label is passed to withThreadId. Every
     * transToMimeMessage call makes a fresh copy, so the message content is copied twice in this
     * method.
     */
    public final MessageWithAttachment buildMessageWithAttachment(String threadId,
                                                                  IMAPMessage message,
                                                                  IMAPFolder imapFolder,
                                                                  DownloadRequest entityMessageParams)
            throws Exception {
        Logger3.info("PetalMailImapManager", "getMessageWithAttachment", true);
        AttachmentDownloader messageAttachmentHandler = new AttachmentDownloader(message, account);
        messageAttachmentHandler.saveParts(transToMimeMessage(message));
        String senderName = messageAttachmentHandler.getSenderPersonal();
        String senderAddress = messageAttachmentHandler.getSenderAddress();
        if (senderName == null || senderName.isEmpty() || senderName.contains(senderAddress)) {
            senderName = senderAddress.split("@")[0];
        }
        senderName += "<" + senderAddress + ">";
        // May be -1 when the UID could not be read; that value is stored as is in the record.
        long uid = getUidOfMessage(message, imapFolder);
        MessageWithAttachment.Builder builder = MessageWithAttachment.newBuilder();
        builder.withId(-1L);
        builder.record.uid = uid;
        builder.withMessageId(message.getMessageID());
        builder.withSubject(messageAttachmentHandler.getMessageBody());
        builder.record.content = messageAttachmentHandler.getBodyDigest();
        // Marks the body as loaded, because the digest above came from the full message parsed by
        // saveParts.
        builder.record.contentLoaded = true;
        builder.withThreadId("" + senderName);
        builder.withTimestamp(messageAttachmentHandler.getSentTime());
        builder.withRecordId(messageAttachmentHandler.getReceivedTime());
        builder.withToAddresses(messageAttachmentHandler.getAddresses("TO"));
        builder.withCcAddresses(messageAttachmentHandler.getAddresses("CC"));
        builder.withBccAddresses(messageAttachmentHandler.getAddresses("BCC"));
        // Attachment collection gets its own MimeMessage copy and the body digest computed by the
        // same handler, so both describe the same content.
        builder.withAttachments(messageAttachmentHandler.
                collectAttachments(transToMimeMessage(message), entityMessageParams,
                        messageAttachmentHandler.getBodyDigest(), 0));
        builder.withRead(true);
        builder.withFolder(threadId);
        builder.withSender(new MessageHeaderParser(message).parseSender());
        return builder.build();
    }

    /**
     * The incoming message argument is replaced by the UID lookup. It survives only if
     * getMessageByUID throws, which is logged. When messageId is non-empty and the server message
     * carries a different Message-ID, null is returned. This keeps a UID that now points to
     * another message from being used.
     */
    public final Message fetchMessageByUid(IMAPFolder imapFolder,
                                           Message message,
                                           long uid, String messageId)
            throws MessagingException {
        try {
            message = imapFolder.getMessageByUID(uid);
        } catch (MessagingException e) {
            Logger3.error("PetalMailImapManager", "downloadAttachment iMapFolder is null"
                    , true);
        }
        if (message != null && message instanceof IMAPMessage) {
            IMAPMessage imapMessage = (IMAPMessage) message;
            if (!TextUtils.isEmpty(messageId) && !imapMessage.getMessageID().equals(messageId)) {
                message = null;
                Logger3.info("PetalMailImapManager", "downloadAttachment messsage id not equal",
                        true);
            }
        }
        return message;
    }

    /**
     * Lookup in three stages, each tried only when the one before found nothing. First comes the
     * UID in this folder. Then comes the same-day Message-ID search in this folder. Last is
     * SearchMailUtils.searchMessage over other folders. The last two stages run only when sentTime
     * is positive and messageId is non-empty, so a zero or null time limits the lookup to the UID
     * alone.
     */
    public final Message getMessageByMessageIdOrUid(IMAPFolder imapFolder,
                                                    String folderName,
                                                    long uid,
                                                    String messageId,
                                                    Long sentTime)
            throws MessagingException {
        // A missing folder or folder name returns null before any server call, so callers cannot
        // tell this case apart from "not found".
        if (EmptyUtils.isEmpty(imapFolder)) {
            Logger3.error("PetalMailImapManager", "getMessageByMessageIdOrUid imapFolder is null.",
                    true);
            return null;
        }
        if (EmptyUtils.isEmpty(folderName)) {
            Logger3.error("PetalMailImapManager", "getMessageByMessageIdOrUid folderName is null.",
                    true);
            return null;
        }
        // 获取message对象
        Message message = null;

        // 优先按照uid通过服务端进行获取
        message = fetchMessageByUid(imapFolder, message, uid, messageId);
        // 按照uid没有找到邮件，再进行搜索邮件
        if (message == null && sentTime != null && sentTime > 0 && !TextUtils.isEmpty(messageId)) {
            // sentTime only selects the calendar day to search; the exact Message-ID then picks
            // the message inside that day.
            message = getMessageByMsgId(imapFolder, sentTime, messageId);
            if (message == null) {
                // 在其他文件夹中搜索
                message = SearchMailUtils.searchMessage(messageId, uid, sentTime, folderName,
                        account);
                Logger3.info("PetalMailImapManager", "getMessageByMessageIdOrUid search other folder"
                        , true);
            } else {
                Logger3.info("PetalMailImapManager", "getMessageByMessageIdOrUid search message by messageId"
                        , true);
            }
        }
        return message;
    }

    /**
     * Turns a server IMAPMessage into a standalone MimeMessage, so parsing does not go back to the
     * folder. The MimeMessage copy constructor reads the whole source content. Any failure is
     * rethrown as MessagingException with the cause's message in its text.
     */
    public final MimeMessage transToMimeMessage(IMAPMessage message) throws
            MessagingException,
            IOException {
        Logger3.info("PetalMailImapManager", "transToMimeMessage", true);
        // For accounts whose address ends with this domain suffix, the copy is also written to
        // bytes and parsed again with the mailbox's own Session. The returned message is then
        // built from raw bytes bound to that session, not from the copy constructor alone.
        if (account.endsWith("sohu.com")) {
            ByteArrayOutputStream bos = null;
            try {
                MimeMessage mimeMessage = new MimeMessage(message);
                bos = new ByteArrayOutputStream();
                mimeMessage.writeTo(bos);
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // below still returns the written bytes. The second close in finally is harmless.
                bos.close();
                SharedByteArrayInputStream bis = new SharedByteArrayInputStream(bos.toByteArray());
                mimeMessage = new MimeMessage(
                        ManagerProvider.getSecondaryManager().getMailbox(account).getSession(), bis);
                bis.close();
                return mimeMessage;
            } catch (Exception e) {
                Logger3.error("PetalMailImapManager", "Exception " + e.getMessage(), true);
                throw new MessagingException("transToMimeMessage error " + e.getMessage());
            } finally {
                if (bos != null) {
                    bos.close();
                }
            }
        } else {
            try {
                return new MimeMessage(message);
            } catch (MessagingException e) {
                Logger3.error("PetalMailImapManager", "MessagingException " + e.getMessage(),
                        true);
                throw new MessagingException("transToMimeMessage error " + e.getMessage());
            }
        }
    }

    /**
     * 创建草稿MimeMessage邮件对象
     *
     * @param entityMessage 邮件内容实体
     * @param mailAddress 发件人地址
     * @return msg 草稿对象
     * @throws MessagingException 消息流异常
     */
    public final MimeMessage createMimeMessage(Message2 entityMessage, String mailAddress)
            throws
            MessagingException, IOException {
        // Returns null, not an exception, when the entity, the store manager or its Session is
        // missing. uploadDraftToFolder treats a null result as a failed upload and reports error
        // -16.
        Logger3.info("PetalMailImapManager", "createMimeMessage start", true);
        if (entityMessage == null) {
            Logger3.error("PetalMailImapManager", "createMimeMessage entityMessage is null and finish"                    , true);
            return null;
        }

        // The local variable hides the field of the same name. The field is the sync helper, and
        // this local is the store manager it hands out.
        ImapStoreManager imapStoreManager = this.imapStoreManager.getStoreManager();
        if (imapStoreManager == null) {
            Logger3.error("PetalMailImapManager", "createMimeMessage imapStoreManager is null and finish"                    , true);
            return null;
        }
        Session session = imapStoreManager.getSession();
        if (session == null) {
            Logger3.error("PetalMailImapManager", "createMimeMessage session is null and finish"                    , true);
            return null;
        }
        // Headers go first: sender, recipients, subject and sent date. The body and attachments
        // are then put into a multipart that becomes the message content.
        MimeMessage mimeMessage = buildMimeMessageHeaders(entityMessage, mailAddress, session);
        // 设置邮件正文
        MimeBodyPart text = new MimeBodyPart();
        String body = TextUtils.isEmpty(entityMessage.content) ? "" : entityMessage.content;
        // The body is always sent as UTF-8 HTML. A null or empty content becomes an empty HTML
        // part, so the multipart is never left without a body part.
        text.setContent(body, "text/html;charset=UTF-8");
        // 描述数据关系
        MimeMultipart mp = new MimeMultipart();
        // The "related" subtype groups the HTML with the parts that follow. Inline images whose
        // Content-ID is set in addAttachmentsToMultipart can then be referenced from the HTML.
        mp.setSubType("related");
        mp.addBodyPart(text);
        List<EntityAttachment> attachmentList = EmailUtils
                .getAttachments(entityMessage, account);
        // Without attachments the multipart holds only the HTML part and is set as content here.
        // addAttachmentsToMultipart is never called with an empty list.
        if (attachmentList == null || attachmentList.size() <= 0) {
            mimeMessage.setContent(mp);
            Logger3.info("PetalMailImapManager", "createMimeMessage attachmentList is null and finish ",
                    true);
            return mimeMessage;
        }
        // 添加附件
        addAttachmentsToMultipart(mimeMessage, mp, attachmentList);
        Logger3.info("PetalMailImapManager", "createMimeMessage finish", true);
        return mimeMessage;
    }

    /**
     * Builds a MimeMessage on the given Session with the sender and recipient headers. Recipient
     * fields of the entity are ';'-separated strings. A field that is empty adds no header of that
     * type, because toInternetAddresses returns null for an empty list.
     */
    public final MimeMessage buildMimeMessageHeaders(Message2 entityMessage,
                                                     String mailAddress,
                                                     Session session)
            throws MessagingException {
        // 创建邮件
        MimeMessage mimeMessage = new MimeMessage(session);
        // 设置发件人
        mimeMessage.setFrom(new InternetAddress(mailAddress));
        // Each list entry may carry a display name; toInternetAddresses separates the address from
        // the name.
        List<String> toAddresses = splitAddresses(entityMessage.recipients);
        // 设置收件人
        InternetAddress[] toArray = toInternetAddresses(toAddresses);
        if (toArray != null) {
            mimeMessage.addRecipients(Message.RecipientType.TO, toArray);
        }
        // 设置抄送人
        List<String> ccAddresses = splitAddresses(entityMessage.ccAddress);
        InternetAddress[] ccArray = toInternetAddresses(ccAddresses);
        if (ccArray != null) {
            mimeMessage.addRecipients(Message.RecipientType.CC, ccArray);
        }
        // 密送人
        List<String> bccAddresses = splitAddresses(entityMessage.bccAddress);
        InternetAddress[] bccArray = toInternetAddresses(bccAddresses);
        if (bccArray != null) {
            mimeMessage.addRecipients(Message.RecipientType.BCC, bccArray);
        }
        // 邮件主题
        mimeMessage.setSubject(!TextUtils.isEmpty(entityMessage.subject) ? entityMessage.subject : "");
        // The sent date is the entity's sent timestamp, read as milliseconds since the epoch.
        mimeMessage.setSentDate(new Date(entityMessage.getSentTimestamp().longValue()));
        return mimeMessage;
    }

    /**
     * Returns the runner for this config's filter, folder, account and mode, creating and storing
     * one if the key is absent. Lookup and insert are two separate map calls here.
     * syncMessagesFromServer uses putIfAbsent for the same step.
     */
    public MailSyncRunner getOrCreateSyncRunner(RefreshConfig refreshConfig) {
        String folder = refreshConfig.getTitle();
        String syncRunnerKey = getSyncKey(refreshConfig.getMessageFilter(), folder, account,
                refreshConfig.getOperationMode());
        MailSyncRunner mailSyncRunner = null;
        if (syncRunners.containsKey(syncRunnerKey)) {
            mailSyncRunner = syncRunners.get(syncRunnerKey);
        } else {
            mailSyncRunner = new MailSyncRunner(folder, account);
            syncRunners.put(syncRunnerKey, mailSyncRunner);
        }
        return mailSyncRunner;
    }

    /**
     * Finds a connected store for this thread and returns the folder with the given path, or null
     * when the store is missing, not connected or has no such folder. The account parameter hides
     * the field. The store key is the thread name followed by its id: thread "worker" with id 17
     * gives "worker17".
     */
    public final synchronized RealImapFolder getRealImapFolder(String account, String folderPath)
            throws MessagingException, InterruptedException {
        String imapStoreKey = Thread.currentThread().getName()
                + Thread.currentThread().getId();
        RealImapStore imapStore = imapStoreManager.getImapStore(account, imapStoreKey);
        if (EmptyUtils.isEmpty(imapStore)) {
            Logger3.error("PetalMailImapManager",
                    "getRealImapFolderByAddressAndFolderName imapStore is null.",
                    true);
            return null;
        }
        Logger3.info("PetalMailImapManager",
                "getRealImapFolderByAddressAndFolderName by imapStore",
                true);
        // 看一下该store能否可连接
        if (!EmailUtils.isStoreConnected(imapStore.getStore())) {
            Logger3.error("PetalMailImapManager",
                    "getRealImapFolderByAddressAndFolderName connectImapStoreFail",
                    true);
            return null;
        }
        RealImapFolder imapFolder = imapStore.getFolderById(folderPath);
        if (EmptyUtils.isEmpty(imapFolder)) {
            Logger3.error("PetalMailImapManager",
                    "getRealImapFolderByAddressAndFolderName folder is null.",
                    true);
            return null;
        }
        Logger3.info("PetalMailImapManager",
                "getRealImapFolderByAddressAndFolderName end.",
                true);
        return imapFolder;
    }

    /**
     * Closes the folders of every runner in the shared map, whatever its account, then empties the
     * map. Null runners and runners without a current worker are skipped, but their entries are
     * still cleared by the final clear.
     */
    public final void clearAllSync() {
        if (syncRunners.size() == 0) {
            Logger3.error("PetalMailImapManager", "clearAllSync map is empty. ", true);
            return;
        }
        MailSyncRunner mailSyncRunner;
        for (Map.Entry<String, MailSyncRunner> entry : syncRunners.entrySet()) {
            mailSyncRunner = entry.getValue();
            if (mailSyncRunner == null) {
                Logger3.error("PetalMailImapManager", "clearAllSync syncRunner is null. ", true);
                continue;
            }
            MailFolderManager mailFolderManager = mailSyncRunner.currentWorker;
            if (mailFolderManager != null) {
                mailFolderManager.closeAllFolders();
            } else {
                Logger3.error("PetalMailImapManager", "clearAllSync syncRunner folders is null. "                        , true);
            }
        }
        syncRunners.clear();
    }

    /**
     * Runs after a successful append. When the local draft row still exists, the row is updated,
     * and each attachment found under the row's temporary draft id is moved to the server message
     * id. When the row is gone, the copy just appended is deleted from the server, so it does not
     * outlive the local draft.
     */
    public final void uploadDraftEntityToServer(long msgRowId, Message2 entityMessage) throws MessagingException {
        Logger3.info("PetalMailImapManager", "executeUploadDraftMessageToServer end messageid : "
                + entityMessage.messageId, false);
        // Marked uploaded before the existence check, so the updated row already carries the
        // uploaded state when it is written.
        entityMessage.setUploaded(true);
        String logInfo = "executeUploadDraftMessageToServer";
        if (entityMessageDao.isMessageExist(msgRowId)) {
            int updateRowCount = entityMessageDao.updateMessageAndFolder(entityMessage);
            List<EntityAttachment> attachmentList = attachmentDao.
                    findAllByTmpDraftId(msgRowId);
            if (attachmentList != null && attachmentList.size() > 0) {
                // Positions are renumbered 0, 1, 2, ... in the order findAllByTmpDraftId returns
                // them, whatever positions they had before.
                int index = 0;
                // 一个草稿可能存在多个附件
                for (EntityAttachment attachment : attachmentList) {
                    // Clears the temporary draft link and attaches the row to the server
                    // Message-ID in the same update.
                    attachment.setLocalDraftId(0L);
                    attachment.setMessageId(entityMessage.messageId);
                    attachment.setPosition(index++);
                    attachmentDao.update(attachment);
                }
            }
            logInfo += " and update local db; updateRowCount :" + updateRowCount;
        } else {
            // The server copy is found by Message-ID, UID and received time in the entity's
            // folder.
            deleteDraftMessage(entityMessage.messageId, entityMessage.uid
                    , entityMessage.getReceivedTimestamp(), entityMessage.folder);
            logInfo += "; local delete and need delete server";
        }
        Logger3.info("PetalMailImapManager", logInfo, true);
    }

    /**
     * Records that a draft attachment's file now exists at localPath. The SHA-256 is computed from
     * the file on disk, so localPath must name the finished file. A null attachment only logs.
     */
    public final void updateDraftAttachment(EntityAttachment draftAttachment, String localPath) {
        String logInfo;
        if (draftAttachment != null) {
            draftAttachment.setLocalPath(localPath);
            draftAttachment.setSha256(FileHelper.getFileDigest(new File(localPath)));
            draftAttachment.setDownloaded(true);
            logInfo = "updateDraftAttachment draftUpResult : " + attachmentDao.update(draftAttachment);
        } else {
            logInfo = "updateDraftAttachment draftAttachment is null";
        }
        Logger3.info("PetalMailImapManager", logInfo, true);
    }

    /**
     * Same as updateDraftAttachment, but for the original message's attachment, and it also sets
     * the message id to remotePath. In downloadAttItemBeforeUpload, remotePath is the attachment's
     * own current message id, so that value stays the same there.
     */
    public final void updateOriginAttachment(EntityAttachment originAttachment, String remotePath, String localPath) {
        String logInfo;
        if (originAttachment != null) {
            originAttachment.setDownloaded(true);
            originAttachment.setSha256(FileHelper.getFileDigest(new File(localPath)));
            originAttachment.setLocalPath(localPath);
            originAttachment.setMessageId(remotePath);
            logInfo = "updateOriginAttachment originUpResult : " + attachmentDao.update(originAttachment);
        } else {
            logInfo = "updateOriginAttachment originAttachment is null";
        }
        Logger3.info("PetalMailImapManager", logInfo, true);
    }

    /**
     * Closes an open folder and only logs close errors, so it can be used in failure paths without
     * hiding the error being reported.
     */
    public final void closeImapFolder(IMAPFolder imapFolder) {
        if (EmptyUtils.isEmpty(imapFolder)) {
            Logger3.error("PetalMailImapManager", "close ImapFolder is null.", true);
            return;
        }
        try {
            if (imapFolder.isOpen()) {
                imapFolder.close();
            }
        } catch (MessagingException e) {
            Logger3.error("PetalMailImapManager",
                    "MessagingException by close：" + e.getMessage(),
                    true);
        }
    }

    /**
     * Used in the finally of abandonDraftFromServer. It closes the folder if open and releases
     * this thread's store, whatever the result. imapFolder may be null when the lookup failed
     * early.
     */
    public final void abandonDraftCloseFolder(IMAPFolder imapFolder, boolean abandonResult) {
        // 关闭文件夹
        try {
            if (imapFolder != null && imapFolder.isOpen()) {
                imapFolder.close();
            }
        } catch (MessagingException e) {
            Logger3.info("PetalMailImapManager",
                    "abandonDraftMessageFromServer close MessagingException ", true);
        }
        // 释放imapstore
        releaseImapStore();
        Logger3.info("PetalMailImapManager",
                "abandonDraftMessageFromServer abandonResult : " + abandonResult, true);
    }

    /**
     * 删除草稿箱指定草稿
     *
     * @param msg 草稿邮件
     * @param folder 草稿所在文件夹
     */
    public final void deleteDraftMessageFromFolder(IMAPMessage msg, Folder folder)
            throws MessagingException {
        // Does nothing when the folder is not an IMAPFolder. The folder is closed at the end even
        // when no message was deleted.
        IMAPFolder fimapFolder = null;
        if (folder instanceof IMAPFolder) {
            fimapFolder = (IMAPFolder) folder;
        }
        if (fimapFolder == null) {
            Logger3.error("PetalMailImapManager",
                    "execudeDeleteDraftMessage fimapFolder is null", true);
            return;
        }
        // 直接删除
        if (msg != null && !msg.isSet(Flags.Flag.DELETED)) {
            msg.setFlag(Flags.Flag.DELETED, true);
            Logger3.info("PetalMailImapManager", "execudeDeleteDraftMessage savechanges..", true);
            fimapFolder.expunge(new Message[]{msg});
        }
        // 关闭草稿目录
        if (fimapFolder.isOpen()) {
            fimapFolder.close();
        }
        Logger3.info("PetalMailImapManager", "execudeDeleteDraftMessage success", true);
    }

    // 附件下载
    public void downloadAttachment(DownloadRequest request,
                                   AttachmentDownloader.ProgressCallback mProgressCallback) {
        IMAPFolder imapFolder = null;
        try {
            Logger3.info("PetalMailImapManager", "downloadAttachment start", true);
            // onStart fires before any checks, so a callback may receive onStart followed directly
            // by onError.
            if (null != mProgressCallback) {
                mProgressCallback.onStart();
            }
            // 先检查附件是否已在本地存储中
            EntityAttachment detailAttachment = request.getAttachment();
            // The stored row with the same id as the requested attachment.
            EntityAttachment storedAttachment = this.attachmentDao.findById(detailAttachment.getAttachmentId().longValue());
            // When this returns true, onSuccess has already been called (if a callback exists) and
            // no server connection is made.
            if (downloadAttachmentByStorage(request, mProgressCallback, detailAttachment,
                    storedAttachment)) {
                return;
            }
            String folderName = request.getFolderName();
            String mailAddress = request.getMailAddress();
            RealImapFolder cloudImapFolder = getRealImapFolder(mailAddress, folderName);
            if (EmptyUtils.isEmpty(cloudImapFolder)) {
                reportDownloadFailure(mProgressCallback, 50004,
                    context.getString(StringIds.mail_download_att_failure_dialog_title));
                Logger3.error("PetalMailImapManager", "RealImapFolder is null.", true);
                return;
            }
            // Opened read-write, even though only reading follows in this method.
            cloudImapFolder.open(account, Folder.READ_WRITE);
            imapFolder = cloudImapFolder.getImapFolder();
            if (imapFolder == null) {
                Logger3.error("PetalMailImapManager", "downloadAttachment iMapFolder is null"
                        , true);
                reportDownloadFailure(mProgressCallback, 50004,
                    context.getString(StringIds.mail_download_att_failure_dialog_title));
                return;
            }
            // 不在本地存储中，就走服务端拉取
            // 使用uid拉取附件信息
            Message message = getMessageByMessageIdOrUid(imapFolder, folderName, request.getUid(),
                    request.getMessageId(), request.getReceivedTime());
            // 点击取消下载
            if (request.isStopDownload()) {
                Logger3.info("PetalMailImapManager",
                        "downloadAttachment isStopDownload user cancel download", true);
                closeImapFolder(imapFolder);
                reportDownloadFailure(mProgressCallback, 50010, "user cancel download");
                return;
            }
            // On this path the folder is not closed and the store is not released by this method;
            // it returns right after saveSelectedAttachments.
            if (message != null) {
                AttachmentDownloader messageAttachmentHandler =
                        new AttachmentDownloader((MimeMessage) message, account);
                messageAttachmentHandler.saveSelectedAttachments(message, request,
                        mProgressCallback, 0);
                return;
            }
            closeImapFolder(imapFolder);
            reportDownloadFailure(mProgressCallback, 50004,
                context.getString(StringIds.mail_download_att_failure_dialog_title));
        } catch (MessagingException e) {
            // Error codes: 50004 covers a missing folder, a message not found and unexpected
            // exceptions. 50005 covers MessagingException, 50007 covers interruption, and 50010
            // covers a user cancel.
            Logger3.error("PetalMailImapManager", "downloadAttachment MessagingException: "
                    + e.getMessage(), true);
            closeImapFolder(imapFolder);
            reportDownloadFailure(mProgressCallback, 50005, e.getMessage());
        } catch (InterruptedException e) {
            Logger3.error("PetalMailImapManager", "downloadAttachment InterruptedException: "
                    + e.getMessage(), true);
            closeImapFolder(imapFolder);
            reportDownloadFailure(mProgressCallback, 50007, e.getMessage());

        } catch (Exception e) {
            Logger3.error("PetalMailImapManager", "downloadAttachment Exception: " + e.getMessage(),
                    true);
            closeImapFolder(imapFolder);
            reportDownloadFailure(mProgressCallback, 50004,
                e.getMessage());
        }
    }

    /**
     * 根据消息id从服务端获取对应邮件
     *
     * @param request 基本请求
     * @param callback   获取信息回调
     */
    public synchronized void getMessageFromServerByMessageId(DownloadRequest request,
                                                             MessageFetchCallback callback) {
        // Fetches one message by Message-ID for the request's folder and returns it through the
        // callback. Store manager number 3 from the sync helper is used with a read-only
        // MailFolderManager, and the folder is closed in finally. The callback must be non-null,
        // because it is used before any null check.
        Logger3.info("PetalMailImapManager", "enter getMessageFromServerByMessageId ", true);
        if (EmptyUtils.isEmpty(request)) {
            Logger3.info("PetalMailImapManager", "getMessageFromServerByMessageId entityMessage is empty", true);
            callback.onMessageFetchFailed(-4, "MessagingException", "");
            return;
        }
        String messageId = request.getMessageId();
        // uid and recordId both hold the request's received time, so the search below receives
        // that time in either branch.
        Long uid = request.getReceivedTime();
        Long recordId = request.getReceivedTime();
        String folder = request.getFolderName();
        // The search runs under the primary manager's current address, not this instance's account
        // field.
        String accountName = ManagerProvider.getPrimaryManager().getCurrentAddress();
        int requestCode = request.getRequestCode();

        Logger3.info("PetalMailImapManager", "getMessageFromServerByMessageId, folder: " + folder
                + " ,messageId: " + messageId, false);
        MailFolderManager mailFolderManager = null;
        RealImapFolder imapFolder = null;
        try {
            // 通过配置进行邮件的获取
            ImapStoreManager storeManager = (ImapStoreManager) imapStoreManager.getStoreManagers().get(3);
            mailFolderManager =
                    new MailFolderManager(accountName, Folder.READ_ONLY, storeManager);
            imapFolder = mailFolderManager.getFolder(folder);
            // 搜索邮件
            IMAPMessage imapMessage = SearchMailUtils.searchByMessageIdAndTime(accountName, imapFolder,
                    messageId, EmptyUtils.isEmpty(uid) ? recordId.longValue() : uid.longValue());
            Logger3.info("PetalMailImapManager", "getMessageFromServerByMessageId search message end",
                    true);
            if (imapMessage == null) {
                Logger3.info("PetalMailImapManager", "getMessageFromServerByMessageId message is empty"
                        , true);
                callback.onMessageFetchFailed(-4, "MessagingException", folder);
                return;
            }
            // Checked after the search; the callback then gets -4, the same code as "not found".
            if (EmptyUtils.isEmpty(imapFolder.getImapFolder())) {
                Logger3.info("PetalMailImapManager", "getMessageFromServerByMessageId folder is null"
                        , true);
                callback.onMessageFetchFailed(-4,
                        "MessagingException", folder);
                return;
            }
            // Headers are fetched into the message before the build, which reads sender,
            // recipients and times.
            EmailUtils.fetchHeaders(imapMessage, imapFolder.getImapFolder());
            Logger3.info("PetalMailImapManager", "getMessageFromServerByMessageId fetch end message "
                    , true);
            MessageWithAttachment messageWithAttachment = buildMessageWithAttachment(
                    folder, imapMessage, imapFolder.getImapFolder(), request);
            Logger3.info("PetalMailImapManager",
                    "getMessageFromServerByMessageId build PetalEmailMessageDetail success",
                    true);
            callback.onMessageFetched(requestCode, messageWithAttachment);
        } catch (NoSuchProviderException e) {
            // Error codes here: -5 for NoSuchProviderException, -4 for other MessagingException,
            // -6 for anything else, including Error. Each failure is also reported as a
            // maintenance event.
            String errorDesc = "getMessageFromServerByMessageId NoSuchProviderException: "
                    + e.getMessage() + folder + " ";
            Logger3.error("PetalMailImapManager", errorDesc, true);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapGetMailByMessageIdError");
            event.setErrorDesc(errorDesc + messageId);
            ReportManager.getInstance().reportMaintenance(account, event);
            callback.onMessageFetchFailed(-5, "NoSuchProviderException",
                    folder);
        } catch (MessagingException e) {
            String errorDesc = "getMessageFromServerByMessageId MessagingException: "
                    + e.getMessage() + folder + " ";
            Logger3.error("PetalMailImapManager", errorDesc, true);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapGetMailByMessageIdError");
            event.setErrorDesc(errorDesc + messageId);
            ReportManager.getInstance().reportMaintenance(account, event);
            callback.onMessageFetchFailed(-4,
                    "MessagingException", folder);
        } catch (Exception | Error e) {
            String errorDesc = "getMessageFromServerByMessageId other Exception: "
                    + e.getMessage() + folder + " ";
            Logger3.error("PetalMailImapManager", errorDesc, true);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapGetMailByMessageIdError");
            event.setErrorDesc(errorDesc + messageId);
            ReportManager.getInstance().reportMaintenance(account, event);
            callback.onMessageFetchFailed(-6,
                    "Exception", folder);
        } finally {
            // The folder is closed through the same manager that opened it, on success and on
            // every failure.
            if (mailFolderManager != null && imapFolder != null) {
                mailFolderManager.closeFolder(imapFolder);
            }
        }
    }

    /**
     * 给可选择的草稿添加附件
     *
     * @param mimeMessage         MimeMessage邮件对象
     * @param multipart           邮件内容
     * @param entityAttachmentList 附件实体列表
     */
    public final void addAttachmentsToMultipart(MimeMessage mimeMessage,
                                                MimeMultipart multipart,
                                                List<EntityAttachment> entityAttachmentList)
            throws MessagingException,
            UnsupportedEncodingException {
        // Appends one part per usable attachment after the HTML part and sets the multipart as the
        // message content. Entries with no local path or whose file is missing are logged and
        // skipped, so the draft can carry fewer attachments than the list.
        MimeBodyPart attach;
        Logger3.info("PetalMailImapManager",
                "createMimeMessage attachmentList size = " + entityAttachmentList.size(),
                true);
        for (EntityAttachment tmp : entityAttachmentList) {
            if (EmptyUtils.isEmpty(tmp) || EmptyUtils.isEmpty(tmp.getLocalPath())) {
                Logger3.error("PetalMailImapManager",
                        "createMimeMessage attachmentList or locationPath is null",
                        true);
                continue;
            }
            String locationPath = tmp.getLocalPath();
            File file = new File(locationPath);
            // 判断文件是否存在
            if (!file.exists()) {
                Logger3.info("PetalMailImapManager", "createMimeMessage file not exist", true);
                continue;
            }
            attach = new MimeBodyPart();
            // 内嵌图片设置Content-ID
            if (!TextUtils.isEmpty(tmp.getContentId())) {
                String imgCid = tmp.getContentId();
                if (!TextUtils.isEmpty(imgCid)) {
                    // The Content-ID header holds the bare id, while the HTML refers to it with a
                    // "cid:" URL. For example, "cid:img1" is stored as "img1".
                    imgCid = imgCid.replace("cid:", "");
                }
                attach.setContentID(imgCid);
                Logger3.info("PetalMailImapManager", "createMimeMessage add cid item", true);
            }
            FileDataSource src = new FileDataSource(locationPath);
            // FileDataSource reads the file when the message is written, not here, so the file
            // must still exist at append time.
            attach.setDataHandler(new DataHandler(src));
            // encodeText returns ASCII names unchanged and turns other names into an RFC 2047
            // encoded-word, so non-ASCII filenames survive in the header.
            attach.setFileName(MimeUtility.encodeText(tmp.getName()));
            multipart.addBodyPart(attach);
        }
        mimeMessage.setContent(multipart);
    }

    /**
     * 删除当前文件夹的存的映射
     *
     * @param folderName 文件夹名字
     */
    public synchronized void deleteLocalMoreListFromFolder(String folderName) {
        // Only the runner keyed by ALL_MESSAGES and DEFAULT_OPERATED for this account and folder
        // is looked at. When none exists, nothing is deleted.
        if (EmptyUtils.isEmpty(folderName)) {
            Logger3.error("PetalMailImapManager",
                    "deleteLocalMoreListFromFolder currentFolder is null. ", true);
            return;
        }
        String syncRunnerKey = getSyncKey(RefreshConfig.MessageFilter.ALL_MESSAGES, folderName, account,
                RefreshConfig.OperationMode.DEFAULT_OPERATED);
        MailSyncRunner mailSyncRunner = null;
        if (syncRunners.containsKey(syncRunnerKey)) {
            mailSyncRunner = syncRunners.get(syncRunnerKey);
        }
        if (EmptyUtils.isEmpty(mailSyncRunner)) {
            return;
        }
        // 删除垃圾邮件和已删除邮件的邮件记录
        deleteTranAndSpamLocalMoreList(folderName, mailSyncRunner);
    }

    /**
     * 上传草稿到服务器之前，先将本地不存在的原附件下载下来
     *
     * @param mailAddress      邮箱地址
     * @param msgId            草稿在本地数据库中的行id
     * @param oldEntityMessage 邮件内容实体
     */
    public final void downloadAttBeforeUpload(String mailAddress,
                                              long msgId,
                                              MessageWithAttachment oldEntityMessage) {
        // Runs before an upload to fetch original-message attachments whose local files are
        // missing. The draft's attachment rows are matched to the original message's attachments
        // by matchAttachments, and each matched pair is processed in order.
        if (!checkMessageId(oldEntityMessage)) {
            return;
        }
        List<EntityAttachment> draftAttachmentList = attachmentDao.findAllByTmpDraftId(msgId);
        if (draftAttachmentList == null || draftAttachmentList.size() <= 0) {
            Logger3.error("PetalMailImapManager", "downloadAttBeforeUploadDraftMessage no attachments",
                    true);
            return;
        }
        List<EntityAttachment> originEntityAttachmentList = oldEntityMessage.getAttachments();
        if (EmptyUtils.isEmpty(originEntityAttachmentList)) {
            Logger3.error("PetalMailImapManager",
                    "downloadAttBeforeUploadDraftMessage originEntityAttachmentList is null",
                    true);
            return;
        }
        List<EntityAttachment> synchronizedDraftList = new ArrayList<>();
        List<EntityAttachment> synchronizedOriginList = new ArrayList<>();
        // matchAttachments puts entries of the original message into synchronizedDraftList and the
        // matching draft rows into synchronizedOriginList. The next call passes them in that
        // order.
        matchAttachments(originEntityAttachmentList, draftAttachmentList,
                synchronizedDraftList, synchronizedOriginList);
        downloadAttBeforeUploadDraft(mailAddress, msgId, oldEntityMessage, synchronizedDraftList,
                synchronizedOriginList);
    }

    /**
     * Fetches one attachment when its recorded local file no longer exists; nothing happens when
     * the path is empty or the file is still there. The request is built from the original
     * message's UID, Message-ID, received time and folder. downloadAttachment is called directly
     * on the current thread.
     */
    public final void downloadAttItemBeforeUpload(String mailAddress,
                                                  long msgRowId,
                                                  MessageWithAttachment oldEntityMessage,
                                                  List<EntityAttachment> originEntityAttachmentList,
                                                  EntityAttachment oldAttachment,
                                                  int pos) {
        if (EmptyUtils.isEmpty(oldAttachment) || EmptyUtils.isEmpty(oldAttachment.getLocalPath())) {
            Logger3.info("PetalMailImapManager",
                    "downloadAttItemBeforeUploadDraftMessage originAttachment or locationPath is null."
                    , true);
            return;
        }
        String originLocationPath = oldAttachment.getLocalPath();
        File originFile = new File(originLocationPath);
        if (originFile.exists()) {
            Logger3.info("PetalMailImapManager",
                    "downloadAttItemBeforeUploadDraftMessage file exists."
                    , true);
            return;
        }
        // pos is passed as the attachment index of the request; the callback below uses it to find
        // the paired entry.
        DownloadRequest request = new DownloadRequest(oldEntityMessage.getRecord().uid.longValue(),
                oldEntityMessage.getMessageId(), oldEntityMessage.getReceivedTime(), mailAddress,
                oldEntityMessage.getFolderName(), oldAttachment, pos, true);
        downloadAttachment(
                request,
                new AttachmentDownloader.ProgressCallback() {
                    @Override
                    public void onStart() {
                        Logger3.info(
                                "PetalMailImapManager",
                                "downloadAttItemBeforeUploadDraftMessage onDownloadStart",
                                true);
                    }

                    @Override
                    public void onProgress(int percentage, int total) {
                        Logger3.info(
                                "PetalMailImapManager",
                                "downloadAttItemBeforeUploadDraftMessage onDownloading",
                                true);
                    }

                    @Override
                    public void onSuccess(String file) {
                        Logger3.info(
                                "PetalMailImapManager",
                                "downloadAttItemBeforeUploadDraftMessage onSuccess: " + file,
                                false);
                        // First updates the attachment that was downloaded, keeping its own
                        // message id.
                        updateOriginAttachment(oldAttachment, oldAttachment.getMessageId(), file);
                        int length = originEntityAttachmentList.size();
                        // The paired entry is updated only for a positive row id and an index
                        // inside the list. With a list of 2, pos 2 or -1 is skipped.
                        if (msgRowId <= 0 || pos >= length || pos < 0) {
                            Logger3.info(
                                    "PetalMailImapManager",
                                    "downloadAttItemBeforeUploadDraftMessage "
                                            + "don't update draftAttachment",
                                    true);
                            return;
                        }
                        updateDraftAttachment(originEntityAttachmentList.get(pos), file);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger3.error("PetalMailImapManager",
                                "downloadAttItemBeforeUploadDraftMessage onFaild: " + msg
                                , true);
                        // On failure, whatever now exists at the original path is deleted, so no
                        // partial file is left that would count as present on the next attempt.
                        if (originFile.exists()) {
                            boolean deleteSuccess = originFile.delete();
                            Logger3.error("PetalMailImapManager",
                                    "downloadAttItemBeforeUploadDraftMessage onFaild delete: "
                                            + deleteSuccess, true);
                        }
                    }
                });
    }

    public final void downloadAttBeforeUploadDraft(String mailAddress,
                                                   long msgId,
                                                   MessageWithAttachment oldEntityMessage,
                                                   List<EntityAttachment> draftAttachmentList,
                                                   List<EntityAttachment> originAttachmentList) {
        // The index i is used both here and, as pos, in the other list. matchAttachments adds one
        // entry to each list per match, so the same index names the two sides of one pair.
        for (int i = 0; i < draftAttachmentList.size(); i++) {
            EntityAttachment oldAttachment = draftAttachmentList.get(i);
            if (EmptyUtils.isEmpty(oldAttachment)) {
                Logger3.error("PetalMailImapManager",
                        "downloadAttBeforeUploadDraftMessage oldAttachment is null"
                        , true);
                continue;
            }
            // Entries without a local path are skipped before the per-item call, which would also
            // return early for them.
            if (oldAttachment.getLocalPath() == null) {
                Logger3.error("PetalMailImapManager",
                        "downloadAttBeforeUploadDraftMessage oldAttachment locationPath is null"
                        , true);
                continue;
            }
            downloadAttItemBeforeUpload(mailAddress, msgId, oldEntityMessage,
                    originAttachmentList, oldAttachment, i);
        }
    }

    /**
     * Uploads the draft and always cleans up. Exceptions become error -16 through reportError,
     * which also releases the store. The finally closes the Drafts folder returned by
     * uploadDraftToFolder and removes the Message-ID from the draft filter, even after a failure.
     * messageId stays "" when the entity is null.
     */
    public final synchronized void executeUploadDraftMessageToServer(String mailAddress,
                                                                     long msgRowlId,
                                                                     MessageWithAttachment entityMessage,
                                                                     DraftSyncCallback callback) {
        String messageId = "";
        if (entityMessage != null) {
            messageId = entityMessage.getMessageId();
            Logger3.info("PetalMailImapManager",
                    "executeUploadDraftMessageToServer msgRowlId : " + msgRowlId + ", msgId : "
                            + messageId, false);
        }
        RealImapFolder cloudImapFolder = null;
        try {
            cloudImapFolder = uploadDraftToFolder(mailAddress,
                    msgRowlId, entityMessage, callback);
        } catch (MessagingException e) {
            reportError(callback, -16,
                    "executeUploadDraftMessageToServer " + "MessagingException : " + e.getMessage(), false);
        } catch (IOException e) {
            reportError(callback, -16,
                    "executeUploadDraftMessageToServer IOException : " + e.getMessage(), false);
        } catch (Exception e) {
            reportError(callback, -16,
                    "executeUploadDraftMessageToServer Exception : " + e.getMessage(), false);
        } finally {
            MailFolderManager manager = new MailFolderManager(mailAddress);
            if (cloudImapFolder != null) {
                manager.closeFolder(cloudImapFolder);
            }
            EmailUtils.removeDraftFilterMessageId(messageId);
        }
    }

    /**
     * Without network this returns silently and the callback is not invoked. Only SAVE_SUCCESS and
     * ABANDON_SUCCESS do anything; every other status is ignored.
     */
    public void syncDraftMessageStatusToServer(String mailAddress,
                                               long msgRowId,
                                               OperationStatus operationStatus,
                                               MessageWithAttachment entityMessage,
                                               DraftSyncCallback callback) {
        Logger3.info("PetalMailImapManager", "syncDraftMessageStatusToServer msgRowId : "
                + msgRowId, true);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        switch (operationStatus) {
            case SAVE_SUCCESS:
                uploadDraftMessageToServer(mailAddress, msgRowId, entityMessage, callback);
                break;
            case ABANDON_SUCCESS:
                // A null entity means there is no server copy to abandon, so nothing is sent and
                // no callback is made.
                if (entityMessage == null) {
                    Logger3.info("PetalMailImapManager",
                            "syncDraftMessageStatusToServer don't need sync to sever", true);
                    return;
                }
                abandonDraftMessageFromServer(mailAddress, entityMessage, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run on the calling thread. When there is nothing to delete, they report success
     * there. Only a Drafts message with a Message-ID goes on to the server work, which runs on
     * taskExecutor.
     */
    public final void abandonDraftMessageFromServer(String mailAddress,
                                                    MessageWithAttachment originEntityMessage,
                                                    DraftSyncCallback callback) {
        Logger3.info("PetalMailImapManager", "abandonDraftMessageFromServer", true);
        if (!checkAbandonDraftPrecondition(originEntityMessage, callback)) {
            return;
        }
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                abandonDraftFromServer(mailAddress, originEntityMessage, callback);
            }
        });
    }

    /**
     * A null UID or received time becomes -1. The call needs at least one usable key: a non-empty
     * Message-ID, a positive UID or a positive time. For example, "" with UID null and time 0
     * returns at once. The server message is found across folders and deleted from its own folder.
     */
    public final void deleteDraftMessage(String messageId, Long uid, Long receivedTime, String folderName)
            throws MessagingException {
        long uidValue = uid == null ? -1L : uid.longValue();
        long receivedTimeValue = receivedTime != null ? receivedTime.longValue() : -1L;
        if (TextUtils.isEmpty(messageId) && uidValue <= 0L && receivedTimeValue <= 0L) {
            Logger3.error("PetalMailImapManager", "deleteDraftMessage failed because param is error", true);
            return;
        }
        IMAPMessage imapMessage = SearchMailUtils.searchMessage(messageId, uidValue,
                receivedTimeValue, folderName, account);
        if (imapMessage == null) {
            Logger3.error("PetalMailImapManager", "deleteDraftMessage search failed", true);
            return;
        }
        deleteDraftMessageFromFolder(imapMessage, imapMessage.getFolder());
    }

    /**
     * Removes local rows listed in the runner's missing-message map, which holds row ids and the
     * folder each message belongs to. Rows in excluded folders and rows with an empty folder are
     * kept. The whole map is cleared at the end, including the skipped entries.
     */
    public final void deleteTranAndSpamLocalMoreList(String folderName, MailSyncRunner mailSyncRunner) {
        ConcurrentHashMap<Long, String> moreListMap = mailSyncRunner.getMissingMessageMap();
        if (EmptyUtils.isEmpty(moreListMap)) {
            return;
        }
        List<String> excludedFolders = ManagerProvider.getSecondaryManager()
                .getActionTaskManager(account).getSyncFilterMessageIds();
        for (Map.Entry<Long, String> entry : moreListMap.entrySet()) {
            String messageFolder = entry.getValue();
            Long rowId = entry.getKey();
            if (rowId != null && !EmptyUtils.isEmpty(messageFolder) && !excludedFolders.contains(messageFolder)) {
                // The row is read before it is removed, so its received time is still available
                // for deleting the sync record afterwards.
                Message2 entityMessage = entityMessageDao.getMessageById(rowId.longValue());
                int deleteCount = entityMessageDao.removeMessage(rowId.longValue(), folderName,
                        messageFolder);
                Logger3.info("PetalMailImapManager", "deleteTranAndSpamLocalMoreList rowId " + rowId + " "
                        + folderName + " " + deleteCount, true);
                deleteEntityRecordMoreListFromFolder(messageFolder, entityMessage);
            }
        }
        mailSyncRunner.clearMissingMessageMap();
    }

    /**
     * 从本地获取账号下收件箱的未读邮件条数
     */
    public void getUnReadMsgCountFromLocal(String account, UnReadCountCallback callback) {
        // Reports the INBOX unread count from this instance's draft store, whatever account is
        // passed. The account parameter only picks the cached account info and the empty check.
        // When that info is missing, no callback is made. Unsigned terms, an empty account or any
        // exception report 0.
        Logger3.info("PetalMailImapManager", "enter getUnReadMsgCountFromLocal", true);
        if (callback == null) {
            return;
        }
        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(account);
        if (EmptyUtils.isEmpty(accountSp)) {
            Logger3.error("PetalMailImapManager", "accountSp is null.", true);
            return;
        }
        if (!accountSp.isTermsSigned()) {
            Logger3.info("PetalMailImapManager",
                    "getUnReadMsgCountFromLocal failed need agree agreement first...", true);
            callback.onUnReadCount(0);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            callback.onUnReadCount(0);
            return;
        }
        try {
            Folder2 folderStats = this.mailFolderDao.getFolder("INBOX");
            int unReadCount = 0;
            if (folderStats != null) {
                // A missing INBOX row leaves the count at 0.
                unReadCount = folderStats.unreadCount.intValue();
            }
            callback.onUnReadCount(unReadCount);
        } catch (Exception e) {
            callback.onUnReadCount(0);
        }
    }

    /**
     * 删除当前文件夹的映射
     *
     * @param folderName  文件夹名字
     * @param entityMessage 邮件实体
     */
    public final void deleteEntityRecordMoreListFromFolder(String folderName,
                                                           Message2 entityMessage) {
        if (EmptyUtils.isEmpty(entityMessage)) {
            Logger3.error("PetalMailImapManager",
                    "deleteEntityRecordMoreListFromFolder entityMessage = null ", true);
            return;
        }
        // 跟文件夹相关
        List<EntityFolderMessage> entityFolderMessageList = ManagerProvider.getSecondaryManager()
                .getAccountDbManager(account)
                .getSyncStore().getEntityFolderMessages(folderName);
        // The sync record is removed only when the folder has at least two folder-message entries;
        // with none or one it is kept.
        if (EmptyUtils.isEmpty(entityFolderMessageList) || entityFolderMessageList.size() <= 1) {
            return;
        }
        long receivedTime = entityMessage.getReceivedTimestamp();
        // 删除同步记录
        this.syncRecordDao.removeTask(folderName, receivedTime);
    }

    // Request_Sync
    public void requestServerMessages(List<RefreshConfig> refreshConfigs,
                                      String folderName,
                                      SyncCallback callback) {
        // Queues one FetchMailPrioritizedRunnable per config on syncExecutor; the sync itself runs
        // later on that executor. Null configs are skipped. The network check is repeated for each
        // config.
        for (RefreshConfig refreshConfig : refreshConfigs) {
            if (refreshConfig == null || !NetworkUtils.isNetworkAvailable(context)) {
                continue;
            }
            String folder = refreshConfig.getTitle();
            // A missing operation mode is set to DEFAULT_OPERATED before queueing, so the sync key
            // and page size use that mode.
            if (refreshConfig.getOperationMode() == null) {
                refreshConfig.setOperationMode(RefreshConfig.OperationMode.DEFAULT_OPERATED);
            }
            FetchMailPrioritizedRunnable taskNext = new FetchMailPrioritizedRunnable(
                folder,
                    folderName,
                    refreshConfig.getOperationMode());
            taskNext.setCallback(new FetchMailPrioritizedRunnable.RunCallback() {
                @Override
                public void run() {
                    try {
                        Logger3.info("PetalMailImapManager",
                                "requestServerMessages syncMessagesFromServer start for " + folder, true);
                        syncMessagesFromServer(refreshConfig, callback);
                        Logger3.info("PetalMailImapManager",
                                "requestServerMessages syncMessagesFromServer completed for " + folder,
                                true);
                    } catch (Exception e) {
                        Logger3.error("PetalMailImapManager",
                                "syncMessagesFromServer Exception： " + e.getMessage(), true);
                    }
                }
            });
            syncExecutor.execute(taskNext);
            Logger3.info("PetalMailImapManager", "requestServerMessages syncMessagesFromServer execute "
                    + folder, true);
        }
    }

    /**
     * Compares each draft item with every original item, so the cost is n times m. A pair matches
     * when progress (null counts as 0.0), status and name are equal; two null names also match. A
     * draft item equal to two originals adds two pairs. The output lists always grow together, one
     * entry each per match.
     */
    public final void matchAttachments(List<EntityAttachment> originEntityAttachmentList,
                                       List<EntityAttachment> draftAttachmentList,
                                       List<EntityAttachment> synchronizedDraftList,
                                       List<EntityAttachment> synchronizedOriginList) {
        for (EntityAttachment tmpItem : draftAttachmentList) {
            float progressItem = 0.0F;
            if (tmpItem.getProgress() != null) {
                progressItem = tmpItem.getProgress();
            }
            int statusItem = tmpItem.getStatus();
            // 对比文件名称
            String attachNameItem = tmpItem.getName();
            for (EntityAttachment entityAttachment : originEntityAttachmentList) {
                float progress = 0.0F;
                if (entityAttachment.getProgress() != null) {
                    progress = entityAttachment.getProgress();
                }
                int status = entityAttachment.getStatus();
                String attachName = entityAttachment.getName();
                if (progressItem == progress && statusItem == status
                        && TextUtils.equals(attachNameItem, attachName)) {
                    synchronizedDraftList.add(entityAttachment);
                    synchronizedOriginList.add(tmpItem);
                }
            }
        }
    }

    /**
     * Queues each config through startSyncMessagesFromServer on folderExecutor. Unlike
     * requestServerMessages, it does not fill in a missing operation mode here.
     */
    public void fetchServerMailByAlarmTask(List<RefreshConfig> emailRequestEntities,
                                           SyncCallback callback) {
        if (EmptyUtils.isEmpty(emailRequestEntities)) {
            Logger3.error("PetalMailImapManager",
                    "fetchServerMailByAlarmTask emailRequestEntities is null. ",
                    true);
            return;
        }
        Logger3.info("PetalMailImapManager",
                "fetchServerMailByAlarmTask emailRequestEntities size: "
                        + emailRequestEntities.size(), true);
        for (RefreshConfig refreshConfig : emailRequestEntities) {
            if (refreshConfig == null || !NetworkUtils.isNetworkAvailable(context)) {
                continue;
            }
            String folder = refreshConfig.getTitle();
            Logger3.info("PetalMailImapManager",
                    "fetchServerMailByAlarmTask currFolder: " + folder, true);
            startSyncMessagesFromServer(folder, refreshConfig, callback);
        }
    }

    /**
     * Removes the runner for this exact filter, folder, account and mode, then closes its worker's
     * folders. All four arguments must be present; otherwise it only logs. An absent key does
     * nothing.
     */
    public final void freeSync(RefreshConfig.MessageFilter scopeType, String folderName,
                               String mAccount,
                               RefreshConfig.OperationMode operationType) {
        if (EmptyUtils.isEmpty(scopeType)) {
            Logger3.error("PetalMailImapManager", "freeSync scopeType is null.", true);
            return;
        }
        if (EmptyUtils.isEmpty(folderName)) {
            Logger3.error("PetalMailImapManager", "freeSync currentFolder is null.",
                    true);
            return;
        }
        if (EmptyUtils.isEmpty(mAccount)) {
            Logger3.error("PetalMailImapManager", "freeSync mAccount is null.", true);
            return;
        }
        if (EmptyUtils.isEmpty(operationType)) {
            Logger3.error("PetalMailImapManager", "freeSync operationType is null.",
                    true);
            return;
        }
        String syncRunnerKey = getSyncKey(scopeType, folderName, mAccount,
                operationType);
        MailSyncRunner mailSyncRunner = null;
        if (syncRunners.containsKey(syncRunnerKey)) {
            mailSyncRunner = syncRunners.get(syncRunnerKey);
            syncRunners.remove(syncRunnerKey);
            Logger3.info("PetalMailImapManager",
                    "freeSync remove.", true);
        }
        if (mailSyncRunner != null) {
            MailFolderManager mailFolderManager = mailSyncRunner.currentWorker;
            if (mailFolderManager != null) {
                mailFolderManager.closeAllFolders();
                Logger3.info("PetalMailImapManager",
                        "freeSync free folder.", true);
            }
        }
    }

    /**
     * Runs one sync with the runner and always clears its running flag in finally. Without that,
     * every later request for this key would be answered with onSyncRunning. On any exception the
     * worker's folders are closed and the callback gets -1.
     */
    public final void syncRunnerSyncMessages(RefreshConfig refreshConfig, MailSyncRunner mailSyncRunner, SyncCallback callback) {
        String folder = refreshConfig.getTitle();
        try {
            mailSyncRunner.synMessageSub(refreshConfig, callback);
        } catch (MessagingException e) {
            if (mailSyncRunner.currentWorker != null) {
                mailSyncRunner.currentWorker.closeAllFolders();
            }
            String errorDesc = "SyncRunner syncMessagesFromServer abnormal with MessagingException, "
                    + e.getMessage() + " " + folder;
            Logger3.error("PetalMailImapManager", errorDesc, true);
            dealRequestFailed(callback, -1,
                    errorDesc, folder);
        } catch (Exception e) {
            if (mailSyncRunner.currentWorker != null) {
                mailSyncRunner.currentWorker.closeAllFolders();
            }
            String errorDesc = "SyncRunner syncMessagesFromServer abnormal with unknown exception, "
                    + e.getMessage() + " " + folder;
            Logger3.error("PetalMailImapManager", errorDesc, true);
            dealRequestFailed(callback, -1,
                    errorDesc, folder);
        } finally {
            mailSyncRunner.setRunning(false);
            Logger3.info("PetalMailImapManager",
                    "SyncRunner setRunning false ,folder: " + folder, true);
        }
    }

    /**
     * Runs a folder sync on the calling thread. It stops early when the config or the account info
     * is missing. Default and hand syncs are capped at 15 messages per page. The runner for the
     * key is found or created, and the sync duration is reported as a maintenance event.
     */
    public void syncMessagesFromServer(RefreshConfig refreshConfig, SyncCallback callback) {
        Logger3.info("PetalMailImapManager", "SyncRunner syncMessagesFromServer start", true);
        if (EmptyUtils.isEmpty(refreshConfig)) {
            Logger3.error("PetalMailImapManager",
                    "syncMessagesFromServer mailRequestEntity is null. ", true);
            return;
        }
        if (ManagerProvider.getPrimaryManager().getAccountInfoByAddress(account) == null) {
            Logger3.error("PetalMailImapManager",
                    "syncMessagesFromServer end, account sp is null. ", true);
            return;
        }
        if (refreshConfig.getOperationMode() == RefreshConfig.OperationMode.DEFAULT_OPERATED
                || refreshConfig.getOperationMode() == RefreshConfig.OperationMode.HAND_OPERATED) {
            Logger3.info("PetalMailImapManager",
                    "syncMessagesFromServer setLimitCount default sync count. ", true);
            refreshConfig.setPageSize(15);
        }
        Logger3.info("PetalMailImapManager", "SyncRunner requestType "
                        + refreshConfig.getRefreshType() + ",folderName " + refreshConfig.getTitle()
                        + ",operationType " + refreshConfig.getOperationMode() + ",count "
                        + refreshConfig.getPageSize()
                , true);
        long card = System.currentTimeMillis();
        String folderName = refreshConfig.getTitle();
        String syncRunnerKey = getSyncKey(refreshConfig.getMessageFilter(), folderName, account,
                refreshConfig.getOperationMode());
        MailSyncRunner mailSyncRunner = null;
        if (syncRunners.containsKey(syncRunnerKey)) {
            mailSyncRunner = syncRunners.get(syncRunnerKey);
            Logger3.info("PetalMailImapManager", "syncMessagesFromServer containsKey folder: "
                    + folderName, true);
        } else {
            mailSyncRunner = new MailSyncRunner(folderName, account);
            // putIfAbsent makes two threads that both missed the key share one runner; the loser
            // takes the winner's instance.
            MailSyncRunner existingRunner = syncRunners.putIfAbsent(syncRunnerKey, mailSyncRunner);
            if (existingRunner != null) {
                mailSyncRunner = existingRunner;
            }
            Logger3.info("PetalMailImapManager", "syncMessagesFromServer new folder: "
                    + folderName, true);
        }
        // The running check and set happen under the runner's monitor. Of two requests for the
        // same key, only one gets through; the other is answered with onSyncRunning.
        synchronized (mailSyncRunner) {
            if (mailSyncRunner.isRunning()) {
                Logger3.info("PetalMailImapManager", "syncMessagesFromServer is running "
                        + folderName, true);
                dealRequestRunning(callback, "syncMessagesFromServer is running.", folderName);
                return;
            }
            mailSyncRunner.setRunning(true);
        }
        syncRunnerSyncMessages(refreshConfig, mailSyncRunner, callback);
        long cost = System.currentTimeMillis() - card;
        String costTime = String.valueOf(cost);
        Logger3.info("PetalMailImapManager",
                "SyncRunner syncMessagesFromServer completed " + "and cost time is " + costTime
                        + "ms " + folderName, false);
        AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapGetMailListTime");
        event.setActionCost(costTime);
        ReportManager.getInstance().reportMaintenance(account, event);
    }

    /**
     * Appends the draft to the server folder and writes the resulting Message-ID and UID into
     * message2. DRAFT and SEEN are set on the local message so the append stores them with it. On
     * failure the entity's old Message-ID is restored and the UID is set to -1.
     */
    public final void appendDraftToFolder(RealImapFolder imapFolder,
                                          Message2 message2,
                                          MessageWithAttachment entityMessage,
                                          MimeMessage mimeMessage)
            throws MessagingException {
        mimeMessage.setFlag(Flags.Flag.DRAFT, true);
        mimeMessage.setFlag(Flags.Flag.SEEN, true);
        imapFolder.getImapFolder().addMessageCountListener(createMessageCountListener());
        imapFolder.getImapFolder().addMessageChangedListener(createMessageChangedListener());
        Message[] msgs = {mimeMessage};
        Logger3.info("PetalMailImapManager", "executeUploadDraftMessageToServer start messageid : "
                + mimeMessage.getMessageID(), false);
        try {
            // UIDNEXT is read before the append and taken as the new message's UID. When the
            // server reports it as unknown (-1 or 0), the search below finds the real UID.
            message2.uid = imapFolder.getImapFolder().getUIDNext();
            imapFolder.getImapFolder().appendMessages(msgs);
            // Read after the append, once writing the message has set its Message-ID header.
            message2.messageId = mimeMessage.getMessageID();
            // 关闭重开处理
            imapFolder.release();
            imapFolder.open(account, Folder.READ_ONLY);
            // 在草稿箱中查找服务端的UID
            if (message2.uid <= 0) {
                // Searches today's date by the current time, since the draft was just appended.
                IMAPMessage imapMessage = getMessageByMsgId(imapFolder.getImapFolder(),
                        System.currentTimeMillis(), mimeMessage.getMessageID());
                if (imapMessage != null) {
                    long uid = imapFolder.getImapFolder().getUID(imapMessage);
                    message2.uid = uid;
                }
            }
        } catch (MessagingException e1) {
            Logger3.info("PetalMailImapManager",
                    "executeUploadDraftMessageToServer appendMessages MessagingException : "
                            + e1.getMessage(),
                    true);
            if (entityMessage != null) {
                message2.messageId = entityMessage.getMessageId();
            }
            message2.uid = -1L;
        }
    }

    /**
     * Logs, forwards the error to a non-null callback, then releases this thread's store. It must
     * therefore run on the thread that got the store.
     */
    public final void reportError(DraftSyncCallback callback, int code, String msg, boolean needDailyReport) {
        Logger3.error("PetalMailImapManager",
                "errorCode: " + code + " ,errorMessage: " + msg, true);
        if (callback != null) {
            callback.onError(code, msg, needDailyReport);
        }
        releaseImapStore();
    }

    /**
     * The code argument is not forwarded; onSuccess always receives 0. The store for the current
     * thread is released afterwards.
     */
    public final void reportSuccess(DraftSyncCallback callback, int code, List<Message2> messages, boolean needDailyReport) {
        if (callback != null) {
            callback.onSuccess(0, messages, needDailyReport);
        }
        releaseImapStore();
    }

    // 错误机制抽象
    public final void reportDownloadFailure(AttachmentDownloader.ProgressCallback callback, int errorCode,
                                            String errorMessage) {
        // Releases the store even when no callback was given.
        if (null != callback) {
            callback.onError(errorCode, errorMessage);
        }
        releaseImapStore();
    }

    /**
     * With a null callback the failure is only logged.
     */
    public final void dealRequestFailed(SyncCallback callback, int errorCode, String errorMsg,
                                        String folder) {
        String errorInfo = "dealRequestServerMailMessagesFailed errorCode : "
                + errorCode + ", errorMsg" + errorMsg + ", folderName : " + folder;
        if (callback == null) {
            Logger3.info("PetalMailImapManager", errorInfo, true);
            return;
        }
        callback.onSyncFailed(errorCode, errorMsg, folder);
        Logger3.info("PetalMailImapManager",
                "dealRequestServerMailMessagesFailed callback " + errorInfo,
                true);
    }

    /**
     * With a null callback only the message is logged; otherwise onSyncRunning gets the message
     * and folder.
     */
    public final void dealRequestRunning(SyncCallback callback, String errorMsg, String folder) {
        if (callback == null) {
            Logger3.info("PetalMailImapManager", errorMsg, true);
            return;
        }
        callback.onSyncRunning(errorMsg, folder);
        Logger3.info("PetalMailImapManager", "dealRequestServerMailMessagesRunning callback "
                + errorMsg, true);
    }

    /**
     * 从inner中拷贝文件到下载目录，成功之后将附件路径设为下载目录中的路径
     *
     * @param attachment 附件
     */
    public final boolean copyAttachmentFromInnerToDownload(EntityAttachment attachment) {
        // Copies an attachment from internal storage into the download directory under a name not
        // already taken there. On success it points the attachment at the new file, updates its
        // digest, deletes the internal copy and saves the result. It returns false when the
        // attachment is null, the file is missing, the digest step fails, no name can be made or
        // the copy fails.
        Logger3.info("PetalMailImapManager", "CopyAttachmentFromInnerToDownLoad start", true);
        if (attachment == null) {
            return false;
        }
        String locationPath = attachment.getLocalPath();
        File innerFile = new File(locationPath);
        if (!innerFile.exists()) {
            Logger3.error("PetalMailImapManager",
                    "CopyAttachmentFromInnerToDownLoad inner file is not exists", true);
            return false;
        }
        // The result of FileUtil.writeStringToFile with the stored digest decides whether to go
        // on; false deletes the internal file and returns false.
        boolean invalidSha256 = FileUtil.writeStringToFile(innerFile, attachment.getSha256());
        if (!invalidSha256) {
            Logger3.error("PetalMailImapManager",
                    "CopyAttachmentFromInnerToDownLoad inner file getSha256 not match", true);
            try {
                FileUtil.deleteFile(innerFile);
            } catch (Exception e) {
                Logger3.error("PetalMailImapManager",
                        "CopyAttachmentFromInnerToDownLoad delete innerFile " + "fail invalidSha256",
                        true);
            }
            return false;
        }
        String fileName = attachment.getName();
        String preFileName = AttachmentDownloader.downloadDir + File.separator;
        // The name is checked against files already in the download directory, so an existing file
        // is not overwritten.
        fileName = FileUtil.getNonDuplicateName(fileName, preFileName);
        if (EmptyUtils.isEmpty(fileName)) {
            Logger3.info("PetalMailImapManager",
                    "CopyAttachmentFromInnerToDownLoad fileName is empty", true);
            return false;
        }
        String downloadPath = preFileName + fileName;
        boolean result = FileUtil.copyFileByPath(locationPath, downloadPath);
        if (result) {
            Logger3.info("PetalMailImapManager",
                    "CopyAttachmentFromInnerToDownLoad end is true", true);
            // The digest is recomputed from the copied file before the internal copy is deleted.
            attachment.setDownloaded(true);
            attachment.setLocalPath(downloadPath);
            attachment.setSha256(FileHelper.getFileDigest(new File(downloadPath)));
            try {
                FileUtil.deleteFile(innerFile);
            } catch (Exception e) {
                Logger3.error("PetalMailImapManager",
                        "CopyAttachmentFromInnerToDownLoad " + "delete innerFile fail",
                        true);
            }
            // A handler with a null message is created only to persist the updated attachment.
            AttachmentDownloader messageAttachmentHandler = new AttachmentDownloader(null, account);
            messageAttachmentHandler.saveDownloadResult(attachment);
            return true;
        }
        Logger3.info("PetalMailImapManager",
                "CopyAttachmentFromInnerToDownLoad end is fail", true);
        return false;
    }

    /**
     * True only for a non-null entity with a non-empty Message-ID; each failure case logs its own
     * reason.
     */
    public final boolean checkMessageId(MessageWithAttachment oldEntityMessage) {
        String errorLog;
        if (oldEntityMessage == null) {
            errorLog = "downloadAttBeforeUploadDraftMessage oldEntityMessage is null";
        } else if (EmptyUtils.isEmpty(oldEntityMessage.getMessageId())) {
            errorLog = "downloadAttBeforeUploadDraftMessage messageId is null";
        } else {
            return true;
        }
        Logger3.error("PetalMailImapManager", errorLog, true);
        return false;
    }

    /**
     * Returns true only for a Drafts message with a Message-ID. In every other case it reports
     * success to the callback (which also releases the current thread's store) and returns false,
     * because there is nothing to delete on the server.
     */
    public final boolean checkAbandonDraftPrecondition(MessageWithAttachment originEntityMessage,
                                                       DraftSyncCallback callback) {
        String logInfo;
        if (originEntityMessage == null) {
            reportSuccess(callback, 0, null, false);
            logInfo = "abandonDraftMessageFromServer originEntityMessage is null";
        } else if (!"Drafts".equals(originEntityMessage.getFolderName())) {
            reportSuccess(callback, 0, null, false);
            logInfo = "abandonDraftMessageFromServer don't delete other folder message";
        } else if (TextUtils.isEmpty(originEntityMessage.getMessageId())) {
            reportSuccess(callback, 0, null, false);
            logInfo = "abandonDraftMessageFromServer messageId is null";
        } else {
            return true;
        }
        Logger3.info("PetalMailImapManager", logInfo, true);
        return false;
    }

    /**
     * The stored row is tried first and copied from its location. Only when it is not in internal
     * storage is the requested attachment's own location tried. False sends the caller to the
     * server.
     */
    public final boolean downloadAttachmentByStorage(DownloadRequest entityMessageParams,
                                                     AttachmentDownloader.ProgressCallback
                                                     progressCallback, EntityAttachment detailAttachment,
                                                     EntityAttachment entityAttachment) {
        if (isDownLoadInnerStorage(entityAttachment)) {
            return downloadAttachmentFromDownloadDir(entityMessageParams, progressCallback,
                    detailAttachment, entityAttachment);
        } else if (isDownLoadInnerStorage(detailAttachment)) {
            return downloadAttachmentFromInnerStorage(entityMessageParams,
                    progressCallback, detailAttachment, entityAttachment);
        }
        return false;
    }

    /**
     * Deletes every Drafts message whose Message-ID contains the original's ID. Missing parts
     * report -17. The folder is reopened read-write so flags can change. True means messages were
     * flagged and the folder closed. No match still reports success but returns false.
     */
    public final boolean abandonDraftOnServer(RealImapFolder cloudImapFolder,
                                              String mailAddress,
                                              MessageWithAttachment originEntityMessage,
                                              DraftSyncCallback callback)
            throws MessagingException {
        if (EmptyUtils.isEmpty(cloudImapFolder)) {
            reportError(callback, -17,
                    "abandonDraftMessageFromServer realImapFolder is null", false);
            return false;
        }
        if (TextUtils.isEmpty(mailAddress)) {
            reportError(callback, -17,
                    "abandonDraftMessageFromServer mailAddress is null", false);
            return false;
        }
        IMAPFolder imapFolder = cloudImapFolder.getImapFolder();
        if (imapFolder == null) {
            reportError(callback, -17,
                    "abandonDraftMessageFromServer imapFolder is null", false);
            return false;
        }
        if (imapFolder.isOpen()) {
            Logger3.error("PetalMailImapManager",
                    "uploadDraftMessageToServer need close and reopen", true);
            imapFolder.close();
        }
        imapFolder.open(Folder.READ_WRITE);
        Logger3.info("PetalMailImapManager", "abandonDraftMessageFromServer originMessageId is "
                + originEntityMessage.getMessageId(), false);
        SearchTerm searchTerm = createMessageIdSearchTerm(originEntityMessage.getMessageId());
        // The custom SearchTerm cannot be sent as an IMAP search, so each message's ID is matched
        // on the client.
        Message[] messages = imapFolder.search(searchTerm);
        if (messages != null && messages.length > 0) {
            for (Message message : messages) {
                message.setFlag(Flags.Flag.DELETED, true);
            }
            // Closed before reportSuccess, which releases the store (and would close the folder
            // without the expunge).
            if (imapFolder.isOpen()) {
                imapFolder.close();
            }
            reportSuccess(callback, 0, null, false);
            Logger3.info("PetalMailImapManager", "abandonDraftMessageFromServer search success. "                    , true);
            return true;
        }
        Logger3.info("PetalMailImapManager", "abandonDraftMessageFromServer search failed. ", true);
        // Success is reported even when nothing was found, so the caller's abandon flow ends
        // normally.
        reportSuccess(callback, 0, null, false);
        return false;
    }

    /**
     * Returns null for a null or empty list, which callers read as "add no header". Each entry is
     * split into address and display name. An empty address becomes "". If the two-argument
     * constructor fails, only the address is used, and an invalid address then throws
     * AddressException to the caller.
     */
    public final InternetAddress[] toInternetAddresses(List<String> addresses) throws
            AddressException {
        if (addresses != null && addresses.size() > 0) {
            InternetAddress[] addressArray = new InternetAddress[addresses.size()];
            for (int i = 0; i < addresses.size(); i++) {
                String mailAddress = AddressNickUtils.getAddress2(addresses.get(i));
                if (TextUtils.isEmpty(mailAddress)) {
                    mailAddress = "";
                }
                String nickName = AddressNickUtils.getNickOf(addresses.get(i));
                try {
                    addressArray[i] = new InternetAddress(mailAddress, nickName);
                } catch (Exception e) {
                    addressArray[i] = new InternetAddress(mailAddress);
                }
            }
            return addressArray;
        }
        return null;
    }

    public final String getSyncKey(RefreshConfig.MessageFilter scopeType, String folderName, String mailAddress,
                                   RefreshConfig.OperationMode operationType) {
        if (operationType == null) {
            Logger3.info("PetalMailImapManager", "getSyncKey operationType is null. ", true);
            operationType = RefreshConfig.OperationMode.DEFAULT_OPERATED;
        }
        String syncKey = mailAddress + folderName + operationType;
        if (scopeType == RefreshConfig.MessageFilter.ONLY_ASSIGNED) {
            syncKey = syncKey + "Push";
        }
        if (scopeType == RefreshConfig.MessageFilter.ONLY_NEWEST_MESSAGES) {
            syncKey = syncKey + "NewestMessages";
        }
        return syncKey;
    }

    /**
     * Order of steps: get Drafts, delete the old server draft when the original was in Drafts,
     * load the local row, build the MIME message, append it, update local rows, report success. It
     * returns the Drafts folder (or null when the address is empty) so the caller can close it.
     */
    public final synchronized RealImapFolder uploadDraftToFolder(String mailAddress, long msgRowlId,
                                                                 MessageWithAttachment entityMessage,
                                                                 DraftSyncCallback callback)
            throws MessagingException, IOException, Exception {
        if (TextUtils.isEmpty(mailAddress)) {
            Logger3.error("PetalMailImapManager",
                    "executeUploadDraftMessageToServer mailAddress is null and return", true);
            reportError(callback, -16,
                    "executeUploadDraftMessageToServer " + "mailAddress is null and return",
                    false);
            return null;
        }
        long card = System.currentTimeMillis();
        RealImapFolder cloudImapFolder = new MailFolderManager(mailAddress)
                .getFolder("Drafts");
        // 先删除服务端的旧草稿
        if (entityMessage != null && "Drafts".equals(entityMessage.getFolderName())) {
            deleteDraftMessage(entityMessage.getMessageId(), entityMessage.getRecord().uid,
                    entityMessage.getReceivedTime(), entityMessage.getFolderName());
        }
        Message2 message2 = entityMessageDao.getMessageById(msgRowlId);
        if (message2 == null) {
            Logger3.error("PetalMailImapManager",
                    "executeUploadDraftMessageToServer draft EntityMessage is null", true);
            reportError(callback, -16,
                    "executeUploadDraftMessageToServer " + "draft EntityMessage is null",
                    false);
            return cloudImapFolder;
        }
        message2.syncing = true;
        MimeMessage mimeMessage = createMimeMessage(message2, mailAddress);
        if (mimeMessage == null) {
            Logger3.error("PetalMailImapManager",
                    "executeUploadDraftMessageToServer draft message is null", true);
            reportError(callback, -16,
                    "executeUploadDraftMessageToServer " + "draft message is null",
                    false);
            return cloudImapFolder;
        }
        appendDraftToFolder(cloudImapFolder, message2, entityMessage, mimeMessage);
        // An empty Message-ID after the append ends the upload here without updating local rows
        // and without calling the callback.
        if (TextUtils.isEmpty(message2.messageId)) {
            Logger3.info("PetalMailImapManager",
                    "executeUploadDraftMessageToServer append "
                            + "finish and messageid is null",
                    true);
            return cloudImapFolder;
        }
        uploadDraftEntityToServer(msgRowlId, message2);

        reportSuccess(callback, 0, null, false);
        Logger3.info("PetalMailImapManager", "executeUploadDraftMessageToServer onEditMailSuccess ", true);
        long cost = System.currentTimeMillis() - card;
        Logger3.info("PetalMailImapManager",
                "executeUploadDraftMessageToServer costtime is " + cost + "ms", true);
        return cloudImapFolder;
    }

    /**
     * Runs on the folder cache's executor and frees the timed-sync runners of inbox-type folders,
     * meaning rows whose width equals FolderType.INBOX.ordinal(). With no folder rows, the folder
     * named "INBOX" is freed.
     */
    public void freeSyncByTimer() {
        MoveExecutor mAsyncExecutor = ManagerProvider.getSecondaryManager()
                .getFolderCache(account).getExecutor();
        mAsyncExecutor.submit(() -> {
            List<FileMetadata> entityFolderNodeList = folderNodeDao
                    .getAllFolders();
            if (EmptyUtils.isEmpty(entityFolderNodeList)) {
                Logger3.error("PetalMailImapManager",
                        "freeSyncByTimerOperation entityFolderNodeList is null or empty. ", true);
                freeSync(RefreshConfig.MessageFilter.ALL_MESSAGES, "INBOX", account,
                        RefreshConfig.OperationMode.TIMED_OPERATED);
            } else {
                for (FileMetadata folderNode : entityFolderNodeList) {
                    if (folderNode.width != null && folderNode.width.intValue() == FolderType.INBOX.ordinal()) {
                        freeSync(RefreshConfig.MessageFilter.ALL_MESSAGES, folderNode.title,
                                account, RefreshConfig.OperationMode.TIMED_OPERATED);
                    }
                }
            }
        });
    }

    /**
     * Fetches one message by UID and Message-ID through a store manager created only for this call
     * and freed in finally. The UID and received time are unboxed, so both must be non-null. Error
     * codes match getMessageFromServerByMessageId: -4, -5 and -6.
     */
    public void getMessageFromServerByUid(DownloadRequest entityMessageParams,
                                          MessageFetchCallback callback) {
        if (EmptyUtils.isEmpty(entityMessageParams)) {
            Logger3.info("PetalMailImapManager", "getMessageFromServerByUid entityMessage is "
                    + "empty", true);
            callback.onMessageFetchFailed(-4,
                    "entityMessage is empty", "");
            return;
        }
        Long uid = entityMessageParams.getUid();
        String messageId = entityMessageParams.getMessageId();
        Long recordId = entityMessageParams.getReceivedTime();
        String folderName = entityMessageParams.getFolderName();
        int requestCode = entityMessageParams.getRequestCode();
        Logger3.info("PetalMailImapManager",
                "getMessageFromServerByUid, folder: " + folderName, true);
        Logger3.info("PetalMailImapManager",
                "getMessageFromServerByUid uid : " + uid + ", folder : " + folderName
                        + "messageId " + messageId, false);
        ImapStoreManager storeManager = new ImapStoreManager(account);
        IMAPFolder imapFolder = null;

        try {
            storeManager.getImapStore();
            IMAPMessage imapMessage = SearchMailUtils.searchMessageWithFolderConfig(messageId,
                    uid.longValue(), recordId.longValue(), folderName, account, storeManager);
            if (imapMessage == null) {
                Logger3.info("PetalMailImapManager", "getMessageFromServerByUid " + "imapMessage is null " + uid, true);
                callback.onMessageFetchFailed(-4,
                        "MessagingException", folderName);
                return;
            }
            // The folder is taken from the found message, which may be a different folder from the
            // one named in the request.
            imapFolder = (IMAPFolder) imapMessage.getFolder();
            if (EmptyUtils.isEmpty(imapFolder)) {
                Logger3.info("PetalMailImapManager", "getMessageFromServerByUid " + "imapFolder is null " + uid, true);
                callback.onMessageFetchFailed(-4,
                        "MessagingException", folderName);
                return;
            }
            if (!imapFolder.isOpen()) {
                imapFolder.open(Folder.READ_ONLY);
            }
            EmailUtils.fetchHeaders(imapMessage, imapFolder);
            Logger3.info("PetalMailImapManager", "getMessageFromServerByUid fetch " + "end message " + uid, true);
            // 构建entity
            MessageWithAttachment entityMessage = buildMessageWithAttachment(folderName,
                    imapMessage, imapFolder, entityMessageParams);
            Logger3.info("PetalMailImapManager", "getMessageFromServerByUid build " + "PetalEmailMessageDetail success " + uid, true);
            callback.onMessageFetched(requestCode, entityMessage);
        } catch (NoSuchProviderException e) {
            String errorDesc = "getMessageFromServerByUid NoSuchProviderException: "
                    + e.getMessage() + folderName + " " + uid;
            Logger3.error("PetalMailImapManager", errorDesc, true);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapGetMailByMessageIdError");
            event.setErrorDesc(errorDesc);
            ReportManager.getInstance().reportMaintenance(account, event);
            callback.onMessageFetchFailed(-5,
                    "NoSuchProviderException", folderName);
        } catch (MessagingException e) {
            String errorDesc = "getMessageFromServerByUid MessagingException: "
                    + e.getMessage() + folderName + " " + uid;
            Logger3.error("PetalMailImapManager", errorDesc, true);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapGetMailByMessageIdError");
            event.setErrorDesc(errorDesc);
            ReportManager.getInstance().reportMaintenance(account, event);
            callback.onMessageFetchFailed(-4,
                    "MessagingException", folderName);
        } catch (Exception | Error e) {
            String errorDesc = "getMessageFromServerByUid other Exception: "
                    + e.getMessage() + folderName + " " + uid;
            Logger3.error("PetalMailImapManager", errorDesc, true);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapGetMailByMessageIdError");
            event.setErrorDesc(errorDesc);
            ReportManager.getInstance().reportMaintenance(account, event);
            callback.onMessageFetchFailed(-6,
                    "Exception", folderName);
        } finally {
            // The folder is closed before the connection is freed, and close errors are only
            // logged.
            if (imapFolder != null && imapFolder.isOpen()) {
                try {
                    imapFolder.close();
                } catch (Exception e) {
                    Logger3.error("PetalMailImapManager",
                            "close folder exception:" + e.getMessage(), true);
                }
            }
            storeManager.freeConnection();
        }
    }

    /**
     * Frees this address's runners on the folder cache's executor. For each folder row it frees
     * the ALL_MESSAGES and ONLY_ASSIGNED runners in hand and default modes, plus the timed runner
     * for inbox-type rows. Runners under other key shapes, such as ONLY_NEWEST_MESSAGES, are not
     * freed by that loop.
     */
    public void freeSyncByAccount(String mAccount) {
        if (EmptyUtils.isEmpty(mAccount)) {
            Logger3.error("PetalMailImapManager", "freeSync mAccount is null.", true);
            return;
        }
        if (EmptyUtils.isEmpty(folderNodeDao)) {
            Logger3.error("PetalMailImapManager", "freeSync daoFolderNodeImp is null.",
                    true);
            return;
        }
        MoveExecutor mAsyncExecutor = ManagerProvider.getSecondaryManager()
                .getFolderCache(mAccount).getExecutor();
        mAsyncExecutor.submit(() -> {
            List<FileMetadata> rows = folderNodeDao.getAllFolders();
            if (EmptyUtils.isEmpty(rows)) {
                Logger3.error("PetalMailImapManager", "freeSync entityFolderNodeList is null or empty. ", true);
                // When no folder rows exist, every runner of mAccount is freed.
                for (Map.Entry<String, MailSyncRunner> entry : syncRunners.entrySet()) {
                    // remove(key, value) succeeds only if the entry still maps to this runner.
                    // Folders are closed only by the thread that actually removed it. Removing
                    // while iterating is allowed by ConcurrentHashMap.
                    if (mAccount.equals(entry.getValue().accountAddress)
                            && syncRunners.remove(entry.getKey(), entry.getValue())
                            && entry.getValue().currentWorker != null) {
                        entry.getValue().currentWorker.closeAllFolders();
                    }
                }
                return;
            }
            for (FileMetadata folderNode : rows) {
                freeSync(RefreshConfig.MessageFilter.ALL_MESSAGES, folderNode.title,
                        mAccount, RefreshConfig.OperationMode.HAND_OPERATED);
                freeSync(RefreshConfig.MessageFilter.ONLY_ASSIGNED, folderNode.title,
                        mAccount, RefreshConfig.OperationMode.HAND_OPERATED);
                freeSync(RefreshConfig.MessageFilter.ALL_MESSAGES, folderNode.title,
                        mAccount, RefreshConfig.OperationMode.DEFAULT_OPERATED);
                freeSync(RefreshConfig.MessageFilter.ONLY_ASSIGNED, folderNode.title,
                        mAccount, RefreshConfig.OperationMode.DEFAULT_OPERATED);
                if (folderNode.width.intValue() == FolderType.INBOX.ordinal()) {
                    freeSync(RefreshConfig.MessageFilter.ALL_MESSAGES, folderNode.title,
                            mAccount, RefreshConfig.OperationMode.TIMED_OPERATED);
                }
            }
        });
    }

    /**
     * Deletes the draft on the server and always closes the folder and releases the store in
     * finally. A missing store or folder reports -17, MessagingException reports -17, and
     * interruption reports -6. The last two are also reported as maintenance events.
     */
    public final void abandonDraftFromServer(String mailAddress, MessageWithAttachment originEntityMessage,
                                             DraftSyncCallback callback) {
        long card = System.currentTimeMillis();
        IMAPFolder imapFolder = null; // 远程删除草稿
        boolean abandonResult = false;
        try {
            RealImapFolder cloudImapFolder = getRealImapFolder(mailAddress, "Drafts");
            if (EmptyUtils.isEmpty(cloudImapFolder)) {
                reportError(callback, -17,
                        "abandonDraftMessageFromServer imapStore is not avild", false);
                abandonResult = false;
                return;
            }
            imapFolder = cloudImapFolder.getImapFolder();
            if (EmptyUtils.isEmpty(imapFolder)) {
                reportError(callback, -17,
                        "abandonDraftMessageFromServer don't have draft folder", false);
                abandonResult = false;
                return;
            }
            abandonResult = abandonDraftOnServer(cloudImapFolder, mailAddress,
                        originEntityMessage, callback);
        } catch (MessagingException e) {
            abandonResult = false;
            String errorInfo = "abandonDraftMessageFromServer " + "MessagingException" + e.getMessage();
            reportError(callback, -17,
                    errorInfo, false);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapAbandonDraftError");
            event.setErrorDesc("MessagingException" + errorInfo);
            ReportManager.getInstance().reportMaintenance(account, event);
        } catch (InterruptedException e) {
            abandonResult = false;
            String errorInfo = "abandonDraftMessageFromServer InterruptedException: " + e.getMessage();
            reportError(callback, -6,
                    errorInfo, false);
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("imapAbandonDraftError");
            event.setErrorDesc("MessagingException: " + errorInfo);
            ReportManager.getInstance().reportMaintenance(account, event);
        } finally {
            abandonDraftCloseFolder(imapFolder, abandonResult);
            long cost = System.currentTimeMillis() - card;
            Logger3.info("PetalMailImapManager", "abandonDraftMessageFromServer costtime is "
                    + cost + "ms", true);
        }
    }

    /**
     * Builds the same thread-based key as getRealImapFolder, so it releases the store that the
     * current thread obtained.
     */
    public final synchronized void releaseImapStore() {
        if (EmptyUtils.isEmpty(imapStoreManager)) {
            return;
        }
        String imapStoreKey = Thread.currentThread().getName() + Thread.currentThread().getId();
        imapStoreManager.releaseStore(account, imapStoreKey);
    }

    /**
     * Runs the sync on folderExecutor. Exceptions thrown by syncMessagesFromServer are not caught
     * in this task.
     */
    public final void startSyncMessagesFromServer(String folder, RefreshConfig refreshConfig, SyncCallback callback) {
        folderExecutor.submit(() -> {
            Logger3.info("PetalMailImapManager",
                    "startSyncMessagesFromServer syncMessagesFromServer start for "
                            + folder,
                    true);
            syncMessagesFromServer(refreshConfig, callback);
            Logger3.info("PetalMailImapManager",
                    "startSyncMessagesFromServer syncMessagesFromServer completed for "
                            + folder,
                    true);
        });
    }

    /**
     * True only when the path contains FileUtil.getAttachmentPath() and the file exists. The check
     * uses contains, not a prefix match. A null attachment or an empty path gives false.
     */
    public final boolean isDownLoadInnerStorage(EntityAttachment entityAttachment) {
        if (EmptyUtils.isEmpty(entityAttachment)) {
            return false;
        }
        boolean result;
        String locationPath = entityAttachment.getLocalPath();
        if (EmptyUtils.isEmpty(locationPath)
                || !locationPath.contains(FileUtil.getAttachmentPath())) {
            result = false;
        } else {
            File innerFile = new File(locationPath);
            result = innerFile.exists();
            if (!result) {
                Logger3.info("PetalMailImapManager", "isDownLoadInnerStorage file no exists", true);
                return false;
            }
            Logger3.info("PetalMailImapManager", "isDownLoadInnerStorage true", true);
            return true;
        }
        Logger3.info("PetalMailImapManager", "isDownLoadInnerStorage false", true);
        return result;
    }

    /**
     * With skipCopy, the internal path is reported as is, and the attachment is marked not
     * downloaded, since nothing was copied. It returns true even without a callback. Otherwise the
     * file is copied to the download directory, and the updated path is reported.
     */
    public final boolean downloadAttachmentFromInnerStorage(DownloadRequest entityMessageParams,
                                                            AttachmentDownloader.ProgressCallback progressCallback,
                                                            EntityAttachment detailAttachment,
                                                            EntityAttachment dbAttachment) {
        Logger3.info("PetalMailImapManager",
                "downloadAttachment attachment is InnerStorage", true);
        if (entityMessageParams.isSkipCopy()) {
            if (null != progressCallback) {
                detailAttachment.setDownloaded(false);
                detailAttachment.setSha256(detailAttachment.getSha256());
                progressCallback.onSuccess(detailAttachment.getLocalPath());
            }
            return true;
        }
        if (copyAttachmentFromInnerToDownload(detailAttachment)) {
            if (null != progressCallback) {
                progressCallback.onSuccess(detailAttachment.getLocalPath());
            }
            return true;
        }
        return false;
    }

    /**
     * The listener only logs the change type; it does not change any state.
     */
    public final MessageChangedListener createMessageChangedListener() {
        MessageChangedListener mLoderMessageChangedListener = new MessageChangedListener() {
            @Override
            public void messageChanged(MessageChangedEvent messageChangedEvent) {
                Logger3.info("PetalMailImapManager",
                        "uploadDraftMessageToServer messageChanged "
                                + (messageChangedEvent.getMessageChangeType()),
                        true);
            }
        };
        return mLoderMessageChangedListener;
    }

    /**
     * Splits on ';' and keeps empty pieces except trailing ones. "a@x;b@y" gives two entries,
     * "a@x;" gives one, and ";a@x" gives "" and "a@x". Null or empty input gives an empty list.
     */
    public final List<String> splitAddresses(String addresses) {
        List<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(addresses)) {
            String adArray[] = addresses.split(";");
            for (String str : adArray) {
                strings.add(str);
            }
        }
        return strings;
    }

    /**
     * Queues the upload on taskExecutor. The draft lock is held across the attachment downloads
     * and the upload and released in finally, even when either step throws.
     */
    public final void uploadDraftMessageToServer(String mailAddress, long msgRowId,
                                                 MessageWithAttachment entityMessage,
                                                 DraftSyncCallback callback) {
        Logger3.info("PetalMailImapManager", "uploadDraftMessageToServer", true);

        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EmailUtils.lockDraft("uploadDraftMessageToServer");
                    downloadAttBeforeUpload(mailAddress, msgRowId, entityMessage);
                    executeUploadDraftMessageToServer(mailAddress, msgRowId,
                            entityMessage, callback);
                } finally {
                    EmailUtils.unlockDraft("uploadDraftMessageToServer");
                }
            }
        });
    }

    /**
     * Uses the stored row's file for the requested attachment. With skipCopy, the callback must be
     * non-null, because it is called without a check. Otherwise the stored row is copied to the
     * download directory, and the requested attachment takes the new path and digest.
     */
    public final boolean downloadAttachmentFromDownloadDir(DownloadRequest entityMessageParams,
                                                           AttachmentDownloader.ProgressCallback
                                                           progressCallback, EntityAttachment detailAttachment,
                                                           EntityAttachment attachment) {
        Logger3.info("PetalMailImapManager",
                "downloadAttachment attachmentDao is InnerStorage", true);
        if (entityMessageParams.isSkipCopy()) {
            Logger3.info("PetalMailImapManager",
                    "downloadAttachment attachmentDao is InnerStorage no copy", true);
            detailAttachment.setDownloaded(false);
            detailAttachment.setSha256(attachment.getSha256());
            detailAttachment.setLocalPath(attachment.getLocalPath());
            progressCallback.onSuccess(attachment.getLocalPath());
            return true;
        }
        if (copyAttachmentFromInnerToDownload(attachment)) {
            if (null != progressCallback) {
                detailAttachment.setDownloaded(true);
                detailAttachment.setSha256(attachment.getSha256());
                detailAttachment.setLocalPath(attachment.getLocalPath());
                progressCallback.onSuccess(attachment.getLocalPath());
            }
            return true;
        }
        return false;
    }

    /**
     * Both callbacks only log; the listener is added to the Drafts folder during
     * appendDraftToFolder.
     */
    public final MessageCountListener createMessageCountListener() {
        MessageCountListener messageCountListener = new MessageCountListener() {
            @Override
            public void messagesAdded(MessageCountEvent messageCountEvent) {
                Logger3.info(
                        "PetalMailImapManager",
                        "uploadDraftMessageToServer messagesAdded " + "",
                        true);
            }

            @Override
            public void messagesRemoved(MessageCountEvent messageCountEvent) {
                Logger3.info(
                        "PetalMailImapManager",
                        "uploadDraftMessageToServer messagesRemoved " + "",
                        true);
            }
        };
        return messageCountListener;
    }

    // 按Message-ID匹配邮件的搜索条件
    public final SearchTerm createMessageIdSearchTerm(String messageId) {
        // Matches on substring, not equality. A header containing messageId anywhere matches, so
        // "<abc@x>" also matches a longer ID that contains it. A null messageId becomes the text
        // "null". Messages that are not MimeMessage fail the cast with ClassCastException, which
        // this catch does not handle.
        SearchTerm searchTerm = new SearchTerm() {

            // SearchTerm is Serializable, so the anonymous subclass declares its own version id.
            public static final long serialVersionUID = 1890716252310042121L;

            @Override
            public boolean match(Message message) {
                try {
                    MimeMessage msg = (MimeMessage) message;
                    String msgId = msg.getMessageID();
                    if (msgId != null && msgId.contains(String.valueOf(messageId))) {
                        return true;
                    }
                } catch (MessagingException e) {
                    Logger3.error("PetalMailImapManager",
                            "abandonDraftMessageFromServer searchTerm Exception: " + e.getClass().getSimpleName()
                            , true);
                }
                return false;
            }
        };
        return searchTerm;
    }
    /**
     * Receives sync outcomes. onSyncFailed and onSyncRunning are called in this class; the result
     * and progress callbacks are not.
     */
    public interface SyncCallback {
        void onSyncFailed(int errorCode, String errorMsg, String folderName);

        void onSyncRunning(String msg, String folderName);

        void onSyncResult(boolean syncSuccess, int allUnReadCount, String folderName,
                          String accountAddress);

        void onSyncProgress(String folderName, String accountAddress);
    }

    /**
     * Only onUnReadCount is called in this class, from getUnReadMsgCountFromLocal.
     */
    public interface UnReadCountCallback {
        void onUnReadCount(int unReadCount);

        void onUnReadAccounts(List<AccountCache> accountList);
    }

    /**
     * Failure codes passed here are -4, -5 or -6; onMessageFetched gets the request code of the
     * DownloadRequest.
     */
    public interface MessageFetchCallback {
        void onMessageFetchFailed(int errorCode, String errorMsg, String folderName);

        void onMessageFetched(int requestCode, MessageWithAttachment entityMessage);
    }

}
