/*
 * Presenter for a mail detail screen. It loads messages with attachments from the account database
 * into messageList on background executors and finds entries by uid, message id and local id. It
 * fetches missing details from the server, writes back fields that are still empty locally, and
 * reports results to the MailDetailView. Read, move, delete, recover and spam actions are queued
 * through the account's MailRequestManager with numeric action codes and callbacks that notify the
 * view. It also starts attachment downloads through AttachmentDownloadTask, saves images after a
 * confirmation dialog, and caches per-position results of onLoadFinish in loadFinishStates.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.core.view.scrolllistview.ScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EmailDetailPresenter implements EmailDetailContract, PetalMailImapManager.MessageFetchCallback {
    private static final String TAG = "EmailDetailPresenter";

    /**
     * Replaced by saveImageToLocal when that method receives an Activity. The save callback builds
     * its strings and toasts from this field, so it uses the latest Activity.
     */
    public Context context;

    public MailDetailView view;

    public String account;

    /**
     * Per-account manager for server message fetches and attachment downloads, resolved once in
     * the constructor.
     */
    public PetalMailImapManager mailOperator;

    public FolderNodeStore folderDao;

    public AddressDao cacheDao;

    public MessageDaoImp messageDao;

    /**
     * Dedicated executor used only by updateDynamicFolderView; created in the constructor and
     * stopped by shutdownExecutor.
     */
    public BaseThreadPool executor;

    /**
     * Confirmation dialog built by saveContentImage. It is set back to null as soon as any item is
     * clicked, after which dismissSaveImageDialog only logs.
     */
    public AlertDialog saveImageDialog;

    /**
     * Filled on an executor thread by the two database loads. Position-based methods and callbacks
     * read it and replace entries in it, so callers must pass positions within its size wherever
     * no range check is made.
     */
    public List<MessageWithAttachment> messageList;

    public MailRequestManager offlineActionManager;

    /**
     * Requests built by getMessageDetailFromServer and downloadAttachmentImmediately are added
     * here, and this class never removes them. This lets stopDownloadAllAttachment flag all of
     * them cancelled.
     */
    public List<DownloadRequest> downloadTasks = new ArrayList<>();

    /**
     * Caches onLoadFinish's result per position. It is synchronized because it is written both on
     * the calling thread and inside a background task.
     */
    public final Map<Integer, Boolean> loadFinishStates = Collections.synchronizedMap(new HashMap<>());

    /**
     * saveImageCallBack
     */
    public SaveImageUtils.ImageSaveCallback saveImageCallback = new SaveImageUtils.ImageSaveCallback() {
        @Override
        public void onSuccess(String saveImageUri, String displayName) {
            // The toast shows the saved location. For the three listed language codes, the path is
            // first split on "/" and rebuilt with line breaks.
            String languageCode = BaseUtil.getLanguageCode(context);

            // 波斯语、希伯来语、乌尔都语执行换行处理
            if ("fa".equalsIgnoreCase(languageCode)
                    || "iw".equalsIgnoreCase(languageCode)
                    || "ur".equalsIgnoreCase(languageCode)) {

                String[] split = saveImageUri.split("/");
                StringBuilder stringBuild = new StringBuilder();
                // Example: "/storage/Pictures/a.jpg" splits into "", "storage", "Pictures" and
                // "a.jpg". Starting at index 1 skips the empty first part. A break goes before the
                // first and the last part, giving "\nstorage/Pictures/\na.jpg/".
                for (int index = 1; index < split.length; index++) {
                    if (index == 1 || index == split.length - 1) {
                        stringBuild.append("\n");
                    }
                    stringBuild.append(split[index]).append("/");
                }

                saveImageUri = stringBuild.toString();
            }

            String text = context.getString(R.string.petal_mail_saved_to, saveImageUri);
            showToastInUiThread(context, text);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // Error codes 1, 2 and 3 each get their own toast text; any other code is only logged
            // and the user sees nothing.
            switch (errorCode) {
                case 1: {
                    showToastInUiThread(context, context.getString(R.string.petal_mail_save_failure_out_memory));
                    break;
                }
                case 2: {
                    showToastInUiThread(context, context.getString(R.string.petal_mail_save_failure_no_network));
                    break;
                }
                case 3: {
                    showToastInUiThread(context, context.getString(R.string.petal_mail_save_failure_try_again_later));
                    break;
                }
                default: {
                    Logger3.info(TAG, "saveImageCallBack onFailure default.", true);
                    break;
                }
            }
        }
    };

    /**
     * Failure of the delete-completely action and of the move-to-trash action both end in
     * view.onDeleteMailFailure; their successes call different view methods.
     */
    public MailRequestManager.MailRequestCallback offlineDeleteCallback = new MailRequestManager.MailRequestCallback() {
        @Override
        public void onSuccess(List<Message2> deleteEntityMessageList, int offlineOperatorId) {
            Logger3.info(TAG, "offlineDeleteMailCompletelyCallBack offlineActionSuccess", true);
            view.onDeleteMailCompletelySuccess();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Logger3.error(TAG, "offlineDeleteMailCompletelyCallBack offlineActionFailure errorCode is " + errorCode, false);
            view.onDeleteMailFailure();
        }
    };

    public MailRequestManager.MailRequestCallback offlineMoveToTrashCallback = new MailRequestManager.MailRequestCallback() {
        @Override
        public void onSuccess(List<Message2> deleteEntityMessageList, int offlineOperatorId) {
            Logger3.info(TAG, "offlineMoveMailToTrashCallBack offlineActionSuccess", true);
            view.onDeleteMailSuccess();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Logger3.error(TAG, "offlineMoveMailToTrashCallBack offlineActionFailure errorCode is " + errorCode, false);
            view.onDeleteMailFailure();
        }
    };

    public MailRequestManager.MailRequestCallback offlineRecoverCallback = new MailRequestManager.MailRequestCallback() {
        @Override
        public void onSuccess(List<Message2> deleteEntityMessageList, int offlineOperatorId) {
            Logger3.info(TAG, "offlineRecoverCallBack offlineActionSuccess", true);
            // The recovered messages are passed on with the state "Spam", the only state for which
            // moveMessageInLocalDb does any work.
            moveMessageInLocalDb(deleteEntityMessageList, "Spam");
            view.onRecoverMailSuccess();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Logger3.error(TAG, "offlineRecoverCallBack offlineActionFailure errorCode is " + errorCode, false);
            view.onRecoverMailFailure(errorMsg);
        }
    };

    /**
     * Callback for moveToFolderOnServer; only the view is told, nothing local is updated here.
     */
    public MailRequestManager.MailRequestCallback offlineMoveToMailCallback = new MailRequestManager.MailRequestCallback() {
        @Override
        public void onSuccess(List<Message2> deleteEntityMessageList, int offlineOperatorId) {
            Logger3.info(TAG, "offlineMoveToMailCallBack success", true);
            view.onMoveToFolderSuccess();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Logger3.error(TAG, "offlineMoveToMailCallBack fail. errorCode " + errorCode + ",errorMsg " + errorMsg, true);
            view.onMoveToFailure();
        }
    };

    /**
     * Resolves the account's collaborators from the secondary manager by account name; the three
     * stores come from the same account database manager.
     */
    public EmailDetailPresenter(Context context, MailDetailView view, String accountName) {
        super();
        this.context = context;
        this.view = view;
        this.account = accountName;
        this.mailOperator = ManagerProvider.getSecondaryManager().getAccount(accountName,
                AppContextHolder.getInstance().getContext());
        this.offlineActionManager = ManagerProvider.getSecondaryManager().getTaskCenter(accountName);
        this.folderDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getSearchStore();
        this.cacheDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getFolderStore();
        this.messageDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getContactStore();
        // getThreadPool reads the account field, so account must be assigned before this line
        // runs.
        this.executor = getThreadPool().newExecutor(accountName, "updateDynamicFolderData");
    }

    /**
     * get current position by localId and uid
     */
    public int getCurrentPositionByUid(List<MessageWithAttachment> petalEmailMessageDetailList,
                                       long uid, long localId) {
        // A uid of zero or below cannot match, so the search is skipped and -1 returned. A match
        // needs both the same uid and the same local id. Example: uid 42 with localId 7 matches
        // only an entry whose record uid is 42 and whose getId() is 7.
        if (ObjectUtils.isEmpty(petalEmailMessageDetailList) || !(uid > 0)) {
            Logger3.error(TAG, "getCurrentPositionByUID petalEmailMessageDetailList is null. ", true);
            return -1;
        }
        if (!(localId >= 0)) {
            Logger3.error(TAG, "getCurrentPositionByUID localId < 0. ", true);
            return -1;
        }

        for (int index = 0; index < petalEmailMessageDetailList.size(); index++) {
            // Long.valueOf(uid).equals treats a null record uid as a mismatch instead of unboxing
            // it.
            if (!Long.valueOf(uid).equals(petalEmailMessageDetailList.get(index).getRecord().uid)) {
                continue;
            }

            if (localId == petalEmailMessageDetailList.get(index).getId()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * get current position by localId and uid and messageId
     */
    public int verifyCurrentPosition(List<MessageWithAttachment> petalEmailMessageDetailList,
                                     long uid, String messageId, long localId) {
        int position = -1;

        Logger3.info(TAG, "verifyCurrentPosition uid > 0? " + (uid > 0), true);
        // With a positive uid, the uid search runs first and the message-id search is the fallback
        // when it returns -1; otherwise only the message-id search runs. In both cases -1 means no
        // entry matched.
        if (uid > 0) {
            position = getCurrentPositionByUid(petalEmailMessageDetailList, uid, localId);

            Logger3.info(TAG, "verifyCurrentPosition uid > 0, position " + position, true);
            if (position < 0) {
                position = getCurrentPositionByMessageId(petalEmailMessageDetailList, messageId, localId);
            }
        } else {
            position = getCurrentPositionByMessageId(petalEmailMessageDetailList, messageId, localId);
        }

        Logger3.info(TAG, "verifyCurrentPosition position：" + position, true);
        return position;
    }

    /**
     * get current position by localId and messageId
     */
    public int getCurrentPositionByMessageId(
            List<MessageWithAttachment> petalEmailMessageDetailList, String folderName, long localId) {
        // folderName must not be null once the list is non-empty and localId is not negative,
        // because equals is called on it. It is compared against each entry's getMessageId().
        if (ObjectUtils.isEmpty(petalEmailMessageDetailList)) {
            Logger3.error(TAG, "getCurrentPositionByMessageId petalEmailMessageDetailList is null. ", true);
            return -1;
        }
        if (!(localId >= 0)) {
            Logger3.error(TAG, "getCurrentPositionByMessageId localId < 0. ", true);
            return -1;
        }

        for (int index = 0; index < petalEmailMessageDetailList.size(); index++) {
            // An entry with the same message id but a different local id does not stop the loop,
            // so a later entry with both values equal is still found.
            if (!folderName.equals(petalEmailMessageDetailList.get(index).getMessageId())) {
                continue;
            }

            if (localId == petalEmailMessageDetailList.get(index).getId()) {
                return index;
            }
        }

        return -1;
    }

    /**
     * get localId by messageId
     */
    public long getUidByMessageId(List<MessageWithAttachment> petalEmailMessageDetailList, String messageId) {
        // The list must not be null. Returns the id of the first entry whose getMessageId()
        // equals messageId, and skips entries whose id is empty. Returns 0 when nothing matches.
        for (MessageWithAttachment emailMessageDetail : petalEmailMessageDetailList) {
            if (!messageId.equals(emailMessageDetail.getMessageId())) {
                continue;
            }

            if (ObjectUtils.isEmpty(emailMessageDetail.getId())) {
                continue;
            }

            // The value returned is the entry's local id, which runOfflineAction passes to
            // messageDao.getMessageById.
            return emailMessageDetail.getId();
        }

        return 0;
    }

    /**
     * get the folder name by the list position
     */
    public String getFolderByPosition(List<MessageWithAttachment> petalEmailMessageDetailList,
                                       int currentPosition) {
        // Returns the entry's folder name, or an empty string when the list is null or the
        // position is at or past its size.
        return petalEmailMessageDetailList != null && currentPosition < petalEmailMessageDetailList.size()
                ? petalEmailMessageDetailList.get(currentPosition).getFolderName() : "";
    }

    /**
     * dismiss save image dialog
     */
    public void dismissSaveImageDialog() {
        if (ObjectUtils.isEmpty(saveImageDialog)) {
            Logger3.info(TAG, "dismissSaveContentImageDialog saveImageDialog is null.", true);
            return;
        }

        saveImageDialog.dismiss();
    }

    /**
     * set the currentPosition mail to be read
     */
    public void markReadByPosition(int currentPosition) {
        // Only delegates; setCurrentMailReadOffline does nothing for a message that is already
        // read.
        setCurrentMailReadOffline(currentPosition);
    }

    @Override
    public void onMessageFetched(int currentPosition, MessageWithAttachment messageWithAttachment) {
        Logger3.info(TAG, "get mail detail from server success currentPosition: " + currentPosition, true);
        // -6 is reported for a missing list, a missing message, or a position at or past the list
        // end.
        if (ObjectUtils.isEmpty(messageList)
                || ObjectUtils.isEmpty(messageWithAttachment)
                || (currentPosition >= messageList.size())) {
            view.onMessageFromServerFailed(-6, "petalEmailMessageDetailList is null");
            return;
        }
        // 从服务器获取数据后，需赋值localId、date，方便后续使用
        messageWithAttachment.setId(messageList.get(currentPosition).getId());
        messageWithAttachment.setDate(messageList.get(currentPosition).getDate());

        Message2 message = messageWithAttachment.getRecord();

        // A fetched message without a record keeps its sender names as they are, but it is still
        // stored and shown.
        if (message != null) {
            // The sender's display names are rebuilt from its address list.
            message.senderName = AddressNickUtils.getNickNameList(message.sender);
        }

        // The list entry is replaced before the database merge and the view call, so
        // position-based getters used afterwards read the fetched copy.
        messageList.set(currentPosition, messageWithAttachment);
        // 更新邮件详情到数据库
        updateServerMessageDetailToDb(messageWithAttachment);

        // 展示邮件详情到界面
        view.onMessageFetched(messageWithAttachment);
    }

    @Override
    public void onMessageFetchFailed(int errorCode, String errorMsg, String accountName) {
        Logger3.info(TAG, "onFailed called", true);
        view.onMessageFromServerFailed(errorCode, errorMsg);
    }

    /**
     * get mail detail from server
     */
    public void getMessageDetailFromServer(int position, Message2 message) {
        Logger3.info(TAG, "enter getMessageDetailFromServer", true);
        // is no network
        if (!NetworkUtils.isNetworkConnected(context)
                || ObjectUtils.isEmpty(message)) {
            Logger3.error(TAG, "getMessageDetailFromServer no network", true);
            view.onMessageFromServerFailed(-12, "not network");
            return;
        }

        // A null uid is stored as -1 in the request. The request is recorded in downloadTasks
        // before it is submitted, so stopDownloadAllAttachment can cancel it.
        DownloadRequest request = new DownloadRequest(message.uid == null ? -1L : message.uid, message.messageId,
                message.getReceivedTimestamp(), account, message.getFolder(), null, position, false);
        downloadTasks.add(request);

        getThreadPool().getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // if uid is exist and valid, get the message by uid
                if (!ObjectUtils.isEmpty(message.uid)
                        && isValidUid(message.uid)) {
                    Logger3.info(TAG, "getMessageDetailFromServer uid is valid", true);
                    mailOperator.getMessageFromServerByUid(request, EmailDetailPresenter.this);
                } else {
                    Logger3.info(TAG, "getMessageDetailFromServer uid is not valid", true);
                    mailOperator.getMessageFromServerByMessageId(request, EmailDetailPresenter.this);
                }
            }
        });
    }

    /**
     * check whether the uid is valid
     */
    public boolean isValidUid(long uid) {
        // Zero and negative values, including the -1 stored for a missing uid, count as invalid.
        return uid > 0;
    }

    /**
     * get the thread pool
     */
    public final AccountExecutors getThreadPool() {
        // Looked up on every call rather than cached, keyed by the account name.
        return ManagerProvider.getSecondaryManager().getFolderCache(account);
    }

    /**
     * Fills only local fields that are still empty, so values already in the database are never
     * overwritten.
     */
    public final void updateServerMessageDetailToDb(MessageWithAttachment petalEmailMessageDetail) {
        if (ObjectUtils.isEmpty(petalEmailMessageDetail)) {
            Logger3.error(TAG, "updateServerMessageDetailToDB petalEmailMessageDetail is null.", true);
            return;
        }
        // getRecord() must not be null here, because uid and content are read from it before any
        // check.
        long localId = petalEmailMessageDetail.getId();
        Long uid = petalEmailMessageDetail.getRecord().uid;
        String messageId = petalEmailMessageDetail.getMessageId();
        String content = petalEmailMessageDetail.getRecord().content;
        String snippet = petalEmailMessageDetail.getSnippet();

        // Without a uid or a message id nothing is written, even if content or snippet could have
        // been filled.
        if (ObjectUtils.isEmpty(uid)) {
            Logger3.error(TAG, "updateServerMessageDetailToDB uid is null.", true);
            return;
        }
        if (ObjectUtils.isEmpty(messageId)) {
            Logger3.error(TAG, "updateServerMessageDetailToDB messageId is null.", true);
            return;
        }
        // 根据邮件id，从数据库中取出邮件的详情，然后重新按照根据参数设置进去
        Message2 message = messageDao.getMessageById(localId);
        if (message != null) {
            // The stored message is marked dirty and saved even when none of the four fields below
            // changes.
            message.isDirty = true;
            /**
             * 如果取出的邮件的内容为空，说明邮件预览中邮件内容为空，
             * 此时从服务器上同步下来邮件详情后将EntityMessage 的内容设置进去
             */
            if (ObjectUtils.isEmpty(message.content)
                    && !ObjectUtils.isEmpty(content)) {
                Logger3.info(TAG, "updateServerMessageDetailToDB reset content when local entityMessage content is null.",
                        true);
                message.content = content;
            }
            /**
             * 如果取出的邮件的uid为空，说明邮件预览中uid为空，
             * 此时从服务器上同步下来邮件详情后将EntityMessage 的uid设置进去
             */
            if (ObjectUtils.isEmpty(message.uid)) {
                Logger3.info(TAG, "updateServerMessageDetailToDB reset uid when local entityMessage uid is null.",
                        true);
                message.uid = uid;
            }
            /**
             * 如果取出的邮件的messageId为空，说明邮件预览中messageId为空，
             * 此时从服务器上同步下来邮件详情后将EntityMessage 的messageId设置进去
             */
            if (ObjectUtils.isEmpty(message.messageId)) {
                Logger3.info(TAG, "updateServerMessageDetailToDB reset messageId when local entityMessage messageId is null.",
                        true);
                message.messageId = messageId;
            }

            /**
             * 如果取出的邮件的snippet为空，说明邮件预览中snippet为空，
             * 此时从服务器上同步下来邮件详情后将EntityMessage 的snippet设置进去
             */
            if (ObjectUtils.isEmpty(message.getSnippet())
                    && !ObjectUtils.isEmpty(snippet)) {
                message.setSnippet(snippet);
            }

            messageDao.updateMessageAndFolder(message);
            Logger3.info(TAG, "updateServerMessageDetailToDB finish.", true);
        }
    }

    /**
     * 从数据库按主题取出邮件列表，排序后展示在页面上
     */
    public void getMessageDetailListFromDbBySubject(final long localId, final String subject, final int queryType) {
        Logger3.info(TAG, "getMessageDetailListFromDBBySubject", true);
        // On the copy executor: marks the opened message's flags, tells the view its message id,
        // then replaces messageList with the entries for this subject and query type, sorted.
        getThreadPool().getCopyExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Message2 message = messageDao.getMessageById(localId);
                if (message == null) {
                    view.onMessageFromDbFailed(-9, "db not data");
                    return;
                }
                // Here updateMessageFlags runs whether or not the message is read; the other load
                // checks isRead first.
                EmailUtils.updateMessageFlags(message, account);
                view.onMessageIdUpdated(message.messageId);
                // messageList is reassigned on this worker thread, and the view receives that same
                // list object.
                messageList = messageDao.getMessagesWithAttachment(subject, queryType);
                if (!ObjectUtils.isEmpty(messageList)) {
                    try {
                        // Collections.sort throws IllegalArgumentException when the elements'
                        // ordering breaks the comparison contract. That case is logged, and the
                        // list is shown in whatever order the sort left it.
                        Collections.sort(messageList);
                    } catch (IllegalArgumentException e) {
                        Logger3.info(TAG, "Collections.sort IllegalArgumentException ", true);
                    }
                    view.onMessageListFromDb(messageList);
                } else {
                    // -9 covers both a missing opened message and an empty result list.
                    view.onMessageFromDbFailed(-9, "db not data");
                }
            }
        });
    }

    /**
     * 从数据库取出点信全部邮件的预览界面展示所需的数据，并展示在页面上
     */
    public void getMessageDetailListFromDb(final long localId, final String messageId, final boolean isAll) {
        Logger3.info(TAG, "getMessageDetailListFromDB", true);
        // Same flow as the subject load, but on the default executor. isAll chooses between all
        // messages and the entries looked up with the messageId argument.
        getThreadPool().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Message2 message = messageDao.getMessageById(localId);
                if (message == null) {
                    Logger3.info(TAG, "getListFromDB EntityMessage is empty", true);
                    view.onMessageFromDbFailed(-9, "db not data");
                    return;
                }

                if (!message.isRead()) {
                    EmailUtils.updateMessageFlags(message, account);
                }
                Logger3.info(TAG, "getListFromDB message", true);
                view.onMessageIdUpdated(message.messageId);

                List<MessageWithAttachment> messages;
                if (isAll) {
                    messages = messageDao.getAllMessagesWithAttachment();
                } else {
                    messages = messageDao.getMessagesWithAttachmentByFolder(messageId);
                }
                messageList = messages;

                List<MessageWithAttachment> list = messageList;
                if (ObjectUtils.isEmpty(list)) {
                    view.onMessageFromDbFailed(-9, "db not data");
                } else {
                    view.onMessageListFromDb(messageList);
                }
            }
        });
    }

    /**
     * save contentImage
     */
    public void saveContentImage(Context context, final String imgUrl) {
        // An Activity is required because the dialog is shown on it, and its finishing state is
        // checked before show.
        if (ObjectUtils.isEmpty(context)) {
            Logger3.error(TAG, "saveContentImage context is null.", true);
            return;
        }

        if (!(context instanceof Activity)) {
            Logger3.error(TAG, "saveContentImage context is not activity.", true);
            return;
        }

        if (ObjectUtils.isEmpty(imgUrl)) {
            Logger3.error(TAG, "saveContentImage imgUrl is null.", true);
            return;
        }

        // The URL is accepted if any one check passes: proxy image URL, Base64 image, or legal
        // image URL.
        if (!EmailUtils.isProxyImageUrl(imgUrl)
                && !ClickDebouncer.isBase64Image(imgUrl)
                && !ClickDebouncer.isLegalImageUrl(imgUrl)) {
            Logger3.error(TAG, "saveContentImage imgUrl is not local, not Base64 and not legality.", true);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, UiUtil.getDialogThemeId(context));
        View saveContentImageDialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_list, null);

        ScrollListView saveContentImageListView = (ScrollListView) saveContentImageDialogView
                .findViewById(R.id.lv_alert_dialog);
        saveContentImageListView.setScrollEnable(false);

        // Both labels are upper-cased with Locale.ROOT. The click handler compares against the
        // save label built the same way, so the two must stay identical.
        final String[] items = {
                context.getString(R.string.petal_mail_dialog_save_to_local).toUpperCase(Locale.ROOT),
                context.getString(R.string.petal_mail_dialog_cancel).toUpperCase(Locale.ROOT)
        };
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context,
                R.layout.item_alert_dialog_list, R.id.tv_alert_dialog_item, items);
        saveContentImageListView.setAdapter(listAdapter);
        saveContentImageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed and the field cleared for any clicked item, cancel
                // included, before the save label is checked.
                if (saveImageDialog != null && saveImageDialog.isShowing()) {
                    saveImageDialog.dismiss();
                }
                saveImageDialog = null;

                if (items[position].equals(context.getString(R.string.petal_mail_dialog_save_to_local).toUpperCase(Locale.ROOT))) {
                    // Without storage permission, the view gets the URL through
                    // onSaveContentImageRequested and the save stops here.
                    if (!EmailDetailPresenter.this.view.onCheckStoragePermission()) {
                        Logger3.info(TAG, "no external storage permission", false);
                        EmailDetailPresenter.this.view.onSaveContentImageRequested(imgUrl);
                        return;
                    }

                    // When ClickThrottle.isRapidRepeat(800L) reports a repeat, the click is
                    // dropped without saving.
                    if (ClickThrottle.isRapidRepeat(800L)) {
                        return;
                    }

                    // The dialog's context is passed, so saveImageToLocal stores it as
                    // this.context.
                    EmailDetailPresenter.this.saveImageToLocal(context, imgUrl);
                }
            }
        });

        builder.setCancelable(true);
        saveImageDialog = builder.create();
        saveImageDialog.setView(saveContentImageDialogView);
        // Show is skipped for a finishing Activity, but the dialog object stays in
        // saveImageDialog.
        if (!((Activity) context).isFinishing()) {
            saveImageDialog.show();
        }
    }

    /**
     * save image to local
     */
    public void saveImageToLocal(Context context, String imgUrl) {
        // Storing an Activity matters: saveImageCallback builds its strings from this.context, and
        // showToastInUiThread drops contexts that are not an Activity.
        if (!ObjectUtils.isEmpty(context) && (context instanceof Activity)) {
            this.context = context;
            Logger3.info(TAG, "the context is Activity.", true);
        }

        // Saves into AttachmentDownloader.downloadDir; the outcome arrives at saveImageCallback.
        SaveImageUtils.saveImage(context, AttachmentDownloader.downloadDir, imgUrl, account, saveImageCallback);
    }

    /**
     * 拒收邮件发件人，非垃圾邮件时再将邮件标记为垃圾邮件
     */
    public void refuse(MessageWithAttachment message, String folderName, RefuseResultListener listener) {
        Logger3.info(TAG, "refuse clicked ", true);
        // Listener codes: 0 when blocking succeeded and the mail was either already in "Spam" or
        // was then marked on the server; 1 when that marking failed; 5 when blocking failed with
        // retCode 20000055 in the bundle; 2 for any other blocking failure.
        BlockListUtil.addBlockList(EmailUtils.normalizeAddress(message.getSender()), account,
                new BlockListUtil.BlockListOperationCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Mail already in the "Spam" folder needs no spam marking, so success is
                        // reported at once.
                        if ("Spam".equals(folderName)) {
                            if (listener != null) {
                                listener.onResult(0);
                            }
                            return;
                        }
                        // setSpamMailOnServer finds the message in messageList by its message id,
                        // so messageList must be loaded and contain this mail.
                        setSpamMailOnServer(message.getMessageId(), new MailRequestManager.MailRequestCallback() {
                            @Override
                            public void onSuccess(List<Message2> deleteEntityMessageList,
                                                             int offlineOperatorId) {
                                Logger3.info(TAG, "setSpamMailOnServer offlineActionSuccess", true);
                                if (listener != null) {
                                    listener.onResult(0);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                Logger3.error(TAG, "setSpamMailOnServer offlineActionSuccess errorCode is "
                                        + errorCode, true);
                                if (listener != null) {
                                    listener.onResult(1);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Bundle bundle) {
                        if (listener == null) {
                            return;
                        }
                        // A null bundle falls to the general failure code 2.
                        if (bundle != null && 20000055 == bundle.getInt("retCode")) {
                            listener.onResult(5);
                        } else {
                            listener.onResult(2);
                        }
                    }
                });
    }

    /**
     * 取消拒收邮件发件人
     */
    public void cancelRefuse(MessageWithAttachment message, RefuseResultListener listener) {
        Logger3.info(TAG, "cancelRefuse clicked ", true);
        // Reports 3 to the listener when removal from the block list succeeds and 4 when it fails;
        // a null listener is told nothing.
        BlockListUtil.removeBlockList(EmailUtils.normalizeAddress(message.getSender()), account,
                new BlockListUtil.BlockListOperationCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (listener != null) {
                            listener.onResult(3);
                        }
                    }

                    @Override
                    public void onFailure(Bundle bundle) {
                        if (listener != null) {
                            listener.onResult(4);
                        }
                    }
                });
    }

    /**
     * download Attachment
     */
    public void downloadAttachment(long uid,
                                   String messageId,
                                   Long localId,
                                   EntityAttachment attachment,
                                   int attachmentPosition,
                                   DownloadCallback callback) {
        // Checks run in order: storage permission, connection, free space for the attachment's
        // size, then mobile-network confirmation, and the first failing check ends the call.
        // Without permission, the view gets the attachment, position and callback. No network
        // reports 50001 and too little space reports 50009, to both view and callback.
        if (!this.view.onCheckStoragePermission()) {
            Logger3.info(TAG, "no external storage permission", false);
            this.view.onAttachmentDownloadRequested(attachment, attachmentPosition, callback);
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            this.view.onDownloadError(50001);
            callback.onError(attachmentPosition, 50001, "no network");
            return;
        }

        if (!FileUtil.isEnoughFreeSpace(attachment.getSize())) {
            this.view.onDownloadError(50009);
            callback.onError(attachmentPosition, 50009, "no free space");
            return;
        }

        // 如果手机处于移动网络状态，是否允许下载附件
        if (NetworkUtils.isMobileNetwork(context)
                && this.view.onDownloadAttachment(uid, messageId, attachment, attachmentPosition, callback)) {
            return;
        }
        // 立即下载
        downloadAttachmentImmediately(uid, messageId, localId, attachment, attachmentPosition, callback);
    }

    /**
     * download Attachment Immediately
     */
    public void downloadAttachmentImmediately(long uid,
                                              String messageId,
                                              Long localId,
                                              EntityAttachment attachment,
                                              int attachmentPosition,
                                              DownloadCallback callback) {
        Logger3.info(TAG, "downloadAttachmentFromServerByUIDImmediately start", true);
        if (attachment == null) {
            Logger3.info(TAG, "downloadAttachmentFromServerByUIDImmediately attachment is null.", true);
            // A null attachment is reported as 50002, first to the callback and then to the view.
            callback.onError(attachmentPosition, 50002, "attachment is null");
            this.view.onDownloadError(50002);
            return;
        }

        // The request is recorded in downloadTasks before it runs, so stopDownloadAllAttachment
        // can flag it cancelled. Progress and errors come back through AttachmentDownloadCallback.
        DownloadRequest request = new DownloadRequest(uid, null, localId, account, messageId,
                attachment, attachmentPosition, false);
        downloadTasks.add(request);
        getThreadPool().getExecutor().execute(
                new AttachmentDownloadTask(this, request, callback, attachmentPosition));
    }

    /**
     * mark current mail as read offline
     */
    public final void setCurrentMailReadOffline(int currentPosition) {
        // currentPosition must lie within messageList: only emptiness of the list, the entry and
        // its record is checked, not the index range.
        if (ObjectUtils.isEmpty(messageList)) {
            Logger3.error(TAG, "setCurrentMailReadOfflineAction petalEmailMessageDetailList is null",
                    true);
            return;
        }

        if (ObjectUtils.isEmpty(messageList.get(currentPosition))) {
            Logger3.error(TAG, "setCurrentMailReadOfflineAction MessageWithAttachment is null", true);
            return;
        }

        if (ObjectUtils.isEmpty(messageList.get(currentPosition).getRecord())) {
            Logger3.error(TAG, "setCurrentMailReadOfflineAction EntityMessage is null", true);
            return;
        }

        Message2 message = messageList.get(currentPosition).getRecord();
        if (message.isRead()) {
            return;
        }
        EmailUtils.updateMessageFlags(message, account);
    }

    public final void runOfflineAction(final String messageId, final int action,
                                       final MailRequestManager.MailRequestCallback callback) {
        // On the copy executor: resolves the message id to a local id from messageList, reloads
        // the message from the database, and queues it alone with the given action code. If no
        // match is found, getUidByMessageId returns 0. When the lookup returns null, a non-null
        // callback gets failure 32770.
        getThreadPool().getCopyExecutor().submit(new Runnable() {
            @Override
            public void run() {
                long localId = getUidByMessageId(messageList, messageId);
                Message2 message = messageDao.getMessageById(localId);
                if (message == null) {
                    Logger3.error(TAG, " messageLocalId " + localId + " EntityMessage is null", true);
                    if (callback != null) {
                        callback.onFailure(32770, "EntityMessage is null");
                    }
                    return;
                }

                // A single-element list built with an instance initializer, which makes it an
                // anonymous subclass with its own serialVersionUID.
                List<Message2> entityMessageList = new ArrayList<Message2>() {
                    private static final long serialVersionUID = 5280175854454669480L;

                    {
                        add(message);
                    }
                };
                Logger3.info(TAG, " messageLocalId " + localId + " offlineActionType is " + action, true);
                offlineActionManager.runOfflineActionFromDb(entityMessageList, action, callback);
            }
        });
    }

    public void setMailReadStatusOnServer(final String messageId, final MailRequestManager.MailRequestCallback callback) {
        // The message must be present in messageList, since runOfflineAction resolves it there by
        // message id.
        runOfflineAction(messageId, 516, callback);
    }

    /**
     * delete Mail Completely operate offline
     */
    public void deleteMailCompletely(Message2 message) {
        // Unlike runOfflineAction, the given message is queued directly with no database reload;
        // the outcome goes to offlineDeleteCallback.
        List<Message2> list = new ArrayList<>();
        list.add(message);
        offlineActionManager.runOfflineActionFromDb(list, 1025, offlineDeleteCallback);
    }

    /**
     * 将当前邮件移动到指定文件夹
     */
    public void moveToFolderOnServer(String folderName, int position) {
        Logger3.info(TAG, "setMoveToFromServer position " + position + ",folderName " + folderName, true);
        // position must index messageList. The target folder name is set on the manager beforehand
        // because runOfflineActionFromDb takes no folder argument.
        Message2 message = messageList.get(position).getRecord();
        List<Message2> list = new ArrayList<>();
        list.add(message);
        offlineActionManager.setMoveToFolderName(folderName);
        offlineActionManager.runOfflineActionFromDb(list, 519, offlineMoveToMailCallback);
    }

    /**
     * set spam mail operate offline
     */
    public void setSpamMailOnServer(final String messageId, final MailRequestManager.MailRequestCallback callback) {
        runOfflineAction(messageId, 515, callback);
    }

    /**
     * 将收件箱里的邮件移到垃圾箱
     */
    public void moveMailToTrashOnServer(Message2 message) {
        List<Message2> list = new ArrayList<>();
        list.add(message);
        // Queued as given, with offlineMoveToTrashCallback reporting to the view.
        offlineActionManager.runOfflineActionFromDb(list, 517, offlineMoveToTrashCallback);
    }

    /**
     * 从垃圾箱里恢复邮件
     */
    public void recoverTrashMailOnServer(Message2 emailMessage) {
        Logger3.info(TAG, "recoverTrashMailOnServer start ", true);
        List<Message2> list = new ArrayList<>();
        list.add(emailMessage);
        // The result goes to offlineRecoverCallback, which on success also saves the moved
        // messages' contacts.
        offlineActionManager.runOfflineActionFromDb(list, 518, offlineRecoverCallback);
    }

    /**
     * 判断当前邮件是否需要加载邮件详情
     */
    public boolean needsDetailLoad(int currentPosition,
                                   List<MessageWithAttachment> petalEmailMessageDetailList) {
        // Invalid input returns false, so no load is requested.
        boolean isInvalidParams = ObjectUtils.isEmpty(petalEmailMessageDetailList)
                || (currentPosition < 0)
                || (currentPosition >= petalEmailMessageDetailList.size());
        if (isInvalidParams) {
            Logger3.error(TAG, "the paras is error, please check carefully.", true);
            return false;
        }

        // A load is needed when the entry's detail or its inline attachments are not all loaded.
        boolean isLoadedDetail = Boolean.TRUE.equals(petalEmailMessageDetailList.get(currentPosition).getRecord().contentLoaded);
        boolean inlineAttachmentLoadingFinish = EmailUtils.isInlineAttachmentsLoaded(
                petalEmailMessageDetailList.get(currentPosition).getAttachments());
        Logger3.info(TAG, "isLoadedDetail isLoadedDetail: " + isLoadedDetail + " inlineAttachmentLoadingFinish: "
                + inlineAttachmentLoadingFinish, true);
        return !isLoadedDetail || !inlineAttachmentLoadingFinish;
    }

    /**
     * 获取指定位置邮件的标志位，位置无效时返回true
     */
    public boolean isFlagSetByPosition(List<MessageWithAttachment> petalEmailMessageDetailList,
                                       int currentPosition) {
        // A null list or a position at or past the size gives true instead of reading the record's
        // loadExtImg.
        return petalEmailMessageDetailList != null
                && currentPosition < petalEmailMessageDetailList.size()
                ? petalEmailMessageDetailList.get(currentPosition).getRecord().loadExtImg : true;
    }

    /**
     * 根据位置获取邮件的localId
     */
    public long getLocalIdByPosition(List<MessageWithAttachment> petalEmailMessageDetailList,
                                     int currentPosition) {
        // 0 stands for every failed check below as well as for a stored id of 0.
        if (ObjectUtils.isEmpty(petalEmailMessageDetailList)) {
            Logger3.error(TAG, "getLocalIdByPosition petalEmailMessageDetailList is null", true);
            return 0;
        }

        if (currentPosition >= petalEmailMessageDetailList.size()) {
            Logger3.error(TAG, "getLocalIdByPosition position is out of size", true);
            return 0;
        }

        MessageWithAttachment messageWithAttachment = petalEmailMessageDetailList.get(currentPosition);
        if (ObjectUtils.isEmpty(messageWithAttachment)) {
            Logger3.error(TAG, "getLocalIdByPosition messageWithAttachment is null", true);
            return 0;
        }

        if (ObjectUtils.isEmpty(messageWithAttachment.getId())) {
            Logger3.error(TAG, "getLocalIdByPosition messageWithAttachment getId is null", true);
            return 0;
        }

        return messageWithAttachment.getId();
    }

    public void shutdownExecutor() {
        // Stops the executor that updateDynamicFolderView submits to.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public final void showToastInUiThread(Context context, String text) {
        // Only an Activity can post to the UI thread here, so other contexts and empty text are
        // logged and dropped. This lets the save callback call it from any thread.
        if (ObjectUtils.isEmpty(context)) {
            Logger3.error(TAG, "showToastInUiThread context is null.", true);
            return;
        }

        if (!(context instanceof Activity)) {
            Logger3.error(TAG, "showToastInUiThread context is not activity.", true);
            return;
        }

        if (ObjectUtils.isEmpty(text)) {
            Logger3.error(TAG, "showToastInUiThread msg is null.", true);
            return;
        }

        ((Activity) context).runOnUiThread(() -> UiUtil.showToast(context, text));
    }

    /**
     * 获取当前邮件的message_id
     *
     * @param petalEmailMessageDetailList LIst
     * @param currentPosition int
     */
    public String getMessageIdByPosition(List<MessageWithAttachment> petalEmailMessageDetailList,
                                         int currentPosition) {
        // Returns the entry's getMessageId(), or an empty string when the list is null or the
        // position is out of range.
        return petalEmailMessageDetailList != null
                && currentPosition < petalEmailMessageDetailList.size()
                ? petalEmailMessageDetailList.get(currentPosition).getMessageId() : "";
    }

    /**
     * clear Load Finish States
     */
    public void clearLoadFinishStates() {
        // After clearing, onLoadFinish computes each position again instead of replaying a cached
        // value.
        if (loadFinishStates != null) {
            loadFinishStates.clear();
        }
    }

    /**
     *  get uid by position
     * @param petalEmailMessageDetailList LIst
     * @param currentPosition int
     * @return long
     */
    public long getUidByPosition(List<MessageWithAttachment> petalEmailMessageDetailList,
                                 int currentPosition) {
        // Returns the entry's uid, or 0 when the list is null, the position is out of range or
        // the uid is unknown.
        Long uid = petalEmailMessageDetailList != null
                && currentPosition < petalEmailMessageDetailList.size()
                ? petalEmailMessageDetailList.get(currentPosition).getRecord().uid : null;
        // A null uid, including the out-of-range case, becomes 0 instead of being unboxed.
        return uid == null ? 0 : uid;
    }

    /**
     * stop all attachment downloads
     */
    public void stopDownloadAllAttachment() {
        // Finished requests are flagged too, since downloadTasks keeps every request it was given.
        Logger3.info(TAG, "stopDownloadAllAttachment", true);
        for (DownloadRequest request : downloadTasks) {
            request.setCancelled(true);
        }
    }

    /**
     * update the local contacts of the moved messages when the state is SPAM
     *
     * @param detailList List
     * @param state String
     */
    public final void moveMessageInLocalDb(List<Message2> detailList, String state) {
        // Only the "Spam" state does any work: the moved messages' contacts are saved on the copy
        // executor with false as the second argument.
        if (ObjectUtils.isEmpty(detailList)) {
            Logger3.error(TAG, "moveMessageInLocalDB list is null", true);
            return;
        }

        // The catch covers errors raised while submitting, not exceptions thrown later inside the
        // task.
        try {
            getThreadPool().getCopyExecutor().submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            if ("Spam".equals(state)) {
                                cacheDao.saveMovedMessageContacts(detailList, false);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger3.error(TAG, "moveMessageInLocalDB error, {} " + e.getMessage(), true);
        }
    }

    /**
     * update dynamic folder View
     */
    public void updateDynamicFolderView() {
        final List<FolderInfo> folderItem = new ArrayList<>();
        Logger3.info(TAG, "updateDynamicFolderView begin", true);
        // On the presenter's own executor: tries to connect the account's mailbox store and
        // carries on if that throws IllegalStateException. It then builds FolderInfo items from
        // the stored folders and passes them to FolderManager and the view.
        executor.execute(() -> {
            try {
                ManagerProvider.getSecondaryManager().getMailbox(account).connectStore();
            } catch (IllegalStateException e) {
                Logger3.error(TAG, "updateDynamicFolderView connectImapStore fail" + e.getMessage(), true);
            }
            List<FileMetadata> folders = folderDao.getAllFolders();
            // A null folder list leaves FolderManager and the view untouched; an empty list still
            // sends them an empty item list.
            if (folders == null) {
                Logger3.info(TAG, "updateDynamicFolderView getFolderDatasFromDB is null", true);
            } else {
                for (FileMetadata folder : folders) {
                    // Rows missing width or height are skipped, because width indexes
                    // FolderType.values() and height is passed on. Example: width 2 picks the
                    // third FolderType constant, so width must be a valid ordinal.
                    if (folder.width == null
                            || folder.height == null) {
                        Logger3.error(TAG, "updateDynamicFolderView folder info incomplete: "
                                + folder.title, true);
                        continue;
                    }
                    folderItem.add(
                            new FolderInfo(folder.summary,
                                    folder.title,
                                    FolderType.values()[folder.width],
                                    folder.height));
                }
                FolderManager.getInstance().setFolders(folderItem);
                view.onDynamicFolderData(folderItem);
                Logger3.info(TAG, "updateDynamicFolderView end" + " | folder size " + folderItem.size(),
                        true);
            }
        });
    }

    /**
     * load content finish
     *
     * @param content String
     * @param position int
     */
    public void onLoadFinish(final String content, final int position) {
        Logger3.info(TAG, "loadFinish, content = " + content, false);
        Logger3.info(TAG, "loadFinish, position = " + position, false);
        // A cached value for the position is replayed at once. Empty content gives false and is
        // cached. Otherwise a background task decides, and with no connection it reports nothing
        // and caches nothing, so the next call tries again.
        Boolean cachedState = loadFinishStates.get(position);
        if (cachedState != null) {
            view.onLoadFinish(cachedState);
            Logger3.info(TAG, "loadFinish, position = " + position + " value = "
                    + cachedState, true);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Logger3.info(TAG, "loadFinish, position = " + position + " content is null ", true);
            view.onLoadFinish(false);
            loadFinishStates.put(position, false);
            return;
        }

        BackgroundExecutors.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                boolean isNetConnected = NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext());

                if (!isNetConnected) {
                    Logger3.info(TAG, "isNetConnected = false", true);
                    return;
                }
                // position must be valid in messageList. The entry's content language is read as
                // its source language code, and a missing code is detected from the content and
                // saved to the database.
                String sourceLangCode = messageList.get(position).getRecord().contentLanguage;
                if (ObjectUtils.isEmpty(sourceLangCode)) {
                    // The detected code is written to the database; the list entry's
                    // contentLanguage field is left as it was.
                    sourceLangCode = TranslateUtil.getInstance().translateText(content, true);
                    messageDao.updateContentLanguage(messageList.get(position).getId(), sourceLangCode);
                }
                String org = LayoutDirectionUtils.getLanguage(context);
                Logger3.info(TAG, "loadFinish, sourceLangCode  " + sourceLangCode + "  org " + org,
                        true);
                // True only when both codes are known and the UI language string does not contain
                // the source code. Example: source "de" with UI "en-US" gives true, while source
                // "en" with UI "en-US" gives false.
                if (TextUtils.isEmpty(sourceLangCode) || TextUtils.isEmpty(org)
                        || org.contains(sourceLangCode)) {
                    view.onLoadFinish(false);
                    loadFinishStates.put(position, false);
                } else {
                    view.onLoadFinish(true);
                    loadFinishStates.put(position, true);
                }
            }
        });
    }
}
