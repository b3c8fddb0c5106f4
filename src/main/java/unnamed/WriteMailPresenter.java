/*
 * Drives the mail compose screen. It prefills the editor from a stored message (reply, reply all,
 * forward, reopened draft) or from a share or mailto intent, sends the mail, and saves or abandons
 * the local draft. Database and network work runs on the account's executors, and results return
 * through the MailActionListener view. Draft saves and abandons first run deleteOriginMessage and
 * then take a static one-permit semaphore, so they run one at a time across all presenter
 * instances. After init, a HandlerThread saves the draft every 60 seconds until stopAutoSave;
 * draftRowId -1 means no draft row exists yet, so the next save inserts.
 */
package unnamed;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class WriteMailPresenter implements MailPresenter {

    private static final String TAG = "WriteMailPresenter";

    /**
     * One fair permit, static so every WriteMailPresenter shares it. doSaveDraft and
     * executeAbandonMailDraft hold it for their whole run, so draft saves and abandons never
     * overlap, even from different presenter instances.
     */
    private static final Semaphore saveDraftLock = new Semaphore(1, true);

    /**
     * Row id of the local draft in the message store; -1 means none exists yet, so the next
     * doSaveDraft inserts a row. It is volatile because the compose, save and abandon tasks read
     * or reset it on different executor threads.
     */
    private volatile long draftRowId = -1;

    private PetalMailDbManager mailDatabase;

    SmtpMailSender mailSender;

    private PetalMailImapManager downloadManager;

    AccountCache account;

    private BaseActivity activity;

    MailActionListener view;

    /**
     * Server message key of a reopened draft, set by reComposeDraft and otherwise empty. It is
     * only handed to the save and abandon callbacks and logged.
     */
    private String messageId = "";

    private MailAction actionType;

    private int requestCode;

    /**
     * Bare address of the sending account, taken from the bracketed part of the senderName
     * argument. When it differs from the account's address, deleteOriginMessage uses that
     * address's database and executor.
     */
    private String senderName;

    private DialogHost progressDialog;

    /**
     * Source message loaded by composeFromMessage. deleteOriginMessage deletes its row before
     * draft saves and abandons, and both draft-sync calls pass it to the IMAP manager.
     * queryListener sets it back to null once that sync succeeds or fails.
     */
    private MessageWithAttachment draftMessage;

    private HandlerThread autoSaveThread;

    private Handler autoSaveHandler;

    /**
     * While true, each auto-save run queues the next one; autoSaveDraft clears it so the run it
     * triggers is the last.
     */
    private boolean autoSaveEnabled = true;

    /**
     * Set once a save passes its checks; deleteOriginMessage only reads it for logging.
     */
    private boolean isSaveDraft;

    public WriteMailPresenter(BaseActivity activity, MailActionListener view, DialogHost progressDialog,
        MailAction actionType, Intent intent, int requestCode, AccountCache account, String senderName) {
        this.activity = activity;
        this.view = view;
        this.progressDialog = progressDialog;
        this.actionType = actionType;
        mailSender = ManagerProvider.getSecondaryManager().getContact(account.getAddress());
        this.requestCode = requestCode;
        if (!TextUtils.isEmpty(senderName) && senderName.contains("<") && senderName.contains(">")) {
            this.senderName = senderName.substring(senderName.lastIndexOf("<") + 1, senderName.lastIndexOf(">"));
        } else {
            this.senderName = senderName;
        }
        this.account = account;
        downloadManager = ManagerProvider.getSecondaryManager().getAccount(account.getAddress(),
                AppContextHolder.getInstance().getContext());
        mailDatabase = ManagerProvider.getSecondaryManager().getAccountDbManager(account.getAddress());
    }

    /**
     * Downloads the attachments on the task executor and sends the mail afterwards.
     */
    private void replyWithAttachment(final MessageWithAttachment emailWithAttachment, final long rowId,
        final String folderName, final Long draftId) {
        Logger3.info(TAG, "replyEmailWithAttachment", true);
        // Returns at once; the task runs on the account's folder executor and reports the send
        // result to the view through ReplySendCallback.
        ManagerProvider.getSecondaryManager()
                .getFolderCache(account.getAddress())
                .getExecutor()
                .execute(new ReplyAttachmentTask(this, emailWithAttachment, rowId, folderName, draftId));
    }

    /**
     * Merges a draft's attachments into the attachment store. Each incoming item either updates
     * the stored row with the same remote URL, or is converted by generateEntityAttachment and
     * inserted. Stored rows are looked up by messageId when it is non-empty, otherwise by the
     * current draftRowId.
     */
    private void insertDraftAttachments(List<EntityAttachment> attachmentList, String messageId) {
        Logger3.info(TAG, "insertMailDraftAttachmentsToDb", true);
        if (attachmentList == null || attachmentList.size() < 0) {
            Logger3.info(TAG, "insertMailDraftAttachmentsToDb attachmentList is null ", true);
            return;
        }
        List<EntityAttachment> attachmentsListInDB;
        if (!TextUtils.isEmpty(messageId)) {
            attachmentsListInDB = mailDatabase.getAttachmentStore().findAllByMessageId(messageId);
        } else {
            attachmentsListInDB = mailDatabase.getAttachmentStore().findAllByTmpDraftId(draftRowId);
        }
        Logger3.info(TAG, "insertMailDraftAttachmentsToDb attAchmentsListInDB ", true);
        for (EntityAttachment attachment : attachmentList) {
            EntityAttachment entityAttachment = null;
            boolean isExistent = false;
            if (attachmentsListInDB != null) {
                for (EntityAttachment entity : attachmentsListInDB) {
                    // Matching compares remote URLs, so an incoming attachment without a remote
                    // URL never matches a stored row.
                    if (attachment.getRemoteUrl() != null && attachment.getRemoteUrl().equals(entity.getRemoteUrl())) {
                        entityAttachment = entity;
                        isExistent = true;
                        break;
                    }
                }
            }
            if (entityAttachment == null) {
                entityAttachment = generateEntityAttachment(attachment);
            }
            // A missing MIME type is stored as an empty string.
            if (ObjectUtils.isEmpty(entityAttachment.getMimeType())) {
                entityAttachment.setMimeType("");
            }
            // A row tied to a server message keeps that messageId in contentId, with size 0. A
            // local-only draft gets an empty contentId, and draftRowId is written through setSize.
            if (!TextUtils.isEmpty(messageId)) {
                entityAttachment.setContentId(messageId);
                entityAttachment.setSize(0L);
            } else {
                entityAttachment.setSize(draftRowId);
                entityAttachment.setContentId("");
            }
            String desc = "";
            AttachmentStore attachmentStore = mailDatabase.getAttachmentStore();
            // Matched rows are updated in place; unmatched ones get a new row, whose id is only
            // logged.
            if (isExistent) {
                desc = "insertMailDraftAttachmentsToDb update count : " + attachmentStore.update(entityAttachment);
            } else {
                long currentAttRowId = attachmentStore.insert(entityAttachment);
                desc = "insertMailDraftAttachmentsToDb curRowId : " + draftRowId + ", rowId : " + currentAttRowId;
            }
            Logger3.info(TAG, desc, true);
        }
    }

    /**
     * Turns a shared text body into HTML and returns its size in UTF-8 bytes, which
     * parseShareIntent adds to the attachment total. Only the first URL match is handled: it is
     * moved onto a line of its own with "<br>". The body then gets a trailing "<br><br>" unless it
     * already ends with one. Any exception is logged and yields 0, leaving the body as far as it
     * had been changed.
     */
    private int prepareBodyAndCountBytes(StringBuilder body) {
        int sumSize = 0;
        try {
            String text = body.toString();
            // Matches an http, https, ftp or ftps URL together with one non-quote character on
            // each side. A URL placed directly after a quote, as in a quoted attribute value, is
            // therefore not matched.
            String regex = "[^\"'](ht|f)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)"
                    + "([a-zA-Z0-9\\-\\.\\?\\,\\'\\/\\\\&%\\+\\$#_=]*)?[^\"']";
            // Result layout as used below: element 0 is the matched text, and elements 1 and 2 are
            // its start and end positions as strings.
            String[] matchRegExpStrings = EmailUtils.findRegexMatch(text, regex);
            if (!ObjectUtils.isEmpty(matchRegExpStrings)) {
                String matchWebUrlStr = matchRegExpStrings[0];
                // Drops the boundary character on each side, leaving only the URL.
                matchWebUrlStr = matchWebUrlStr.substring(1, matchWebUrlStr.length() - 1);
                int textStartPos = Integer.parseInt(matchRegExpStrings[1]);
                int textEndPos = Integer.parseInt(matchRegExpStrings[2]);
                if (EmailUtils.isWebUrl(matchWebUrlStr)) {
                    // When the body is more than the URL, it is rebuilt from four parts in order:
                    // the text before the URL including the leading boundary character, "<br>",
                    // the URL, and the text from textEndPos - 1 on.
                    if (!body.toString().equalsIgnoreCase(matchWebUrlStr)) {
                        String clipData = body.toString();
                        body.setLength(0);
                        body.append(clipData.substring(0, textStartPos + 1));
                        body.append("<br>");
                        body.append(matchWebUrlStr);
                        body.append(clipData.substring(textEndPos - 1));
                    }
                }
            }
            if (!TextUtils.isEmpty(body) && !body.toString().endsWith("<br><br>")) {
                body.append("<br><br>");
            }
            String bodyContent = body.toString().trim();
            // Counts the bytes of the trimmed body, while the builder itself keeps any leading or
            // trailing spaces.
            sumSize = bodyContent.getBytes("UTF-8").length;
        } catch (Exception e) {
            String excInfo = "paseShareIntent  Exception  " + e.getMessage();
            Logger3.error(TAG, excInfo, true);
        }
        return sumSize;
    }

    /**
     * A null input yields an empty entity. Without a remote URL, contentId becomes the local path.
     * With a URL, the name is the file's name. When the file exists, its length becomes the size
     * and readFileToString(file) becomes extra.
     */
    private EntityAttachment generateEntityAttachment(EntityAttachment attachment) {
        EntityAttachment entityAttachment = new EntityAttachment();
        if (ObjectUtils.isEmpty(attachment)) {
            Logger3.error(TAG, "generateEntityAttachment item is null", true);
            return entityAttachment;
        }
        if (ObjectUtils.isEmpty(attachment.getRemoteUrl())) {
            Logger3.info(TAG, "generateEntityAttachment locationPath is null", true);
            entityAttachment.setName(attachment.getName());
            entityAttachment.setLocalPath(attachment.getContentId());
            entityAttachment.setMimeType(attachment.getMimeType());
            entityAttachment.setSize(attachment.getSize());
            entityAttachment.setStatus(attachment.getStatus());
            entityAttachment.setExtra("");
        } else {
            File file = new File(attachment.getRemoteUrl());
            entityAttachment.setRemoteUrl(attachment.getRemoteUrl());
            entityAttachment.setName(file.getName());
            entityAttachment.setMimeType(attachment.getMimeType());
            if (!TextUtils.isEmpty(attachment.getContentId())) {
                entityAttachment.setLocalPath(attachment.getContentId());
            }
            if (file.exists()) {
                entityAttachment.setSize(file.length());
                entityAttachment.setExtra(FileUtil.readFileToString(file));
            } else {
                entityAttachment.setSize(attachment.getSize());
                entityAttachment.setExtra("");
            }
        }
        return entityAttachment;
    }

    /**
     * EXTRA_SUBJECT, when present, replaces the subject taken from a mailto URI.
     */
    private String getShareSubject(String title, Intent intent) {
        if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
            title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        }
        return title;
    }

    @Override
    public void updateAccount(AccountCache currentAccount) {
        account = currentAccount;
        mailSender = ManagerProvider.getSecondaryManager().getContact(currentAccount.getAddress());
        downloadManager = ManagerProvider.getSecondaryManager()
                .getAccount(currentAccount.getAddress(), AppContextHolder.getInstance().getContext());
        mailDatabase = ManagerProvider.getSecondaryManager().getAccountDbManager(currentAccount.getAddress());
    }

    /**
     * Builds the plain-text preview stored with a draft. It takes the HTML body if present, else
     * the plain text, runs it through EmailUtils.getPlainText and trims it; any exception gives
     * "".
     */
    private String getMailPreview(HashMap<String, StringBuilder> mixMessageMap) {
        String preview = "";
        try {
            String body = getBodyFromMap(mixMessageMap);
            String filtedBody = EmailUtils.getPlainText(body);
            preview = filtedBody.trim();
        } catch (Exception e) {
            Logger3.error(TAG, "getMailPreview failure " + e.getClass().getSimpleName(), true);
        }
        return preview;
    }

    /**
     * Looks up attachments by a local row id through findAllByTmpDraftId.
     */
    private List<EntityAttachment> queryAttachments(long messageId) {
        return mailDatabase.getAttachmentStore().findAllByTmpDraftId(messageId);
    }

    /**
     * Looks up attachments stored under a server message key.
     */
    private List<EntityAttachment> queryAttachments(String messageId) {
        return mailDatabase.getAttachmentStore().findAllByMessageId(messageId);
    }

    /**
     * Splits a ';'-separated address string and drops empty entries. When keepCurrentAddress is
     * false, it also drops entries whose address equals the account's address, ignoring case. Null
     * or empty input gives an empty list.
     */
    private List<String> splitRecipients(boolean isHtml, String addresses, boolean keepCurrentAddress) {
        List<String> addressList = new ArrayList<>();
        if (!TextUtils.isEmpty(addresses)) {
            String[] addrArry = addresses.split(";");
            if (addrArry != null && addrArry.length > 0) {
                for (String address : addrArry) {
                    if (!ObjectUtils.isEmpty(address) && (keepCurrentAddress
                            || !AddressNickUtils.getAddress2(address).equalsIgnoreCase(account.getAddress()))) {
                        addressList.add(address);
                    }
                }
            }
        }
        return addressList;
    }

    private List<String> cleanAddresses(String[] addresses) {
        List<String> result = new ArrayList<>();
        if (addresses != null) {
            for (String addr : addresses) {
                addr = addr.replaceAll("\\s+", "");
                addr = addr.replaceAll("\u200B", "");
                if (!TextUtils.isEmpty(addr)) {
                    result.add(addr);
                }
            }
        }
        return result;
    }

    @Override
    public void autoSaveDraft() {
        if (autoSaveHandler == null || activity.isFinishing()) {
            return;
        }
        if (autoSaveHandler.hasMessages(1)) {
            autoSaveHandler.removeMessages(1);
        }
        setAutoSaveEnabled(false);
        autoSaveHandler.sendEmptyMessage(1);
    }

    @Override
    public void composeFromMessage(long messageRowId, final long folderId, final String folderName,
        final MailAction actionType) {
        Logger3.info(TAG, "queryMailMessageAndCompose", true);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message2 mailEntity = mailDatabase.getContactStore()
                        .getMessageById(messageRowId);
                if (mailEntity == null) {
                    Logger3.info(TAG, "queryMailMessageAndCompose query db failed", true);
                    return;
                }
                // A blank subject is shown as the localized "subjectless" text in parentheses for
                // replies and forwards, but stays empty when a draft is reopened.
                if (ObjectUtils.isEmpty(mailEntity.subject)) {
                    String subject = "(" + activity.getString(StringIds.petal_mail_home_subjectless) + ")";
                    if (actionType == MailAction.DRAFT) {
                        subject = "";
                    }
                    mailEntity.subject = subject;
                }
                // draftMessage holds the source row and all its attachments, even when the action
                // later narrows the list to cid items. deleteOriginMessage and the draft-sync
                // calls read it from here.
                draftMessage = new MessageWithAttachment();
                draftMessage.setRecord(mailEntity);
                if (!ObjectUtils.isEmpty(mailEntity.uid)) {
                    view.setMessageId(mailEntity.uid);
                }
                if (!TextUtils.isEmpty(mailEntity.messageId)) {
                    view.setMessageKey(mailEntity.messageId);
                }
                if (!ObjectUtils.isEmpty(mailEntity.getReceivedTimestamp())) {
                    view.setMessageLongId(mailEntity.getReceivedTimestamp());
                }
                List<EntityAttachment> list;
                // Without a messageId, attachments are looked up by the row id instead.
                if (TextUtils.isEmpty(mailEntity.messageId)) {
                    Logger3.info(TAG, "messageId is null", true);
                    list = queryAttachments(messageRowId);
                } else {
                    Logger3.info(TAG, "messageId is not null", true);
                    list = queryAttachments(mailEntity.messageId);
                }
                draftMessage.setAttachments(list);
                // the plain reply actions keep only the cid attachments and then fall through
                switch (actionType) {
                    case REPLY:
                        list = filterCidAttachments(list);
                    case REPLAY_WITH_ATTACHMENT:
                        reply(mailEntity, list);
                        break;
                    case REPLAY_ALL:
                        list = filterCidAttachments(list);
                    case REPLAY_ALL_WITH_ATTACHMENT:
                        replyAll(mailEntity, list);
                        break;
                    case TRANSPOND:
                        transpond(mailEntity, list);
                        break;
                    case DRAFT:
                        reComposeDraft(mailEntity, list);
                        break;
                    default:
                        break;
                }
            }
        };
        ManagerProvider.getSecondaryManager()
                .getFolderCache(account.getAddress())
                .getExecutor()
                .submit(runnable);
    }

    @Override
    public void downloadAttachment(long messageId, String messageSubject, OperationStatus status) {
        PetalMailImapManager manager = ManagerProvider.getSecondaryManager()
                .getAccount(account.getAddress(), AppContextHolder.getInstance().getContext());
        manager.syncDraftMessageStatusToServer(account.getAddress(), messageId, status, draftMessage,
                queryListener);
    }

    /**
     * Shared by both sync calls. Either outcome drops draftMessage, after which
     * deleteOriginMessage reports -1 instead of deleting the source row.
     */
    private DraftSyncCallback queryListener = new DraftSyncCallback() {

        @Override
        public void onSuccess(int requestCode, List<Message2> statusList, boolean syncFailure) {
            draftMessage = null;
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean forceQuit) {
            draftMessage = null;
        }
    };

    @Override
    public void parseShareIntent(final Intent shareIntent) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<EntityAttachment> attachmentList = new ArrayList<>();
                    boolean result = parseShareStreams(attachmentList, shareIntent);
                    if (!result) {
                        Logger3.error(TAG, " paseShareIntent parseExtraStream Is error ", true);
                        return;
                    }
                    if (attachmentList.size() > 20) {
                        Logger3.error(TAG, " paseShareIntent attachmentList.size() Is oversize ", true);
                        view.showAttachmentError(-3);
                        return;
                    }
                    long sumSize = 0;
                    for (int index = 0; index < attachmentList.size(); index++) {
                        sumSize = sumSize + attachmentList.get(index).getSize();
                        if (sumSize > UriUtils.getMaxSizeBytes(activity)) {
                        Logger3.error(TAG, " paseShareIntent sumSize Is oversize ", true);
                        view.showAttachmentError(-4);
                        return;
                        }
                    }

                    ArrayList<String> toAddresses = new ArrayList<String>();
                    ArrayList<String> ccAddresses = new ArrayList<String>();
                    ArrayList<String> bccAddresses = new ArrayList<String>();
                    String title = "";
                    Uri uri = shareIntent.getData();
                    StringBuilder body = new StringBuilder();
                    Logger3.info(TAG, " start paseShareIntent " + uri, false);
                    // A mailto URI supplies the first To and Cc entries, the subject and the body;
                    // intent extras are appended after them.
                    if (uri != null) {
                        if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                            Logger3.info(TAG, " start paseShareIntent ,Scheme mailto " + uri, false);
                            MailTo mailTo = MailTo.parse(uri.toString());
                            addAddress(toAddresses, mailTo.getTo());
                            addAddress(ccAddresses, mailTo.getCc());
                            title = mailTo.getSubject();
                            appendMailtoBody(body, mailTo);
                        }
                    }
                    // EXTRA_SHORTCUT_ID, when present, is added to To as one uncleaned entry.
                    // EXTRA_EMAIL, EXTRA_CC and EXTRA_BCC go through cleanAddresses.
                    addStringExtra(toAddresses, shareIntent, Intent.EXTRA_SHORTCUT_ID);
                    addStringArrayExtra(toAddresses, shareIntent, Intent.EXTRA_EMAIL);
                    addStringArrayExtra(ccAddresses, shareIntent, Intent.EXTRA_CC);
                    addStringArrayExtra(bccAddresses, shareIntent, Intent.EXTRA_BCC);
                    title = getShareSubject(title, shareIntent);
                    appendShareBody(body, shareIntent);
                    // This must follow appendShareBody, so that the URL handling and byte count
                    // cover the full body.
                    int bodySize = prepareBodyAndCountBytes(body);
                    if ((sumSize + bodySize) > 57671680L) {
                        String msg = "paseShareIntent  all size big than  55M" + bodySize;
                        Logger3.error(TAG, msg, true);
                        view.showAttachmentError(-5);
                        return;
                    }
                    view.composeMail(toAddresses, ccAddresses, bccAddresses, title, "", body.toString(),
                            attachmentList, true, false);
                } catch (Exception e) {
                    Logger3.error(TAG, "paseShareIntent Exception " + e.getMessage(), true);
                }
            }
        };
        Future future = ManagerProvider.getSecondaryManager()
                .getFolderCache(account.getAddress())
                .getExecutor()
                .submit(runnable);
        // Only whether the task was accepted is logged; its outcome is not awaited.
        Logger3.info(TAG, "parseShareIntent submit " + (future != null), false);
    }

    /**
     * Records every To, Cc and Bcc recipient of a sent mail as a recent contact. Addresses are
     * lower-cased with Locale.ROOT and all stamped with one current time. Entries with an empty
     * address are skipped, and nothing is queued when the mail has no recipients.
     */
    void saveContacts(MessageWithAttachment messageEntity) {
        final List<String> addressesStrLst = new ArrayList<>();
        // A set, so recipients that compare equal as EntityAddress are saved once, even if they
        // appear in several fields.
        Set<EntityAddress> contactsSet = new HashSet<>();
        if (messageEntity.getBccAddresses() != null) {
            contactsSet.addAll(messageEntity.getBccAddresses());
        }
        if (messageEntity.getCcAddresses() != null) {
            contactsSet.addAll(messageEntity.getCcAddresses());
        }
        if (messageEntity.getToAddresses() != null) {
            contactsSet.addAll(messageEntity.getToAddresses());
        }
        if (contactsSet.size() == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        final List<EntityAddress> addresses = new ArrayList<>();
        for (EntityAddress entity : contactsSet) {
            String address = entity.getAddress().toLowerCase(Locale.ROOT);
            String nickName = entity.getDisplayNickname();
            if (!TextUtils.isEmpty(address)) {
                EntityAddress addressEntity = new EntityAddress(address, nickName, currentTime);
                addresses.add(addressEntity);
                addressesStrLst.add(address);
            }
        }
        // Old rows for these addresses are deleted before the new ones are saved. This runs on the
        // uid executor of the current address from AccountManager, not on the one from this
        // presenter's account.
        final AddressDao addressDao = mailDatabase.getFolderStore();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                addressDao.deleteAddresses(addressesStrLst);
                addressDao.saveAddresses(addresses);
            }
        };
        ManagerProvider.getSecondaryManager()
                .getFolderCache(AccountManager.getInstance().getCurrentAddress())
                .getUidExecutor()
                .execute(runnable);
    }

    @Override
    public void sendMail(final MessageWithAttachment message, final long messageId, final String messageSubject,
        Long draftMessageId) {
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new MailSendResultEvent(4, requestCode, account.getAddress()));
        if (progressDialog != null) {
            String info = "showProgressDialog...";
            Logger3.info(TAG, info, true);
        }
        String result = "";
        if (!NetworkUtils.isNetworkConnected(activity)) {
            view.onMailSendResult(-9, "network inaivable");
            result = "sendMail failed net work not connect";
        } else {
            // The body is kept in the record's content field, and only a non-empty body is
            // restyled.
            if (message != null && !TextUtils.isEmpty(message.getRecord().content)) {
                String subject = message.getRecord().content;
                subject = MailHtmlUtil.restoreLightStyle(activity, subject);
                message.getRecord().content = subject;
            }
            // Returns early: the result is reported through ReplySendCallback, and the log line at
            // the end is not written.
            if (isAttachmentAction()) {
                replyWithAttachment(message, messageId, messageSubject, draftMessageId);
                return;
            }
            // Only the first report is acted on. The synchronized flag lets that report alone save
            // contacts (on errCode 0) and reach the view.
            ItemCallback listener = new ItemCallback() {

                private boolean justCallOnce = false;

                @Override
                public synchronized void accept(int errCode, String msg) {
                    if (justCallOnce) {
                        Logger3.info(TAG, "sendMail and mailSendResult errCode " + errCode, true);
                        return;
                    }
                    Logger3.info(TAG, "sendMail and mailSendResult justCallOnce " + justCallOnce, true);
                    justCallOnce = true;
                    if (errCode == 0) {
                        saveContacts(message);
                    }
                    view.onMailSendResult(errCode, msg);
                }
            };
            String nickName = "";
            if (account.isSendWithNickname()) {
                nickName = account.getNickName();
            }
            result = "sendMail result "
                    + mailSender.asyncRequestSendEmail(account.getAddress(), nickName, message, listener);
        }
        Logger3.info(TAG, result, true);
    }

    @Override
    public void saveMailDraft(final MessageWithAttachment mailEntity,
        final DraftSaveCallback mCallback, final boolean isTryLock, final boolean isSave) {
        Logger3.info(TAG, "saveMailDraft", true);
        if (isSave) {
            stopAutoSave();
        }
        if (mailEntity == null) {
            String result = "mailEntity is null";
            if (mCallback != null) {
                mCallback.onFailed(10004, result);
            }
            Logger3.info(TAG, result, true);
            return;
        }
        if (mailDatabase.getDatabase() == null) {
            String result = "mPetalMailDB not init";
            if (mCallback != null) {
                mCallback.onFailed(10001, result);
            }
            Logger3.info(TAG, result, true);
            return;
        } else {
            isSaveDraft = true;
        }
        deleteOriginMessage(new AttachmentCheckCallback() {
           @Override
           public void onChecked(int rowCount) {
               Logger3.info(TAG, "saveMailDraft thread start", true);
               view.setDraftSaveReady(rowCount > 0);
               doSaveDraft(isTryLock, mailEntity, mCallback);
           }
        });
    }

    /**
     * Adds shared text to the body: EXTRA_HTML_TEXT is passed through XssFilter with its line
     * breaks turned into "<br>", then EXTRA_TEXT is escaped as HTML. When both are present, both
     * are appended.
     */
    private void appendShareBody(StringBuilder body, Intent shareIntent) {
        if (shareIntent.hasExtra(Intent.EXTRA_HTML_TEXT)) {
            String htmlTxt = shareIntent.getStringExtra(Intent.EXTRA_HTML_TEXT);
            if (!TextUtils.isEmpty(htmlTxt)) {
                htmlTxt = XssFilter.filterXssHtml(htmlTxt);
                htmlTxt = htmlTxt.replaceAll("\\r?\\n", "<br>");
                body.append(htmlTxt);
            }
        }
        if (shareIntent.hasExtra(Intent.EXTRA_TEXT)) {
            CharSequence charSequence = shareIntent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            if (charSequence != null) {
                // Styled text is escaped in one piece, without splitting it into lines.
                if (charSequence instanceof Spanned) {
                    body.append(Html.escapeHtml(charSequence));
                } else {
                    String content = charSequence.toString();
                    if (!TextUtils.isEmpty(content)) {
                        // Limit -1 keeps trailing empty lines, so "a\n" becomes "a<br>".
                        String[] lines = content.split("\\r?\\n", -1);
                        for (int i = 0; i < lines.length; i++) {
                            if (i > 0) {
                                body.append("<br>");
                            }
                            body.append(Html.escapeHtml(lines[i]));
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the mailto body into one <span> per line, each followed by "<br>": "hi\nthere" becomes
     * "<span>hi</span><br><span>there</span><br>". The header scan only logs when an in-reply-to
     * header is present.
     */
    private void appendMailtoBody(StringBuilder body, MailTo mailTo) {
        Map<String, String> headers = mailTo.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                if ("in-reply-to".equalsIgnoreCase(key)) {
                    Logger3.info(TAG, "in-reply-to " + actionType, true);
                    break;
                }
            }
        }
        if (mailTo.getBody() != null) {
            String[] lines = mailTo.getBody().split("\\r?\\n");
            for (String line : lines) {
                body.append("<span>");
                body.append(Html.escapeHtml(line));
                body.append("</span><br>");
            }
        }
    }

    /**
     * Source fields by type: TO reads sender (the From line), RECEIVER reads recipients, CC reads
     * ccAddress and BCC reads bccAddress. Any other type appends nothing.
     */
    private void appendRecipientsHeader(StringBuilder body, String stringRecipientTye, Message2 emailEntity) {
        String title = "";
        String addresses = "";
        List<String> addressList = new ArrayList<>();
        if (stringRecipientTye.equalsIgnoreCase("TO")) {
            title = activity.getResources().getString(StringIds.petal_mail_write_addressor, "");
            addresses = emailEntity.sender;
            addressList = splitRecipients(false, addresses, true);
        } else if (stringRecipientTye.equalsIgnoreCase("RECEIVER")) {
            title = activity.getResources().getString(StringIds.petal_mail_write_recipients, "");
            addresses = emailEntity.recipients;
            addressList = splitRecipients(false, addresses, true);
        } else if (stringRecipientTye.equalsIgnoreCase("CC")) {
            title = activity.getResources().getString(StringIds.petal_mail_write_copy_to, "");
            addresses = emailEntity.ccAddress;
            addressList = splitRecipients(false, addresses, true);
        } else if (stringRecipientTye.equalsIgnoreCase("BCC")) {
            title = activity.getResources().getString(StringIds.petal_mail_copy_to_bcc, "");
            addresses = emailEntity.bccAddress;
            addressList = splitRecipients(false, addresses, true);
        }
        if (addressList.size() > 0) {
            body.append(MailHtmlUtil.wrapReplyTitle(title));
            for (int i = 0; i < addressList.size(); i++) {
                String entry = addressList.get(i);
                String replaceHtmlCharStr = AddressNickUtils.decodeEntities(entry);
                replaceHtmlCharStr = TextUtils.htmlEncode(replaceHtmlCharStr);
                replaceHtmlCharStr = replaceHtmlCharStr.replaceAll("&lt;", "&nbsp;&lt;");
                boolean shouldSplit = i != (addressList.size() - 1);
                body.append(MailHtmlUtil.buildHeaderFont(replaceHtmlCharStr, shouldSplit));
            }
            body.append("<br>");
        }
    }

    /**
     * 根据路径列表查询原邮件对应的附件
     */
    @Override
    public void queryAttachmentsByPaths(final List<String> paths) {
        // An empty or null list gets an immediate null answer on the caller's thread. Otherwise
        // each path is looked up on the uid executor, missing ones are skipped, and the view
        // receives the list, possibly empty, from that thread.
        if (ObjectUtils.isEmpty(paths)) {
            Logger3.info(TAG, "getContentAttByLocationPaths paths is null", true);
            view.setSelectedAttachments((List<EntityAttachment>) null);
            return;
        }
        AccountExecutors accountTasks = ManagerProvider.getSecondaryManager()
                .getFolderCache(account.getAddress());
        Runnable queryTask = new Runnable() {
            @Override
            public void run() {
                List<EntityAttachment> attachmentList = new ArrayList<>();
                for (int index = 0; index < paths.size(); index++) {
                    String path = paths.get(index);
                    EntityAttachment entity = mailDatabase.getAttachmentStore().findByLocationPath(path);
                    if (ObjectUtils.isEmpty(entity)) {
                        Logger3.info(TAG, "getContentAttByLocationPaths entityAttachment is null", true);
                    } else {
                        attachmentList.add(entity);
                    }
                }
                String queryResult = "getContentAttByLocationPaths size is " + attachmentList.size();
                Logger3.info(TAG, queryResult, true);
                view.setSelectedAttachments(attachmentList);
            }
        };
        accountTasks.getUidExecutor().execute(queryTask);
    }

    /**
     * Runs downloadAttachmentFromServer on the account's folder executor and blocks the caller for
     * up to 60 seconds until it returns. The logged result is true when the call returns in time
     * and false after a timeout or exception. Nothing is returned to the caller.
     */
    private void downloadReplyAttachment(final List<EntityAttachment> attachments, final long messageId,
        final String folderName, final Long rowId, final String localFolderId) {
        boolean downLoadResult = false;
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                downloadAttachmentFromServer(attachments, messageId, folderName, rowId, localFolderId, 0);
                return true;
            }
        };
        Future future = ManagerProvider.getSecondaryManager()
                .getFolderCache(getAccountName())
                .getExecutor()
                .submit(callable);
        try {
            downLoadResult = (boolean) future.get(60000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger3.error(TAG, "downloadReplyAttachment fail " + e.getMessage(), false);
        }
        Logger3.info(TAG, "downloadReplyAttachment downLoadResult " + downLoadResult, true);
    }

    /**
     * 从服务器上下载附件
     */
    void downloadAttachmentFromServer(final List<EntityAttachment> attachmentList, final long messageId,
        final String folderName, final Long rowId, final String localFolderId, final long sumSize) {
        // Starts one download per attachment whose local file is missing; files already on disk
        // are skipped. An empty list or empty localFolderId ends the method before any request is
        // made.
        Logger3.info(TAG, "downloadAttachmentFromServer", true);
        if (ObjectUtils.isEmpty(attachmentList)) {
            Logger3.error(TAG, "downloadAttachmentFromServer attachmentList is null", true);
            return;
        }

        if (ObjectUtils.isEmpty(localFolderId)) {
            Logger3.error(TAG, "downloadAttachmentFromServer folderName is null", true);
            return;
        }

        for (int index = 0; index < attachmentList.size(); index++) {
            final EntityAttachment att = attachmentList.get(index);
            // Here the remote URL holds a local file path, or null when none is stored yet.
            String localPath = att.getRemoteUrl();
            final File file = new File(localPath == null ? "" : localPath);
            if (file.exists()) {
                continue;
            }
            final int fileIndex = index;
            AttachmentDownloader.ProgressCallback downloadListener = new AttachmentDownloader.ProgressCallback() {
                @Override
                public void onStart() {
                    String info = "downloadAttachmentFromServer onDownloadStart";
                    Logger3.info(TAG, info, true);
                }

                @Override
                public void onProgress(int progress, int completeSize) {
                    String info = "downloadAttachmentFromServer onDownloading";
                    Logger3.info(TAG, info, true);
                }

                @Override
                public void onSuccess(String localPath) {
                    if (ObjectUtils.isEmpty(localPath)) {
                        localPath = "";

                    }
                    String info = "downloadAttachmentFromServer onSuccess";
                    Logger3.info(TAG, info, true);
                    att.setRemoteUrl(localPath);
                    if (true) {
                        Logger3.info(TAG, "downloadAttachmentFromServer isUseInnerStorage onSuccess", true);
                        att.setInline(false);
                    }
                    if (sumSize > 0) {
                        att.setContentId("");
                        att.setSize(sumSize);
                        AttachmentDownloader downloader =
                                new AttachmentDownloader(null, account.getAddress());
                        downloader.persistDownload(att, fileIndex, sumSize);
                    } else {
                        AttachmentDownloader downloader =
                                new AttachmentDownloader(null, account.getAddress());
                        downloader.saveDownloadResult(att);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    String info = "downloadAttachmentFromServer onFaild errorCode : " + errorCode;
                    Logger3.info(TAG, info, true);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            };
            DownloadRequest request =
                    new DownloadRequest(messageId, folderName, rowId, account.getAddress(), localFolderId, att,
                            fileIndex, true);
            downloadManager.downloadAttachment(request, downloadListener);
        }
    }

    /**
     * Appends the cleaned entries of a string-array extra; a missing or null extra adds nothing.
     */
    private void addStringArrayExtra(List<String> addresses, Intent intent, String name) {
        if (intent.hasExtra(name)) {
            List<String> lst = cleanAddresses(intent.getStringArrayExtra(name));
            if (lst.size() > 0) {
                addresses.addAll(lst);
            }
        }
    }

    /**
     * Appends a string extra as is, without cleaning; a null value is skipped.
     */
    private void addStringExtra(List<String> addresses, Intent intent, String name) {
        if (intent.hasExtra(name)) {
            String address = intent.getStringExtra(name);
            if (address != null) {
                addresses.add(address);
            }
        }
    }

    /**
     * Adds a single mailto address after cleaning; one that cleans to empty is dropped.
     */
    private void addAddress(List<String> addresses, String addr) {
        if (addr != null) {
            List<String> lst = cleanAddresses(new String[] {addr});
            if (lst.size() == 1) {
                addresses.add(lst.get(0));
            }
        }
    }

    /**
     * Null-safe callback helpers for the abandon path.
     */
    private void notifyFailure(AbandonDraftCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    private void notifyDraftDeleted(AbandonDraftCallback callback, long messageRowId, String remoteId) {
        if (callback != null) {
            callback.onSuccess(messageRowId, remoteId);
        }
    }

    /**
     * Deletes the local draft row under the draft lock, taking the permit with a non-blocking try
     * when forceAcquire is true and by waiting otherwise. Outcomes: no permit gives 10005 from the
     * finally block; draftRowId -1 reports success with -1 and messageId, since no local row
     * exists. A closed database gives 10001, a missing row or a delete of no rows gives 10003, and
     * an exception gives 10006.
     */
    private void executeAbandonMailDraft(AbandonDraftCallback callback, boolean forceAcquire) {
        boolean acquired = false;
        try {
            acquired = forceAcquire ? tryAcquireDraftLock(0) : acquireDraftLock();
            if (!acquired) {
                Logger3.info(TAG, "executeAbandonMailDraft tryGetMailSaveDraftLock failed...", true);
                return;
            }
            if (draftRowId == -1) {
                String message = "executeAbandonMailDraft local no need delete... and will del server meessage";
                Logger3.info(TAG, message, true);
                notifyDraftDeleted(callback, draftRowId, messageId);
                return;
            }
            if (mailDatabase.getDatabase() == null) {
                String errMsg = "mPetalMailDB delete failed...";
                Logger3.info(TAG, errMsg, true);
                notifyFailure(callback, 10001, "db not init");
                return;
            }
            Message2 entityMessage = mailDatabase.getContactStore()
                    .getMessageById(draftRowId);
            if (entityMessage == null) {
                String errMsg = " EntityMessage delete failed...";
                notifyFailure(callback, 10003, errMsg);
                Logger3.error(TAG, "entityMessage is null...", true);
                return;
            }
            String delMessage = "delete mail messageId:" + messageId;
            Logger3.info(TAG, delMessage, false);
            int rowCount = mailDatabase.getContactStore()
                    .deleteMessageById(draftRowId);
            if (rowCount <= 0) {
                String errMsg = " EntityMessage delete failed...";
                notifyFailure(callback, 10003, errMsg);
                Logger3.info(TAG, "EntityMessage delete failed...", true);
                return;
            }
            String msg = "delete success...rowCount : " + rowCount;
            Logger3.info(TAG, msg, true);
            notifyDraftDeleted(callback, draftRowId, messageId);
            Logger3.info(TAG, "abandon draft mail success...", true);
        } catch (Exception e) {
            String errMsg = "abandon draft exception " + e.getMessage();
            Logger3.error(TAG, errMsg, true);
            notifyFailure(callback, 10006, errMsg);
        } finally {
            if (acquired) {
                releaseDraftLock();
            } else {
                notifyFailure(callback, 10005, "obtain draft lock failed...");
            }
        }
    }

    @Override
    public void abandonMailDraft(final AbandonDraftCallback callback, final boolean forceAcquire, boolean rs) {
        Logger3.info(TAG, "abandonMailDraft", true);
        if (rs) {
            stopAutoSave();
        }
        deleteOriginMessage(new AttachmentCheckCallback() {

            @Override
            public void onChecked(int row) {
                executeAbandonMailDraft(callback, forceAcquire);
            }

        });
        Logger3.info(TAG, "abandonMailDraft..", true);
    }

    @Override
    public void deleteOriginMessage(final AttachmentCheckCallback callback) {
        String accountAddress = account.getAddress();
        PetalMailDbManager dbManager = mailDatabase;
        // When senderName names a different address, that account's database and uid executor are
        // used instead.
        if (!TextUtils.isEmpty(senderName) && !accountAddress.equals(senderName)) {
            accountAddress = senderName;
            dbManager = ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress);
        }
        final PetalMailDbManager database = dbManager;
        Runnable deleteTask = new Runnable() {
            @Override
            public void run() {
                if (!actionType.equals(MailAction.DRAFT)) {
                    Logger3.error(TAG, "deleteOriginMessageFromDB mMessageActionType is not draft.", true);
                    if (callback != null) {
                        callback.onChecked(-1);
                    }
                    return;
                }
                if (ObjectUtils.isEmpty(draftMessage)) {
                    Logger3.error(TAG, "deleteOriginMessageFromDB mOriginMailMessage is null.", true);
                    if (callback != null) {
                        callback.onChecked(-1);
                    }
                    return;
                }
                Message2 entityMessage = draftMessage.getRecord();
                if (ObjectUtils.isEmpty(entityMessage)) {
                    Logger3.error(TAG, "deleteOriginMessageFromDB entityMessage is null.", true);
                    if (callback != null) {
                        callback.onChecked(-1);
                    }
                    return;
                }
                Logger3.info(TAG, "deleteOriginMessageFromDB start. mIsSaveDraft " + isSaveDraft, true);
                // The delete uses the row id of the loaded source record, not draftRowId.
                int row = database.getContactStore()
                        .deleteMessageById(entityMessage.rowId);
                if (callback != null) {
                    callback.onChecked(row);
                }
                Logger3.info(TAG, "deleteOriginMessageFromDB row is " + row, true);
            }
        };
        ManagerProvider.getSecondaryManager()
                .getFolderCache(accountAddress)
                .getUidExecutor()
                .submit(deleteTask);
    }

    /**
     * Always reports through onFailed; success goes through mCallback.onSuccess in doSaveDraft.
     */
    private void notifySaveResult(DraftSaveCallback callback, int resultCode, String msg) {
        if (callback != null) {
            callback.onFailed(resultCode, msg);
        }
    }

    /**
     * Sent and received times come from one current time passed through TimeUtils.toWholeSeconds;
     * a null record is ignored.
     */
    private void setTimestamps(Message2 record) {
        if (record == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        record.setSentTimestamp(TimeUtils.toWholeSeconds(currentTimeMillis));
        record.setReceivedTimestamp(TimeUtils.toWholeSeconds(currentTimeMillis));
    }

    private void fillDraftFields(Message2 record, MessageWithAttachment emailWithAttachment) {
        String address = account.getAddress();
        String nickName = account.getNickName();
        if (!TextUtils.isEmpty(address)) {
            boolean isNicknameNull = TextUtils.isEmpty(nickName);
            String from = "";
            if (isNicknameNull) {
                from = address.split("@")[0] + "<" + address + ">";
            } else {
                from = nickName + "<" + address + ">";
            }
            record.sender = from;
        }
        record.contentType = ManagerProvider.getPrimaryManager().getCurrentAccountInfo().getNickName();
        record.recipients = removeSelfAddressPrefix(emailWithAttachment.getRecord().recipients);
        record.ccAddress = removeSelfAddressPrefix(emailWithAttachment.getRecord().ccAddress);
        record.bccAddress = removeSelfAddressPrefix(emailWithAttachment.getRecord().bccAddress);
        // Only a non-empty subject overwrites, so an update keeps the stored subject when the
        // editor's is blank.
        if (!TextUtils.isEmpty(emailWithAttachment.getSubject())) {
            record.subject = emailWithAttachment.getSubject();
        }
        // The body is stored in content, which reComposeDraft and getReplyBody later read. Its
        // plain-text preview goes to preview, and a copy truncated by truncateTo120 goes to
        // replyTo.
        String subject = emailWithAttachment.getRecord().content;
        if (!TextUtils.isEmpty(subject)) {
            record.content = subject;
            HashMap<String, StringBuilder> mixMessageMap = new HashMap<>();
            StringBuilder body = new StringBuilder(subject);
            mixMessageMap.put(MailUtils.isHtmlTag(subject) ? "text/html" : "text/plain",
                    body);
            record.preview = getMailPreview(mixMessageMap);
            record.replyTo = UiUtil.truncateTo120(record.preview);
        }
        List<EntityAttachment> attachments = emailWithAttachment.getAttachments();
        if (attachments != null && attachments.size() > 0) {
            record.relevance = 1.0f;
        }
        record.folder = "Drafts";
        record.threadId = 3L;
        record.setRead(true);
    }

    /**
     * 下载本地缺失的CID附件
     */
    private void downloadCidAttachments(Message2 record, List<EntityAttachment> attachmentList) {
        Logger3.info(TAG, "downloadCidAttachment start", true);
        if (record == null || attachmentList == null || attachmentList.size() <= 0) {
            Logger3.info(TAG, "downloadCidAttachment param not confirm and return", true);
            return;
        }
        List<EntityAttachment> needDownLoadAttList = new ArrayList<EntityAttachment>();
        // Only items with a contentId count, and of those only ones whose remote URL is empty or
        // names no existing file.
        for (EntityAttachment item : attachmentList) {
            if (TextUtils.isEmpty(item.getContentId())) {
                continue;
            }
            String locationPath = item.getRemoteUrl();
            File file = null;
            if (!TextUtils.isEmpty(locationPath)) {
                file = new File(locationPath);
            }
            if (file == null || !file.exists()) {
                needDownLoadAttList.add(item);
            }
        }
        // The progress dialog is shown, then this thread blocks in downloadReplyAttachment for up
        // to 60 seconds before setSubject is called on the view.
        if (needDownLoadAttList.size() > 0) {
            view.showProgressDialog(null, "downloadCidAttachment");
            downloadReplyAttachment(needDownLoadAttList, record.uid,
                    record.messageId, record.getReceivedTimestamp(), record.folder);
            view.setSubject("downloadCidAttachment");
        }
        Logger3.info(TAG, "downloadCidAttachment finish and needDownLoadAttList.size() = " + needDownLoadAttList.size(),
                true);
    }

    @Override
    public void setAutoSaveEnabled(boolean isEnabled) {
        autoSaveEnabled = isEnabled;
    }

    /**
     * Performs the save on the calling thread while holding the draft lock: a try-lock when
     * isTryLock is set, as auto-save does, and a blocking wait otherwise. It inserts a new message
     * row when draftRowId is -1 and updates the existing one otherwise. It then stores hidden and
     * visible attachments, refreshes the Drafts folder and reports the row id, messageId and
     * record. An exception fails with 10002, and a permit not obtained gives 10005.
     */
    private void doSaveDraft(boolean isTryLock, MessageWithAttachment mailEntity, DraftSaveCallback mCallback) {
        boolean acquired = false;
        try {
            acquired = isTryLock ? tryAcquireDraftLock(0) : acquireDraftLock();
            if (!acquired) {
                return;
            }
            // This must run under the lock: getDraftMessage may reset draftRowId to -1 when the
            // row has vanished, which turns the update below into an insert.
            Message2 record = getDraftMessage();
            record.markAsDraft();
            fillDraftFields(record, mailEntity);
            Logger3.info(TAG, "saveMailDraft message ddd mCurrentMailDraftID : " + draftRowId, true);
            int rowCount = 0;
            String msg = "";
            if (draftRowId == -1) {
                draftRowId = mailDatabase.getContactStore()
                        .insertServerMessage(record);
                msg = "insert message draft rowId is " + draftRowId;
            } else {
                rowCount = mailDatabase.getContactStore().updateMessageAndFolder(record);
                msg = "update message draft rowId is " + draftRowId + ", rowCount : " + rowCount;
            }
            Logger3.info(TAG, msg, true);
            // A failed insert yields 0 or less; draftRowId goes back to -1 so the next save
            // inserts again. An update that changed no rows still counts as success, since only
            // the row id is checked.
            if (draftRowId <= 0) {
                draftRowId = -1;
                msg = "save draft failed.";
                notifySaveResult(mCallback, 10002, msg);
                msg = "insert draft failed and draft rowId is " + draftRowId;
                Logger3.info(TAG, msg, true);
                return;
            } else {
                msg = "saveMailDraft message finish and draft rowId is " + draftRowId;
                Logger3.info(TAG, msg, true);
            }
            // Hidden attachments are stored first. Both lists are keyed by record.messageId, or by
            // draftRowId when the record has none, which is why this must follow the insert.
            if (mailEntity.getHiddenAttachments() != null) {
                insertDraftAttachments(mailEntity.getHiddenAttachments(), record.messageId);
            }
            if (mailEntity.getAttachments() != null) {
                insertDraftAttachments(mailEntity.getAttachments(), record.messageId);
            }
            updateDraftFolder();
            if (mCallback != null) {
                // The record handed to the callback carries the current draft row id.
                record.rowId = draftRowId;
                mCallback.onSuccess(draftRowId, messageId, record);
            }
        } catch (Exception e) {
            String msg = "saveMailDraft Exception : " + e.getMessage();
            Logger3.error(TAG, msg, true);
            notifySaveResult(mCallback, 10002, msg);
        } finally {
            // The permit is released only if it was actually taken. When it was never obtained,
            // including after an interrupted wait, the callback gets 10005 here.
            if (acquired) {
                releaseDraftLock();
            } else {
                notifySaveResult(mCallback, 10005, "obtain failed...");
            }
        }
    }

    /**
     * Collects attachments from EXTRA_STREAM: a list for ACTION_SEND_MULTIPLE, otherwise a single
     * Uri. Without that extra, it uses the ClipData URIs unless the type is text/plain. It returns
     * false at the first Uri that cannot be added; a null stream list or single stream also fails,
     * whereas null ClipData URIs are skipped. An intent with neither source returns true with no
     * attachments.
     */
    private boolean parseShareStreams(List<EntityAttachment> attachmentList, Intent shareIntent) {
        if (shareIntent.hasExtra(Intent.EXTRA_STREAM)) {
            if (Intent.ACTION_SEND_MULTIPLE.equals(shareIntent.getAction())) {
                ArrayList<Uri> streamList = shareIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streamList == null) {
                    return false;
                }
                for (Uri str : streamList) {
                    if (!addUriAttachment(attachmentList, str)) {
                        return false;
                    }
                }
            } else {
                Uri stream = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (!addUriAttachment(attachmentList, stream)) {
                    return false;
                }
            }
        } else {
            ClipData clipData = shareIntent.getClipData();
            if (clipData != null) {
                if (!"text/plain".equalsIgnoreCase(shareIntent.getType())) {
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        ClipData.Item item = clipData.getItemAt(index);
                        Uri uri = item.getUri();
                        if (uri != null && !addUriAttachment(attachmentList, uri)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Resolves a Uri to a file path and adds an attachment built from it. If no absolute path is
     * found for a content Uri, UriUtils.getShareFilePath supplies one using "shares". A path that
     * fails UriUtils.checkFileIsLegal shows error -1 and returns false; a null Uri returns false
     * without showing an error.
     */
    private boolean addUriAttachment(List<EntityAttachment> attachmentList, Uri stream) {
        if (stream == null) {
            return false;
        }
        String path = "";
        Context context = AppContextHolder.getInstance().getContext();
        path = UriUtils.getAbsolutePathFromUri(context, stream);
        if (ObjectUtils.isEmpty(path) && "content".equalsIgnoreCase(stream.getScheme())) {
            String shareFilePath = UriUtils.getShareFilePath(context, stream, "shares");
            path = shareFilePath;
        }
        Logger3.info(TAG, "path : " + path + ", stream : " + stream, false);
        if (!UriUtils.checkFileIsLegal(path, context)) {
            Logger3.error(TAG, " paseShareIntent File Is not  Legal ", true);
            view.showAttachmentError(-1);
            return false;
        }
        EntityAttachment attachment = UriUtils.buildAttachment(path);
        attachmentList.add(attachment);
        Logger3.info(TAG, "already add EntityAttachment", true);
        return true;
    }

    private String getNickname(String nickNameList) {
        return AddressNickUtils.getNickNameList(nickNameList);
    }

    /**
     * HTML wins over plain text; with neither, the result is "".
     */
    private String getBodyFromMap(HashMap<String, StringBuilder> mixMessageMap) {
        StringBuilder htmlTxt = mixMessageMap.get("text/html");
        String body = "";
        if (!ObjectUtils.isEmpty(htmlTxt)) {
            body = htmlTxt.toString();
        } else {
            StringBuilder textTxt = mixMessageMap.get("text/plain");
            if (!ObjectUtils.isEmpty(textTxt)) {
                body = textTxt.toString();
            }
        }
        return body;
    }

    /**
     * Builds the quoted part of a reply or forward with MailHtmlUtil.buildReplyHeaderHtml:
     * getQuotedHeader's From, time, To, Cc and subject lines, then the source message's content.
     * Under a dark theme, "background-color:" in the quoted HTML is first replaced with "color". A
     * null message gives "".
     */
    private String getReplyBody(Message2 messageEntity) {
        Logger3.info(TAG, "getConvertMessage", true);
        if (messageEntity == null) {
            return "";
        }
        String header = getQuotedHeader(messageEntity);
        String quotedHtmlTxt = messageEntity.content;
        String body = "";
        if (UiUtil.isDarkTheme(activity) && !ObjectUtils.isEmpty(quotedHtmlTxt)) {
            quotedHtmlTxt = quotedHtmlTxt.replace("background-color:", "color");
            body = MailHtmlUtil.buildReplyHeaderHtml(header, quotedHtmlTxt, activity);
        } else {
            body = MailHtmlUtil.buildReplyHeaderHtml(header, quotedHtmlTxt, activity);
        }
        return body;
    }

    /**
     * Keeps only attachments with a contentId, for plain reply and reply all; empty or null input
     * gives an empty list.
     */
    private List<EntityAttachment> filterCidAttachments(List<EntityAttachment> attachmentList) {
        List<EntityAttachment> cidAttachments = new ArrayList<>();
        if (ObjectUtils.isEmpty(attachmentList)) {
            Logger3.error(TAG, "getCidAttList attachmentList is null", true);
            return cidAttachments;
        }
        for (EntityAttachment item : attachmentList) {
            if (!ObjectUtils.isEmpty(item.getContentId())) {
                cidAttachments.add(item);
            }
        }
        return cidAttachments;
    }

    @Override
    public void updateContactsNickname() {
        String info = "updateContactsNickname start update " + System.currentTimeMillis();
        Logger3.info(TAG, info, true);
        boolean isUpdateNickname = account.isNeedRefreshNickName();
        String result = "updateContactsNickname isUpdateNickname " + isUpdateNickname;
        Logger3.info(TAG, result, true);
        if (!isUpdateNickname) {
            info = "updateContactsNickname nickName not update";
            Logger3.info(TAG, info, true);
            return;
        } else {
            account.setNeedRefreshNickName(false);
        }
        Runnable updateNickName = new Runnable() {
            @Override
            public void run() {
                String msg = "";
                AddressDao addressDao = mailDatabase.getFolderStore();
                List<EntityAddress> addresses = addressDao.loadRecentAddresses(200);
                for (EntityAddress entity : addresses) {
                    List<Message2> sentByAddress = mailDatabase.getContactStore()
                            .searchMessagesByMode(entity.getAddress());
                    // When no message matches, that address is left untouched.
                    String nicknameList = sentByAddress.isEmpty() ? null : sentByAddress.get(0).sender;
                    if (nicknameList == null) {
                        msg = "updateContactsNickname nicknameByAddress is empty";
                        Logger3.info(TAG, msg, true);
                        continue;
                    }
                    String nickName = AddressNickUtils.getNickNameList(nicknameList);
                    String oldNickName = entity.getDisplayNickname();
                    if (!oldNickName.equals(nickName)) {
                        addressDao.saveNickName(entity.getAddress(), nickName);
                    } else {
                        msg = "updateContactsNickname nickName not update";
                        Logger3.info(TAG, msg, true);
                    }
                }
                msg = "updateContactsNickname update end " + System.currentTimeMillis();
                Logger3.info(TAG, msg, true);
            }
        };
        ManagerProvider.getSecondaryManager()
                .getFolderCache(account.getAddress())
                .getUidExecutor()
                .execute(updateNickName);
    }

    @Override
    public void downloadAttachmentInBackground(long messageId, String messageSubject, OperationStatus status) {
        PetalMailImapManager manager = ManagerProvider.getSecondaryManager()
                .getAccount(account.getAddress(), AppContextHolder.getInstance().getContext());
        manager.syncDraftMessageStatusToServer(account.getAddress(), messageId, status, draftMessage,
                queryListener);
    }

    /**
     * draftRowId is reset so the first save inserts a fresh row. The row being edited is removed
     * by deleteOriginMessage before each save.
     */
    private void reComposeDraft(Message2 mailEntity, List<EntityAttachment> attachmentList) {
        Logger3.info(TAG, "reComposeDraftMessage...", true);
        draftRowId = -1;
        // messageId and the view's message key change only when the draft has a server key;
        // otherwise the previous messageId stays.
        if (mailEntity != null && !TextUtils.isEmpty(mailEntity.messageId)) {
            messageId = mailEntity.messageId;
            view.setMessageKey(messageId);
        }
        List<String> toAddressList = splitRecipients(false, mailEntity.recipients, true);
        List<String> ccAddresslist = splitRecipients(false, mailEntity.ccAddress, true);
        List<String> bccAddresslist = splitRecipients(false, mailEntity.bccAddress, true);
        String body = mailEntity.content;
        String title = mailEntity.subject;
        // Runs on the compose task's thread, which may block for up to 60 seconds while missing
        // cid attachments download, before the editor is filled.
        downloadCidAttachments(mailEntity, attachmentList);
        EmailUtils.addDraftFilterMessageId(mailEntity.messageId);
        view.composeMail(toAddressList, ccAddresslist, bccAddresslist, title, null, body,
                attachmentList, true, false);
        Logger3.info(TAG, "reComposeDraftMessage initComposeMessageUI. ", true);
    }

    /**
     * With timeoutMs 0 or less, Semaphore.tryAcquire() takes a free permit at once, even if other
     * threads are queued. A positive timeout waits that long. An interrupt is logged and counts as
     * not acquired.
     */
    private boolean tryAcquireDraftLock(long timeoutMs) {
        try {
            if (timeoutMs <= 0) {
                return saveDraftLock.tryAcquire();
            }
            return saveDraftLock.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException interruptedEx) {
            Logger3.error(TAG, "tryGetMailSaveDraftLock exception", true);
            return false;
        }
    }

    @Override
    public String getAccountName() {
        return account.getAddress();
    }

    /**
     * Adds the localized reply prefix. An empty or null subject becomes the prefix alone, one
     * already starting with it is kept, and anything else gets it in front.
     */
    private String getReplySubject(String subject) {
        String prefix = activity.getResources().getString(StringIds.petal_mail_write_reply_subject_prefix, "");
        return TextUtils.isEmpty(subject) ? prefix : subject.startsWith(prefix) ? subject : prefix + subject;
    }

    /**
     * The quote lists From, sent time, To, Cc and then the HTML-encoded subject; Bcc is never
     * quoted. The time is whichever of the sent and received timestamps TimeFormatter.firstValid
     * returns.
     */
    private String getQuotedHeader(Message2 emailEntity) {
        StringBuilder builder = new StringBuilder();
        appendRecipientsHeader(builder, "TO", emailEntity);
        Long time = TimeFormatter.firstValid(emailEntity.getSentTimestamp(),
                emailEntity.getReceivedTimestamp());
        String sendDate = TimeFormatter.formatDateAndTime(activity, time);
        String buildFont = MailHtmlUtil.buildHeaderFont(sendDate, false);

        String resultStr = activity.getString(StringIds.petal_mail_reply_send_time_str, buildFont);
        resultStr = MailHtmlUtil.wrapReplyTitle(resultStr) + "<br>";
        builder.append(resultStr);
        appendRecipientsHeader(builder, "RECEIVER", emailEntity);
        appendRecipientsHeader(builder, "CC", emailEntity);
        String subject = activity.getResources().getString(StringIds.petal_mail_write_theme, "");

        builder.append(MailHtmlUtil.wrapReplyTitle(subject));

        String subjectFont = MailHtmlUtil.buildHeaderFont(emailEntity.subject != null ?
                TextUtils.htmlEncode(emailEntity.subject) : "", false);
        builder.append(subjectFont);
        builder.append("<br>");
        return builder.toString();
    }

    /**
     * Reply all: To comes from collectReplyRecipients, and Cc and Bcc are the source message's
     * lists without the account's own address. The body quotes the source message, and the subject
     * gets the reply prefix.
     */
    private void replyAll(Message2 emailEntity, List<EntityAttachment> attachmentList) {
        Logger3.info(TAG, "replyAllMessage", true);
        List<String> toAddressList = collectReplyRecipients(emailEntity);
        List<String> ccAddressList = splitRecipients(false, emailEntity.ccAddress, false);
        List<String> bccAddressList = splitRecipients(false, emailEntity.bccAddress, false);
        String body = getReplyBody(emailEntity);
        String title = getReplySubject(emailEntity.subject);
        String replyUserName = activity.getString(StringIds.petal_mail_write_reply_body_mark);
        if (attachmentList == null) {
            Logger3.info(TAG, "replyAllMessage no attachments", true);
        }
        view.composeMail(toAddressList, ccAddressList, bccAddressList, title, replyUserName, body,
                attachmentList, false, false);
    }

    /**
     * Rebuilds a ';'-separated list as nickname + "<address>;" per entry, using AddressNickUtils
     * to split each one. Blank entries are dropped and the trailing ';' is kept; empty or null
     * input gives "".
     */
    private String removeSelfAddressPrefix(String addressStr) {
        if (!TextUtils.isEmpty(addressStr)) {
            StringBuilder builder = new StringBuilder();
            String[] addrList = addressStr.split(";");
            for (String addr : addrList) {
                if (ObjectUtils.isEmpty(addr)) {
                    continue;
                }
                String trimAddr = addr.trim();
                if (trimAddr.isEmpty()) {
                    continue;
                }
                String nickname = AddressNickUtils.getNickFromBracketed(addr);
                String address = AddressNickUtils.getAddress2(addr);
                builder.append(nickname);
                builder.append("<" + address + ">");
                builder.append(";");
            }
            return builder.toString().trim();
        }
        return "";
    }

    /**
     * Merges the sender and the source message's recipients, dropping exact duplicate strings and
     * keeping first-seen order. The own address is removed only when more than one entry remains,
     * so a list holding just the own address is kept.
     */
    private List<String> collectReplyRecipients(Message2 emailEntity) {
        List<String> toAddressList = splitRecipients(false, emailEntity.sender, true);
        List<String> ccAddressList = splitRecipients(false, emailEntity.recipients, true);
        List<String> recipiens = new ArrayList<String>();
        for (String item : toAddressList) {
            if (!recipiens.contains(item)) {
                recipiens.add(item);
            }
        }
        for (String item : ccAddressList) {
            if (!recipiens.contains(item)) {
                recipiens.add(item);
            }
        }
        if (ObjectUtils.isEmpty(recipiens)) {
            return recipiens;
        }
        if (recipiens.size() > 1) {
            removeSelfAddress(recipiens);
        }
        return recipiens;
    }

    /**
     * Removes every entry whose address, as extracted by getAddress2, equals the primary manager's
     * current address, ignoring case. Entries with no extractable address stay.
     */
    private void removeSelfAddress(List<String> addressList) {
        String selfAddress = ManagerProvider.getPrimaryManager().getCurrentAddress();
        Iterator<String> it = addressList.iterator();
        while (it.hasNext()) {
            String item = it.next();
            String address = AddressNickUtils.getAddress2(item);
            if (ObjectUtils.isEmpty(address)) {
                continue;
            }
            if (address.equalsIgnoreCase(selfAddress)) {
                it.remove();
            }
        }
    }

    /**
     * Plain reply: only the sender goes into To, and Cc and Bcc stay empty. The quoted body and
     * prefixed subject are built as in replyAll.
     */
    private void reply(Message2 emailEntity, List<EntityAttachment> attachmentList) {
        Logger3.info(TAG, "replyMessage", true);
        List<String> toAddressList = splitRecipients(false, emailEntity.sender, true);
        String body = getReplyBody(emailEntity);
        String title = getReplySubject(emailEntity.subject);
        String replyUserName = activity.getString(StringIds.petal_mail_write_reply_body_mark);
        if (attachmentList == null) {
            Logger3.info(TAG, "replyMessage no attachments", true);
        }
        view.composeMail(toAddressList, null, null, title, replyUserName, body, attachmentList,
                false, false);
    }

    @Override
    public boolean hasStoragePermission() {
        boolean readPermision = (PermissionUtils.checkPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        boolean writePermision = (PermissionUtils.checkPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        return readPermision && writePermision;
    }

    /**
     * Runs on the auto-save thread. It saves only when view.needsDraftSave() is true, using the
     * try-lock so it never waits behind a manual save, and passes no callback. The next run is
     * queued only while autoSaveEnabled is still true.
     */
    private void autoSaveMailDraft() {
        String result = "don't need autoSaveMailDraft";
        if (view.needsDraftSave()) {
            saveMailDraft(view.getMessage(), null, true, false);
            result = "autoSaveMailDraft";
        }
        Logger3.info(TAG, result, true);
        if (autoSaveEnabled) {
            scheduleAutoSave();
        }
    }

    /**
     * No recipients are set, and the prefix is added only if the subject does not already start
     * with it. emailEntity.subject must be non-null.
     */
    private void transpond(Message2 emailEntity, List<EntityAttachment> attachmentList) {
        Logger3.info(TAG, "replyMessage", true);
        String body = getReplyBody(emailEntity);
        String titlePrefix = activity.getResources().getString(StringIds.petal_mail_write_transpond_subject_prefix, "");
        String title = emailEntity.subject.startsWith(titlePrefix) ? emailEntity.subject : titlePrefix
                + emailEntity.subject;
        if (attachmentList == null) {
            Logger3.info(TAG, "replyMessage no attachments", true);
        }
        String replyUserName = activity.getString(StringIds.petal_mail_write_transpond_body_mark);
        view.composeMail(null, null, null, title, replyUserName, body, attachmentList, false, true);
    }

    /**
     * Returns the record to save: a new timestamped Message2 when no draft row exists, otherwise
     * the stored row. If that row can no longer be read, draftRowId is reset to -1 and a new
     * record is used, so doSaveDraft inserts again.
     */
    private Message2 getDraftMessage() {
        Message2 record;
        if (draftRowId == -1) {
            record = new Message2();
            setTimestamps(record);
        } else {
            record = mailDatabase.getContactStore()
                    .getMessageById(draftRowId);
            if (record == null) {
                draftRowId = -1;
                record = new Message2();
                setTimestamps(record);
                Logger3.info(TAG, "reborn a draft Message", true);
            }
        }
        return record;
    }

    /**
     * Waits for the draft permit; an interrupt is logged and counts as not acquired.
     */
    private boolean acquireDraftLock() {
        try {
            saveDraftLock.acquire();
            return true;
        } catch (InterruptedException interruptedEx) {
            Logger3.error(TAG, "getMailSaveDraftLock exception", true);
            return false;
        }
    }

    /**
     * Creates the auto-save thread and a handler on its looper. Message 1 runs autoSaveMailDraft
     * there, which hands the save on to a uid executor through saveMailDraft.
     */
    private void startAutoSaveThread() {
        autoSaveThread = new HandlerThread("auto_save_drafts");
        autoSaveThread.start();
        Looper looper = autoSaveThread.getLooper();
        autoSaveHandler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    autoSaveMailDraft();
                }
            }
        };
    }

    /**
     * Actions sent through replyWithAttachment: reply and reply all with attachments, forward, and
     * reopened drafts. Null and every other action send directly.
     */
    private boolean isAttachmentAction() {
        boolean isAttachmentNeed = false;
        if (actionType == null) {
            return isAttachmentNeed;
        }
        switch (actionType) {
            case REPLAY_WITH_ATTACHMENT:
            case REPLAY_ALL_WITH_ATTACHMENT:
            case TRANSPOND:
            case DRAFT:
                isAttachmentNeed = true;
                break;
            default:
                break;
        }
        return isAttachmentNeed;
    }

    @Override
    public void init() {
        if (!TextUtils.isEmpty(account.getAddress())) {
            startAutoSaveThread();
            scheduleAutoSave();
        }
        Logger3.info(TAG, "init", true);
    }

    private void releaseDraftLock() {
        saveDraftLock.release();
    }

    /**
     * Queues the next auto-save 60 seconds out, unless auto-save was stopped or the activity is
     * finishing.
     */
    private void scheduleAutoSave() {
        if (autoSaveHandler == null || activity.isFinishing()) {
            return;
        }
        autoSaveHandler.sendEmptyMessageDelayed(1, 60000L);
    }

    @Override
    public void onDestroy() {
        stopAutoSave();
        String info = "onDestroy";
        Logger3.info(TAG, info, true);
    }

    /**
     * Removes queued runs, quits the thread and nulls both fields. Afterwards autoSaveDraft and
     * scheduleAutoSave return early, and only a new init starts auto-save again.
     */
    private void stopAutoSave() {
        String msg = "stopAutoSaveMailDraft";
        Logger3.info(TAG, msg, true);
        if (autoSaveHandler != null) {
            autoSaveHandler.removeMessages(1);
            autoSaveHandler = null;
            Logger3.info(TAG, "stopAutoSaveMailDraft remove handler message", true);
        }
        if (autoSaveThread != null) {
            autoSaveThread.quit();
            autoSaveThread = null;
            Logger3.info(TAG, "stopAutoSaveMailDraft destory AutoSaveDraftThread", true);
        }
    }

    /**
     * Creates the "Drafts" folder row if it is missing, otherwise updates its lastUpdated time.
     */
    private void updateDraftFolder() {
        Folder2 draftFolder = mailDatabase.getDraftStore()
                .getFolder("Drafts");
        long loacalFolderId = -1;
        String info = "";
        if (draftFolder == null) {
            Folder2 entityFolder = mailDatabase.getDraftStore()
                    .createFolder("Drafts");
            loacalFolderId = mailDatabase.getDraftStore().insertFolder(entityFolder);
            info = "updateEntityFolder Drafts.folder id : " + loacalFolderId;
        } else {
            draftFolder.lastUpdated = System.currentTimeMillis();
            loacalFolderId = mailDatabase.getDraftStore().updateFolder(draftFolder);
            info = "updateEntityFolder Drafts.loacalFolderId id : " + loacalFolderId;
        }
        Logger3.info(TAG, info, true);
    }

}
