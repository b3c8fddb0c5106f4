/*
 * Copies a just-sent message into the local mail database. saveSendMessage finds the server copy
 * in the Sent folder through searchSentMessage and fills a Message2 from it and the outbox record
 * through fillEntityFromMessage. It stores the Message2 unless a row with the same message id
 * exists, inserts its attachments through insertMailAttachments and posts a
 * SenderMessageChangedEvent. It then passes the message to updateInboxMessage, which repeats the
 * search in INBOX on a background executor when the account is among the recipients.
 * accountAddress, set in the constructor, picks the mailbox, database and address formatting for
 * the Sent path.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LocalSenderHelper {
    public String accountAddress;

    /**
     * Posted on the default EventBus with state 2 by saveSendMessage (even when rowId is 0) and
     * with state 5 by updateInboxMessage (only for a positive rowId).
     */
    public static class SenderMessageChangedEvent {
        public String accountAddress;
        public String folderName;
        public long rowId;
        public int state;

        public SenderMessageChangedEvent(long rowId, int state, String folderName, String accountAddress) {
            this.rowId = rowId;
            this.state = state;
            this.folderName = folderName;
            this.accountAddress = accountAddress;
        }

        public String getAccountAddress() {
            return this.accountAddress;
        }

        public String getFolderName() {
            return this.folderName;
        }

        public int getState() {
            return this.state;
        }

        /**
         * accountAddress is left out of this text.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("SenderMessageChangedEvent{rowId=");
            sb.append(this.rowId);
            sb.append(", state=");
            sb.append(this.state);
            sb.append(", folderName='");
            sb.append(this.folderName);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public LocalSenderHelper(String account) {
        this.accountAddress = account;
    }

    /**
     * Always returns a new attachment, never the argument. An empty item gives a blank one. An
     * item without a remote URL keeps its name, MIME type, progress and status. An item with a
     * remote URL is rebuilt from the file at that path.
     */
    public final EntityAttachment createEntityAttachment(EntityAttachment item) {
        Logger3.info("PetalMailLocalSenderHelper", "createEntityAttachment start", true);
        EntityAttachment mailAttachment = new EntityAttachment();
        if (ObjectUtils.isEmpty(item)) {
            Logger3.error("PetalMailLocalSenderHelper", "createEntityAttachment item is null", true);
            return mailAttachment;
        } else if (ObjectUtils.isEmpty(item.getRemoteUrl())) {
            Logger3.info("PetalMailLocalSenderHelper", "createEntityAttachment locationPath is null", true);
            mailAttachment.setName(item.getName());
            mailAttachment.setMimeType(item.getMimeType());
            mailAttachment.setProgress(item.getProgress());
            mailAttachment.setStatus(item.getStatus());
            mailAttachment.setExtra("");
            mailAttachment.setInline(false);
            return mailAttachment;
        } else {
            // The name and MIME type come from the last path segment of the remote URL:
            // "dir/report.pdf" gives the name "report.pdf", and the MIME type is looked up from
            // that name.
            File attachFile = new File(item.getRemoteUrl());
            mailAttachment.setRemoteUrl(item.getRemoteUrl());
            mailAttachment.setName(attachFile.getName());
            mailAttachment.setMimeType(AttachmentDownloader.getMimeType(attachFile.getName()));
            if (!TextUtils.isEmpty(item.getLocalPath())) {
                mailAttachment.setLocalPath(item.getLocalPath());
            }
            // For an existing file, progress holds its byte length as a float (2048 bytes gives
            // 2048.0), extra holds the file content read as a string, and inline is true.
            if (attachFile.exists()) {
                StringBuilder sb = new StringBuilder();
                sb.append("createEntityAttachment local file size is ");
                float f = (float) attachFile.length();
                sb.append(f);
                Logger3.info("PetalMailLocalSenderHelper", sb.toString(), true);
                mailAttachment.setProgress(Float.valueOf(f));
                mailAttachment.setExtra(FileUtil.readFileToString(attachFile));
                mailAttachment.setInline(true);
            } else {
                mailAttachment.setProgress(item.getProgress());
                mailAttachment.setExtra("");
                mailAttachment.setInline(false);
            }
        }
        // Only the remote-URL branch reaches this log; the other two branches return earlier.
        Logger3.info("PetalMailLocalSenderHelper", "createEntityAttachment finish", true);
        return mailAttachment;
    }

    /**
     * Without an IMAP message the fields come from outBox and folderType is fixed at 3. Otherwise
     * they are read from the server copy.
     */
    public final void fillEntityFromMessage(Message2 entityMessage, IMAPMessage imapMessage, MessageWithAttachment outBox) throws MessagingException {
        if (imapMessage != null) {
            IMAPFolder remoteFolder = (IMAPFolder) imapMessage.getFolder();
            // A server message with no folder leaves entityMessage untouched, including isDirty.
            if (remoteFolder == null) {
                return;
            }
            try {
                // The folder is opened read-only only if it is closed. The finally block closes it
                // whenever it is open on exit, even if it was already open before this call.
                if (!remoteFolder.isOpen()) {
                    remoteFolder.open(IMAPFolder.READ_ONLY);
                }
                entityMessage.uid = remoteFolder.getUID(imapMessage);
                entityMessage.folderType = remoteFolder.getType();
                entityMessage.sender = formatAddresses(imapMessage.getFrom());
                entityMessage.recipients = formatAddresses(imapMessage.getRecipients(Message.RecipientType.TO));
                entityMessage.ccAddress = formatAddresses(imapMessage.getRecipients(Message.RecipientType.CC));
                entityMessage.bccAddress = formatAddresses(imapMessage.getRecipients(Message.RecipientType.BCC));
                MessageHeaderParser messageHeaderParse = new MessageHeaderParser(imapMessage);
                entityMessage.setReceivedTimestamp(Long.valueOf(messageHeaderParse.getReceivedTimestamp()));
                entityMessage.setSentTimestamp(Long.valueOf(messageHeaderParse.getSentTimestamp()));
                entityMessage.setFlags(messageHeaderParse.getFlags());
                entityMessage.setExtraData(messageHeaderParse.getExtraData());
            } finally {
                if (remoteFolder.isOpen()) {
                    remoteFolder.close();
                }
            }
            // Reached only if the try block completed; a MessagingException from it propagates to
            // the caller and leaves isDirty unchanged.
            entityMessage.isDirty = true;
        } else {
            entityMessage.sender = outBox.getSender();
            entityMessage.recipients = outBox.getRecord().recipients;
            entityMessage.ccAddress = outBox.getRecord().ccAddress;
            entityMessage.bccAddress = outBox.getRecord().bccAddress;
            entityMessage.setSentTimestamp(outBox.getSentTime());
            entityMessage.setReceivedTimestamp(outBox.getReceivedTime());
            // Outbox-only copies are marked read and given a fixed folderType; uid, flags and
            // extra data are not set on this path.
            entityMessage.setRead(true);
            entityMessage.folderType = 3L;
            Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage search imapMessage is null", true);
        }
    }

    /**
     * Every address list is formatted relative to this.accountAddress, not to any account passed
     * to other methods.
     */
    public final String formatAddresses(Address[] addresses) {
        return AddressNickUtils.formatAddressesWithEmail(addresses, this.accountAddress);
    }

    /**
     * Any exception from conversion, including a missing body, gives an empty preview instead of
     * propagating.
     */
    public final String getMailPreview(HashMap<String, StringBuilder> hashMap) {
        String preview = "";
        try {
            return EmailUtils.getPlainText(getPreferredBody(hashMap)).trim();
        } catch (Exception e) {
            Logger3.error("PetalMailLocalSenderHelper", "getMailPreview failure " + e.getClass().getSimpleName(), true);
            return preview;
        }
    }

    /**
     * HTML wins over plain text; if neither entry passes ObjectUtils.isEmpty, the result is an
     * empty string.
     */
    public final String getPreferredBody(HashMap<String, StringBuilder> hashMap) {
        StringBuilder stringBuilder = hashMap.get("text/html");
        if (!ObjectUtils.isEmpty(stringBuilder)) {
            return stringBuilder.toString();
        }
        StringBuilder stringBuilder2 = hashMap.get("text/plain");
        return !ObjectUtils.isEmpty(stringBuilder2) ? stringBuilder2.toString() : "";
    }

    /**
     * The account must occur as a plain substring of recipients, ccAddress or bccAddress; otherwise
     * nothing is queued. The insert runs on this.accountAddress's executor, so this method returns
     * before it finishes.
     */
    public final void updateInboxMessage(final String account, final Message2 entityMessage, List<EntityAttachment> list) {
        // A null message or null account falls through to the log at the end and queues nothing.
        if (entityMessage != null) {
            if (account != null) {
                // contains is a plain substring test on the formatted address strings.
                int hasSelf = 0;
                if (entityMessage.recipients != null && entityMessage.recipients.contains(account)) {
                    hasSelf = 1;
                }
                if (entityMessage.ccAddress != null && entityMessage.ccAddress.contains(account)) {
                    hasSelf = 1;
                }
                if (entityMessage.bccAddress != null && entityMessage.bccAddress.contains(account)) {
                    hasSelf = 1;
                }
                if (hasSelf == 0) {
                    Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage don't contain self", true);
                    return;
                }
                // The work runs on the folder cache executor of this.accountAddress, while the
                // mailbox and database use the account argument; the two are the same when
                // saveSendMessage calls this method.
                ManagerProvider.getSecondaryManager().getFolderCache(this.accountAddress).getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MailFolderManager inboxManager = null;
                        try {
                            // Working on a clone leaves the caller's message, which still has
                            // folder "Sent", unchanged after this method returns.
                            Message2 inboxEntityMessage = (Message2) entityMessage.clone();
                            inboxEntityMessage.sender = account;
                            inboxEntityMessage.folder = "INBOX";
                            inboxEntityMessage.isDirty = true;
                            inboxEntityMessage.rowId = null;
                            if (inboxEntityMessage == null) {
                                Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage sync server inboxEntityMessage is null", true);
                                return;
                            }
                            // A separate folder manager is used for INBOX; the finally block
                            // closes all of its folders on every exit.
                            inboxManager = new MailFolderManager(account, 1, ManagerProvider.getSecondaryManager().getMailbox(account));
                            RealImapFolder remoteFolder = inboxManager.getFolder("INBOX");
                            IMAPFolder remoteAdapter = remoteFolder.getImapFolder();
                            // The search keys are the original sender, sent timestamp and
                            // messageId, taken from entityMessage before the clone's sender was
                            // replaced.
                            IMAPMessage imapMessage = SearchEmailUtils.searchIMAPMessage(remoteAdapter, entityMessage.sender, entityMessage.getSentTimestamp().longValue(), entityMessage.messageId);
                            int searchCount = 0;
                            // Retries use a fixed 500 ms delay and stop once searchCount exceeds
                            // 10, so there are at most 11 retries and about 5.5 s of sleeping. The
                            // folder is closed after each failed retry.
                            while (imapMessage == null) {
                                Thread.sleep(500);
                                searchCount++;
                                imapMessage = SearchEmailUtils.searchIMAPMessage(remoteAdapter, entityMessage.sender, entityMessage.getSentTimestamp().longValue(), entityMessage.messageId);
                                if (imapMessage == null && remoteAdapter.isOpen()) {
                                    remoteAdapter.close();
                                    Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage search failed need release imapFolder", true);
                                }
                                if (searchCount > 10) {
                                    break;
                                }
                                Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage search failed count : " + searchCount, true);
                            }
                            if (imapMessage == null) {
                                Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage imapMessage search failed ", true);
                                return;
                            }
                            // The clone's uid, addresses, type, flags and extra data are replaced
                            // with the server copy's values; the received time becomes null when
                            // the server gives no received date.
                            IMAPFolder imapFolder = (IMAPFolder) imapMessage.getFolder();
                            inboxEntityMessage.uid = imapFolder.getUID(imapMessage);
                            inboxEntityMessage.sender = LocalSenderHelper.this.formatAddresses(imapMessage.getFrom());
                            inboxEntityMessage.recipients = LocalSenderHelper.this.formatAddresses(imapMessage.getRecipients(Message.RecipientType.TO));
                            inboxEntityMessage.ccAddress = LocalSenderHelper.this.formatAddresses(imapMessage.getRecipients(Message.RecipientType.CC));
                            inboxEntityMessage.bccAddress = LocalSenderHelper.this.formatAddresses(imapMessage.getRecipients(Message.RecipientType.BCC));
                            inboxEntityMessage.folderType = imapFolder.getType();
                            inboxEntityMessage.setReceivedTimestamp(imapMessage.getReceivedDate() != null ? Long.valueOf(imapMessage.getReceivedDate().getTime()) : null);
                            MessageHeaderParser messageHeaderParse = new MessageHeaderParser(imapMessage);
                            inboxEntityMessage.setFlags(messageHeaderParse.getFlags());
                            inboxEntityMessage.setExtraData(messageHeaderParse.getExtraData());
                            // The duplicate check runs only after the server search, so a message
                            // already in the local INBOX still costs a full search.
                            if (LocalSenderHelper.this.checkMessageExists("INBOX", entityMessage.messageId, account)) {
                                Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage don't need insert and this already in db", true);
                                return;
                            }
                            // Only a positive rowId triggers the state-5 event; zero or negative
                            // results are just logged.
                            long rowId = ManagerProvider.getSecondaryManager().getAccountDbManager(account).getContactStore().insertServerMessage(inboxEntityMessage);
                            if (rowId > 0) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new SenderMessageChangedEvent(rowId, 5, "INBOX", account));
                            }
                            Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage insert inbox and rowId is " + rowId, true);
                        } catch (Exception e) {
                            Logger3.error("PetalMailLocalSenderHelper", "updateInboxMessage Exception and message is  " + e.getMessage(), true);
                        } finally {
                            if (inboxManager != null) {
                                inboxManager.closeAllFolders();
                            }
                        }
                    }
                });
                return;
            }
        }
        Logger3.info("PetalMailLocalSenderHelper", "updateInboxMessage entityMessage or accountAddress is null", true);
    }

    /**
     * An empty folder name or message id gives false without querying the database. Otherwise the
     * result is true only if the store returns a non-null message for that folder and id.
     */
    public final boolean checkMessageExists(String folderName, String messageId, String account) {
        if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(messageId)) {
            Logger3.info("PetalMailLocalSenderHelper", "checkMessageIsExist folderName or messageId is null ", true);
        } else {
            boolean exist = false;
            if (ManagerProvider.getSecondaryManager().getAccountDbManager(account).getContactStore().getEntityMessageById(folderName, messageId) != null) {
                exist = true;
            }
            Logger3.info("PetalMailLocalSenderHelper", "checkMessageIsExist message exist in db is " + exist, true);
            return exist;
        }
        return false;
    }

    /**
     * Each attachment's status is set to a running index starting at index, and the next free
     * index is returned. Two hidden attachments from 0 get statuses 0 and 1 and return 2; three
     * more from 2 get 2, 3 and 4 and return 5. An empty list or message id returns index
     * unchanged.
     */
    public final int insertMailAttachments(List<EntityAttachment> list, String messageId, int index, String account) {
        if (list == null || list.size() <= 0 || TextUtils.isEmpty(messageId)) {
            Logger3.info("PetalMailLocalSenderHelper", "insertMailAttachment failed messageid or attachment is null", true);
            return index;
        }
        for (int i = 0; i < list.size(); i++) {
            EntityAttachment mailAttachment = createEntityAttachment(list.get(i));
            // Size is reset to 0 and contentId is set to the message id for every inserted copy.
            mailAttachment.setSize(0L);
            mailAttachment.setContentId(messageId);
            int currentIndex = index + 1;
            mailAttachment.setStatus(index);
            Logger3.info("PetalMailLocalSenderHelper", "insertMailAttachment tmpAttRowId : " + ManagerProvider.getSecondaryManager().getAccountDbManager(account).getAttachmentStore().insert(mailAttachment), true);
            index = currentIndex;
        }
        return index;
    }

    /**
     * matches() requires the whole string to be one tag: "<br>" matches, while "<p>hi</p>" does
     * not and is treated as plain text by saveSendMessage.
     */
    public final boolean isHtmlContent(String content) {
        return Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>").matcher(content).matches();
    }

    /**
     * Returns the inserted row id. It returns 0 when the message id is empty, the account check
     * fails, the server copy is not found, the row already exists, or an exception occurs before
     * insertion. A negative id from the store is returned without any event.
     */
    public long saveSendMessage(MessageWithAttachment outBox, String messageId) {
        Logger3.info("PetalMailLocalSenderHelper", "updateSendMessage start", true);
        String finishMessage;
        if (TextUtils.isEmpty(messageId)) {
            finishMessage = "saveSendMessage messageId is null and finish";
        } else if (ManagerProvider.getPrimaryManager().isPetalMailAccount(accountAddress)) {
            Message2 entityMessage = new Message2();
            MailFolderManager folderManager = new MailFolderManager(accountAddress, 1, ManagerProvider.getSecondaryManager().getMailbox(accountAddress));
            long rowId = 0L;
            try {
                // May block for a long time: searchSentMessage retries with growing sleeps before
                // giving up.
                IMAPMessage imapMessage = searchSentMessage(folderManager.getFolder("Sent"), outBox.getSender(), folderManager, outBox.getSentTime().longValue(), messageId);
                // The early return still passes through the finally block, so the folder manager's
                // folders are closed.
                if (imapMessage == null) {
                    Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage server don't save message finish..", true);
                    return 0L;
                }
                fillEntityFromMessage(entityMessage, imapMessage, outBox);
                entityMessage.messageId = messageId;
                // The server subject is replaced only by a non-empty outbox subject.
                if (!TextUtils.isEmpty(outBox.getSubject())) {
                    entityMessage.subject = outBox.getSubject();
                }
                // Despite its name, subject holds the record's body content; it is stored as
                // content and fed to getMailPreview under a key chosen by isHtmlContent.
                String subject = outBox.getRecord().content;
                if (!TextUtils.isEmpty(subject)) {
                    entityMessage.content = subject;
                    HashMap<String, StringBuilder> bodyMap = new HashMap<>();
                    StringBuilder body = new StringBuilder(subject);
                    bodyMap.put(isHtmlContent(subject) ? "text/html" : "text/plain", body);
                    entityMessage.plainText = getMailPreview(bodyMap);
                    entityMessage.preview = SummaryUtils.buildSummary(entityMessage.plainText);
                }
                List<EntityAttachment> attachments = outBox.getAttachments();
                // attachmentSize is set to 1.0 as soon as any regular attachment exists; it is not
                // a byte count.
                if (attachments != null && attachments.size() > 0) {
                    entityMessage.attachmentSize = 1.0;
                }
                entityMessage.setSentTimestamp(outBox.getSentTime());
                entityMessage.folder = "Sent";
                // An existing Sent row gives rowId 0, which skips the attachment inserts but still
                // posts the event and runs the inbox update.
                if (!checkMessageExists("Sent", messageId, accountAddress)) {
                    rowId = ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress).getContactStore().insertServerMessage(entityMessage);
                } else {
                    rowId = 0L;
                }
                if (rowId < 0L) {
                    Logger3.info("PetalMailLocalSenderHelper", "updateSendMessage rowId < 0", true);
                    return rowId;
                }
                int beginIndex = 0;
                List<EntityAttachment> hiddenAttachments = outBox.getHiddenAttachments();
                // Hidden attachments are numbered first, from 0, and regular attachments continue
                // from the returned index.
                if (rowId > 0L && hiddenAttachments != null && hiddenAttachments.size() > 0) {
                    beginIndex = insertMailAttachments(hiddenAttachments, messageId, 0, accountAddress);
                }
                if (rowId > 0L && attachments != null && attachments.size() > 0) {
                    beginIndex = insertMailAttachments(attachments, messageId, beginIndex, accountAddress);
                }
                Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage beginIndex : " + beginIndex, true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new SenderMessageChangedEvent(rowId, 2, "Sent", accountAddress));
                // The inbox update receives the same entityMessage, now with folder "Sent", and
                // returns at once because the work is queued on an executor.
                updateInboxMessage(accountAddress, entityMessage, ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress).getAttachmentStore().findAllByTmpDraftId(rowId));
                Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage rowId : " + rowId, true);
            } catch (Exception e) {
                Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage Exception " + e.getMessage(), true);
            } finally {
                folderManager.closeAllFolders();
            }
            Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage finish", true);
            return rowId;
        } else {
            finishMessage = "saveSendMessage it is not petalmail.";
        }
        Logger3.info("PetalMailLocalSenderHelper", finishMessage, true);
        return 0L;
    }

    /**
     * The first search uses the folder passed in. Each retry fetches "Sent" again from mailFolder
     * and releases it after a miss. Sleeps grow 500, 1000, ... up to 11500 ms, so the loop stops
     * after 23 retries and about 138 s in total. An interrupt during a sleep propagates as
     * InterruptedException.
     */
    public final IMAPMessage searchSentMessage(RealImapFolder folder, String fromAddress, MailFolderManager mailFolder, long sentTime, String messageId) throws MessagingException, InterruptedException {
        IMAPMessage imapMessage = SearchEmailUtils.searchIMAPMessage(folder.getImapFolder(), fromAddress, sentTime, messageId);
        int searchCount = 0;
        long biasTime = 500;
        // retry with a growing delay until the sent copy shows up on the server
        while (imapMessage == null) {
            Thread.sleep(biasTime);
            searchCount++;
            biasTime += 500;
            RealImapFolder imapFolder = mailFolder.getFolder("Sent");
            Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage search count : " + searchCount, true);
            imapMessage = SearchEmailUtils.searchIMAPMessage(imapFolder.getImapFolder(), fromAddress, sentTime, messageId);
            if (imapMessage == null && imapFolder.getImapFolder().isOpen()) {
                imapFolder.release();
                Logger3.info("PetalMailLocalSenderHelper", "saveSendMessage search failed release imapFolder ", true);
            }
            // The count is checked after each search, so a match on the 23rd retry is still
            // returned.
            if (searchCount > 22) {
                break;
            }
        }
        return imapMessage;
    }
}
