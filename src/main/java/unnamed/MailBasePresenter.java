/*
 * Keeps the mail list shown for one account and folder in allMessages and turns list events
 * (check, tap, swipe, long press, load more) into view updates and offline mail actions. Each
 * entry's spam field holds its checked state. An action first gathers its targets into
 * tempMessages, either every checked entry or one swiped row, and then hands a numbered action and
 * one of the five callbacks to the offline manager. On success the callbacks remove or update
 * entries, refresh the list, show a hint and reload the count tip. The static checkedBackup keeps
 * checked entries across a list reload, and needRestore marks that a restore is pending.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailBasePresenter
    implements MailListListener,
    MailHomeAdapter.MailItemListener {
    public HomeView homeView;
    public MailHomeView mailView;
    public MailOfflineManager offlineManager;
    public DraftStore draftStore;
    public MessageDaoImp messageDao;
    public String folderName = "INBOX";
    /**
     * Sorted on each append. Positions from the adapter index into it, and every checked-state
     * count is taken over it.
     */
    public List<Message2> allMessages;
    public boolean isRtl;
    /**
     * Targets of the pending action. The success callbacks read it again when they drop rows from
     * the view, so it must still hold the same mails at that time.
     */
    public List<Message2> tempMessages;
    /**
     * True when at least one checked mail is unread. It picks the read-action code in setReadMail,
     * and onSlideStart also sets it after a tap.
     */
    public boolean markRead;
    /**
     * True when at least one checked mail is not flagged. It picks the star-action code in
     * setStarMail.
     */
    public boolean markStar;
    /**
     * Number of checked entries. setMailChecked recomputes it and clearCheckedMail sets it to
     * zero.
     */
    public int checkedCount = 0;
    /**
     * When true, deleteMailFromServer clears only the checks and stays in edit mode. When false,
     * it also leaves edit mode.
     */
    public boolean keepChecked;
    /**
     * Set by onGetMailList. The next addEntityMessageList consumes it once to restore checks from
     * checkedBackup.
     */
    public boolean needRestore;
    /**
     * Static, so every presenter instance shares it. collectCheckedMessages and resetTempMessages
     * clear it.
     */
    public static List<Message2> checkedBackup = new ArrayList<>();
    public Context context;
    public String accountName;
    public Handler handler;
    /**
     * Display name put into the move-success hint. It is set only when moveToFromServer gets a
     * non-empty folder item, so otherwise the previous value stays.
     */
    public String moveToFolderName;
    public MailOfflineManager.OfflineCallback readCallback;
    public MailOfflineManager.OfflineCallback starCallback;
    public MailOfflineManager.OfflineCallback deleteFromServerCallback;
    public MailOfflineManager.OfflineCallback completeDeleteCallback;
    public MailOfflineManager.OfflineCallback moveCallback;
    /**
     * Set only in deleteMail. getRemainingDelay measures from it.
     */
    public long operationStartTime;
    public boolean listChanged;
    /**
     * Set by a long press. The next setMailChecked consumes it to enter edit mode, so the first
     * check after a long press switches the UI into editing.
     */
    public boolean longPressed;

    public MailBasePresenter(MailHomeView mailHomeView, HomeView homeView, String accountName) {
        new DraftSyncCallback() {
            @Override
            public void onError(int i, String str, boolean z) {
                MailBasePresenter.this.homeView.hideLoading();
                MailBasePresenter.this.homeView.exitEditMode();
                Logger3.info("MailBasePresenter", "onFailed deleteCallback errorCode : " + i, true);
                showHint(context.getString(StringIds.mail_hint_delete_completely_fail));
            }

            @Override
            public void onSuccess(int i, List<Message2> list, boolean z) {
                MailBasePresenter.this.homeView.hideLoading();
                mailView.deleteMailList(tempMessages);
                for (Message2 message2 : list) {
                    if (message2.pinned) {
                        allMessages.remove(message2);
                    }
                }
                updateDeleteStatusDB(list);
                setEmptyViewIsShow();
                showHint(i > 1 ? context.getResources().getQuantityString(PluralsRes.mail_hint_delete_completely_success, i, i)
                    : getFormattedString(StringIds.mail_hint_delete_completely, i));
                Logger3.info(
                    "MailBasePresenter",
                    "onEditMailSuccess deleteCallback successSum " + i,
                    true);
                updateMsgCountTipView();
            }
        };
        // Read results only change flags on entries already in the list: matching entries take the
        // read and flagged values of the returned mails, and then the list and count tip are
        // redrawn. A failure is only logged, and edit mode is left as it is.
        this.readCallback =
            new MailOfflineManager.OfflineCallback() {
                @Override
                public void onFailure(int i, String str) {
                    Logger3.error(
                        "MailBasePresenter",
                        "offlineReadCallBack fail: errorCode " + i + ",errorMsg " + str,
                        true);
                }

                @Override
                public void onSuccess(List<Message2> list, int i) {
                    refreshAfterRead(list);
                    Logger3.info(
                        "MailBasePresenter",
                        "offlineReadCallBack success successNum " + i,
                        true);
                }
            };
        // Same refresh as readCallback. A failure also leaves edit mode.
        this.starCallback =
            new MailOfflineManager.OfflineCallback() {
                @Override
                public void onFailure(int i, String str) {
                    Logger3.error(
                        "MailBasePresenter",
                        "offlineStarCallBack fail: errorCode " + i + ",errorMsg " + str,
                        true);
                    MailBasePresenter.this.homeView.exitEditMode();
                }

                @Override
                public void onSuccess(List<Message2> list, int i) {
                    refreshAfterStar(list);
                    Logger3.info(
                        "MailBasePresenter",
                        "offlineStarCallBack success successNum " + i,
                        true);
                }
            };
        // Removes the deleted rows from the view and from allMessages, and chooses between the
        // plural hint (count above 1) and the single-mail hint.
        this.deleteFromServerCallback =
            new MailOfflineManager.OfflineCallback() {
                @Override
                public void onFailure(int i, String str) {
                    Logger3.info(
                        "MailBasePresenter",
                        "onDeleteMailFormServer fail errorCode: " + i,
                        true);
                    MailBasePresenter.this.homeView.hideLoading();
                    showHint(context.getString(StringIds.mail_hint_delete_fail));
                }

                @Override
                public void onSuccess(List<Message2> list, int i) {
                    Logger3.info(
                        "MailBasePresenter",
                        "onDeleteMailFormServer success: successNum " + i,
                        true);
                    // Deferred by getRemainingDelay so the list changes no sooner than 230 ms
                    // after operationStartTime. When deletion did not go through deleteMail, that
                    // time is older and the delay is usually 0.
                    handler.postDelayed(
                        () -> {
                            MailBasePresenter.this.homeView.hideLoading();
                            mailView.deleteMailList(tempMessages);
                            removeEntityMessages(list);
                            setEmptyViewIsShow();
                            if (i > 1) {
                                showHint(context.getResources().getQuantityString(
                                    PluralsRes.mail_hint_delete_success, i, i));
                            } else {
                                showHint(
                                    getFormattedString(
                                        StringIds.petal_mail_home_detail_deleted, i));
                            }
                            updateMsgCountTipView();
                        },
                        getRemainingDelay());
                }
            };
        // Like deleteFromServerCallback but applied at once. Its failure path also leaves edit
        // mode.
        this.completeDeleteCallback =
            new MailOfflineManager.OfflineCallback() {
                @Override
                public void onFailure(int i, String str) {
                    Logger3.info(
                        "MailBasePresenter",
                        "offlineCompletelyDeleteCallBack fail. errorCode: " + i,
                        true);
                    MailBasePresenter.this.homeView.hideLoading();
                    MailBasePresenter.this.homeView.exitEditMode();
                    showHint(context.getString(StringIds.mail_hint_delete_completely_fail));
                }

                @Override
                public void onSuccess(List<Message2> list, int i) {
                    Logger3.info(
                        "MailBasePresenter",
                        "offlineCompletelyDeleteCallBack success: successNum " + i,
                        true);
                    MailBasePresenter.this.homeView.hideLoading();
                    mailView.deleteMailList(tempMessages);
                    removeEntityMessages(list);
                    setEmptyViewIsShow();
                    showHint(i > 1
                        ? context.getResources().getQuantityString(
                        PluralsRes.mail_hint_delete_completely_success, i, i)
                        : getFormattedString(StringIds.mail_hint_delete_completely, i));
                    updateMsgCountTipView();
                }
            };
        // allMessages loses the moved mails at once and the empty view is decided from it. The
        // rows leave the view only after the remaining delay, through deleteMailListDelayed.
        this.moveCallback =
            new MailOfflineManager.OfflineCallback() {
                @Override
                public void onFailure(int i, String str) {
                    Logger3.error(
                        "MailBasePresenter",
                        "offlineMoveToCallBack fail: errorCode " + i + ",errorMsg " + str,
                        true);
                    MailBasePresenter.this.homeView.hideLoading();
                    MailBasePresenter.this.homeView.exitEditMode();
                    showHint(context.getString(StringIds.petal_mail_move_to_fail));
                }

                @Override
                public void onSuccess(List<Message2> list, int i) {
                    Logger3.info(
                        "MailBasePresenter",
                        "offlineMoveToCallBack success: successNum " + i,
                        true);
                    MailBasePresenter.this.homeView.hideLoading();
                    removeEntityMessages(list);
                    deleteMailListDelayed(getRemainingDelay());
                    mailView.showEmptyView(allMessages.size() < 1);
                    showHint(context.getResources().getString(
                        StringIds.petal_mail_move_to_success, moveToFolderName));
                    updateMsgCountTipView();
                }
            };
        Logger3.info("MailBasePresenter", "MailBasePresenter ", true);
        // The context comes from the application holder, not from the views passed in. It is used
        // for strings, plurals and the badge refresh.
        this.context = AppContextHolder.getInstance().getContext();
        this.isRtl = UiUtil.isRtl(this.context);
        // Created on the constructing thread, so the delayed and posted UI work runs on that
        // thread's looper.
        this.handler = new Handler();
        this.mailView = mailHomeView;
        this.homeView = homeView;
        ManagerProvider.getSecondaryManager().getAccount(accountName, this.context);
        // All stores and the task center are looked up per account name, so one presenter serves
        // exactly one account.
        this.offlineManager =
            ManagerProvider.getSecondaryManager().getTaskCenter(accountName);
        this.draftStore =
            ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getDraftStore();
        this.messageDao =
            ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getContactStore();
        this.allMessages = new ArrayList<>();
        this.tempMessages = new ArrayList<>();
        this.accountName = accountName;
    }

    /**
     * An empty or null list returns before anything is logged or changed. Otherwise the list is
     * appended and sorted by the natural order of Message2, any pending check restore is applied,
     * and the count tip is reloaded.
     */
    public void addEntityMessageList(List<Message2> list) {
        Logger3.info("MailBasePresenter", "addEntityMessageList", true);
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        Logger3.info("MailBasePresenter", "addEntityMessageList all.size " + this.allMessages.size() + ",list.size " + list.size(), true);
        String string = "addAll UnsupportedOperationException";
        try {
            // The early return below skips the error log on success. An
            // UnsupportedOperationException logs the preset message, and any other exception logs
            // its own message.
            this.allMessages.addAll(list);
            this.listChanged = true;
            Collections.sort(this.allMessages);
            Logger3.info("MailBasePresenter", "addEntityMessageList end", true);
            restoreTempSaveData();
            updateMsgCountTipView();
            return;
        } catch (UnsupportedOperationException e) {
        } catch (Exception e2) {
            string = "addAll fail " + e2.getMessage();
        }
        Logger3.error("MailBasePresenter", string, true);
    }

    /**
     * Keeps only entries of the current folderName. A caller would use it after a folder switch.
     */
    public void removeOtherFolderMessages() {
        Iterator<Message2> it = this.allMessages.iterator();
        while (it.hasNext()) {
            try {
                Message2 next = it.next();
                // This removes every non-null entry whose folder differs from folderName; null
                // entries stay. Any exception ends the pass early and leaves later entries
                // unchecked.
                if (next != null && !TextUtils.equals(next.folder, folderName)) {
                    it.remove();
                }
            } catch (Exception e) {
                Logger3.error("MailBasePresenter", "Exception" + e.getMessage(), true);
                return;
            }
        }
    }

    /**
     * Entries in the incoming list that lack a folder, messageId or rowId are skipped, which also
     * keeps isSameMessage from dereferencing null fields of its first argument. Each remaining
     * entry is compared with every list entry, so duplicates in allMessages all get updated.
     */
    public final void updateFlagsFromList(List<Message2> list) {
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        for (Message2 message2 : list) {
            if (!ObjectUtils.isEmpty(message2.folder)
                && !ObjectUtils.isEmpty(message2.messageId)
                && !ObjectUtils.isEmpty(message2.rowId)) {
                for (Message2 message22 : allMessages) {
                    if (isSameMessage(message2, message22)) {
                        message22.setRead(message2.isRead());
                        message22.setFlagged(message2.isFlagged());
                    }
                }
            }
        }
    }

    /**
     * Only pinned entries are deleted from messageDao, by rowId. The logged flag is the DAO's
     * return value.
     */
    public final void updateDeleteStatusDB(List<Message2> list) {
        Logger3.info("MailBasePresenter", "updateDeleteStatusDB ", true);
        Iterator<Message2> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            Message2 message22 = it.next();
            if (message22.pinned) {
                int flag = messageDao.deleteMessageById(message22.rowId);
                StringBuilder sb = new StringBuilder();
                sb.append("setReadStatus read ");
                sb.append(message22.isRead());
                sb.append(" flag ");
                sb.append(flag);
                Logger3.info("MailBasePresenter", sb.toString(), false);
            }
        }
    }

    /**
     * refreshAfterRead and refreshAfterStar do the same steps. They are kept apart only so each
     * callback has its own entry point.
     */
    public final void refreshAfterRead(List<Message2> list) {
        updateFlagsFromList(list);
        refreshEmptyView();
        updateMsgCountTipView();
    }

    public final void refreshAfterStar(List<Message2> list) {
        updateFlagsFromList(list);
        refreshEmptyView();
        updateMsgCountTipView();
    }

    /**
     * Pushes the whole list and folder to the view and shows the empty view when the list has no
     * entries.
     */
    public void refreshEmptyView() {
        if (this.allMessages == null) {
            Logger3.info("MailBasePresenter", "allEntityMessageList is null", true);
        } else {
            refreshMailList();
            setEmptyViewIsShow();
        }
    }

    /**
     * Pull-down refresh is turned off while editing, so a refresh cannot reload the list under the
     * checks.
     */
    public final void enterEditState(boolean isEdit) {
        Logger3.info("MailBasePresenter", "enterEditState isEdit " + isEdit, true);
        this.homeView.setEditMode(isEdit);
        this.mailView.setIsEnabledPullDown(!isEdit);
    }

    /**
     * tempMessages is always cleared first. An out-of-range position therefore leaves it empty,
     * and a later action on it does nothing.
     */
    public void selectSlideMail(int i) {
        Logger3.info("MailBasePresenter", "getSlideMail position " + i, true);
        clearTempSelection();
        if (isInvalidPosition(i)) {
            return;
        }
        Message2 message2 = allMessages.get(i);
        tempMessages.add(message2);
    }

    /**
     * Rebuilds both tempMessages and the shared checkedBackup from the checked entries, keeping
     * list order.
     */
    public final void collectCheckedMessages() {
        resetTempMessages();
        Logger3.info("MailBasePresenter", "getCheckedMailList temp.size " + tempMessages.size(), true);
        Iterator<Message2> it = allMessages.iterator();
        while (it.hasNext()) {
            Message2 next = it.next();
            if (next.spam) {
                tempMessages.add(next);
                checkedBackup.add(next);
            }
        }
    }

    public final void setMailChecked(int position, boolean isChecked) {
        Logger3.info(
            "MailBasePresenter",
            "setMailMsgChecked curFolderName " + folderName + ",address " + AddressMasker.mask(
                accountName),
            true);
        // A stale position after the list shrank is ignored before any state changes.
        if (ObjectUtils.isEmpty(allMessages) || position >= allMessages.size()) {
            Logger3.info(
                "MailBasePresenter",
                "setMailMsgChecked allEntityMessageList isEmpty. position " + position,
                true);
            return;
        }
        if (longPressed) {
            longPressed = false;
            enterEditState(true);
        }
        // Only the tapped entry can end with deleted set, and only if its checked state actually
        // changed, so the view can tell which row toggled.
        Iterator<Message2> it = allMessages.iterator();
        while (it.hasNext()) {
            it.next().deleted = false;
        }
        boolean hasUnflagged = true;
        Message2 message2 = allMessages.get(position);
        if (message2 != null) {
            if (message2.spam != isChecked) {
                message2.deleted = true;
            }
            message2.spam = isChecked;
        }
        this.checkedCount = 0;
        // Example: 3 checked mails of which 2 are read and 3 are starred gives markRead true (3 is
        // not 2) and markStar false (3 equals 3). With nothing checked, all counts are 0 and both
        // flags become false.
        Iterator<Message2> it2 = allMessages.iterator();
        int readCount = 0;
        int starCount = 0;
        while (it2.hasNext()) {
            Message2 next = it2.next();
            if (next.spam) {
                this.checkedCount++;
                if (next.isRead()) {
                    readCount++;
                }
                if (next.isFlagged()) {
                    starCount++;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("checkedItemListener readCount ");
                sb.append(readCount);
                sb.append(" starCount ");
                sb.append(starCount);
                Logger3.info("MailBasePresenter", sb.toString(), false);
            }
        }
        this.markRead = this.checkedCount != readCount;
        this.homeView.setReadChecked(this.markRead);
        if (this.checkedCount == starCount) {
            hasUnflagged = false;
        }
        this.markStar = hasUnflagged;
        this.homeView.setStarChecked(this.markStar);
        updateSelectedQuantity();
        refreshEmptyView();
    }

    /**
     * Counts checked entries the same way as checkedCount and passes that number to the home view
     * for the selection title.
     */
    public final void updateSelectedQuantity() {
        Logger3.info("MailBasePresenter", "setSelectedQuantity ", true);
        int i = 0;
        Iterator<Message2> it = allMessages.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().spam) {
                i++;
            }
        }
        Logger3.info("MailBasePresenter", "setSelectedQuantity count " + i, true);
        this.homeView.setSelectedCount(i);
    }

    /**
     * The message-count info and unread count are read from draftStore on the account's executor.
     * homeView.updateMsgCountTip is called on that executor thread, and a null info skips the
     * update.
     */
    public void updateMsgCountTipView() {
        Logger3.info("MailBasePresenter", "updateMsgCountTipView ...", true);
        ManagerProvider.getSecondaryManager()
            .getFolderCache(accountName)
            .getExecutor()
            .execute(
                () -> {
                    try {
                        MsgCountInfo msgCountInfo = draftStore.getMsgCountInfo();
                        if (msgCountInfo != null) {
                            homeView.updateMsgCountTip(msgCountInfo, draftStore.getUnreadCount());
                        }
                        Logger3.info("MailBasePresenter", "updateMsgCountTipView finish.", true);
                    } catch (RuntimeException e) {
                        Logger3.error(
                            "MailBasePresenter",
                            "updateMsgCountTipView occurred fatal exception ." + e.getMessage(),
                            true);
                    }
                });
    }

    /**
     * Base hook with no effect beyond the log. A subclass can react to the compose screen's
     * result.
     */
    public void onWriteMailResult(Intent intent) {
        Logger3.info("MailBasePresenter", "onWriteMailResult", true);
    }

    @Override
    public void onItemLongPress(int i) {
        Logger3.info("MailBasePresenter", "onLongClickListener position " + i, true);
        // Edit mode is not entered here. It waits for the check change that follows the long
        // press.
        this.longPressed = true;
    }

    @Override
    public void onItemEnterCompile(int i) {
        Logger3.info("MailBasePresenter", "onLogoClickListener position " + i, true);
        enterEditState(true);
    }

    public void onSlideMail(int i) {
        Logger3.info("MailBasePresenter", "getSlideMail position " + i, true);
        selectSlideMail(i);
    }

    /**
     * Tapping an unread mail marks it read locally at once and makes it the only target in
     * tempMessages. The flags are then written and the badge refreshed on the account executor.
     * The view is told about the tap in every case, even for a read or null entry.
     */
    @Override
    public void onSlideStart(int i) {
        if (ObjectUtils.isEmpty(this.allMessages) || i >= this.allMessages.size()) {
            Logger3.info("MailBasePresenter", "onClickListener allEntityMessageList is null ",
                true);
            return;
        }
        Logger3.info("MailBasePresenter", "onClickListener position " + i, true);
        Message2 message2 = this.allMessages.get(i);
        clearTempSelection();
        if (message2 != null && !message2.isRead()) {
            message2.setRead(true);
            tempMessages.add(message2);
            this.markRead = true;
            ManagerProvider.getSecondaryManager()
                .getFolderCache(this.accountName)
                .getExecutor()
                .execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            EmailUtils.updateMessageFlags(message2, accountName);
                            BadgeManager.refreshBadge(context, null);
                        }
                    });
        }
        this.mailView.onItemClickListener(message2, i);
    }

    @Override
    public void onSlideRelease(int position, int direction) {
        if (ObjectUtils.isEmpty(this.allMessages)) {
            Logger3.error("MailBasePresenter", "slideListener allEntityMessageList is null",
                true);
            return;
        }
        if (position >= this.allMessages.size()) {
            Logger3.error("MailBasePresenter", "all list array bounds", true);
            return;
        }
        if (direction == 0) {
            Logger3.info("MailBasePresenter", "direction is DIRECTION_NONE", true);
            return;
        }
        // Drops any earlier target list before the swipe action fills its own.
        clearTempSelection();
        // MailHomeAdapter shows read/unread on the row's left side (the right one under RTL), which
        // Drafts and Trash rows don't offer, and the folder's own action on the other side.
        if (direction != (this.isRtl ? SwipeConsumer.DIRECTION_RIGHT : SwipeConsumer.DIRECTION_LEFT)) {
            onSlideFolderAction(position);
        } else if (!"Drafts".equals(folderName) && !"Trash".equals(folderName)) {
            // Toggles the swiped mail's read state. Drafts and Trash do nothing on this side.
            setReadSingle(position);
        }
        Logger3.info("MailBasePresenter", "slideListener superclass end", true);
    }

    /**
     * The folder's own action for a mail swiped on that side; Sent and Spam rows have none.
     */
    public void onSlideFolderAction(int position) {
    }

    /**
     * A vendor account runs the folder's archive action on the swiped mail, another account deletes it.
     */
    public final void archiveOrDeleteSlide(int position, int action, MailOfflineManager.OfflineCallback callback) {
        // Makes the swiped mail the only target. The vendor path passes a copy, so later clears of
        // tempMessages do not change what the manager received.
        selectSlideMail(position);
        if (ManagerProvider.getPrimaryManager().isCurrentPetalMail()) {
            offlineManager.runOfflineActionFromDb(new ArrayList<>(tempMessages), action, callback);
        } else {
            deleteMail();
        }
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        Logger3.info(
            "MailBasePresenter",
            "checkedItemListener position " + position + ",isCheck " + isChecked,
            true);
        // Every check change goes through setMailChecked, which recomputes counts and redraws the
        // list.
        setMailChecked(position, isChecked);
    }

    @Override
    public void onSlideEnabled(boolean enabled) {
        // Pull-down is disabled while a row is being swiped and enabled again afterwards.
        this.mailView.setIsEnabledPullDown(enabled);
    }

    @Override
    public void onStarClick(int i) {
        // Base hook: only logs. Starring goes through setStarMail and setStarMailSingle instead.
        Logger3.info("MailBasePresenter", "onStarClickListener ", true);
    }

    @Override
    public void onLoadMore() {
        Logger3.info("MailBasePresenter", "loadMoreClickListener", true);
        this.homeView.loadMoreMail();
        this.mailView.showLoadingAnimation();
    }

    /**
     * Row id must match exactly, while folder and messageId match ignoring case. The first
     * argument's three fields must be non-null.
     */
    public final boolean isSameMessage(Message2 message2, Message2 message22) {
        return message2.rowId.equals(message22.rowId)
            && message2.folder.equalsIgnoreCase(message22.folder)
            && message2.messageId.equalsIgnoreCase(message22.messageId);
    }

    // Time left until 230 ms have passed since the delete was started.
    public long getRemainingDelay() {
        long currentTimeMillis = System.currentTimeMillis() - this.operationStartTime;
        // Example: started 100 ms ago gives 130 ms. Started 300 ms ago gives 0, so the update runs
        // on the next handler turn.
        if (currentTimeMillis <= 230) {
            return 230 - currentTimeMillis;
        }
        return 0;
    }

    public void showHint(String str) {
        this.homeView.showHint(str);
    }

    public void updateRefreshUI(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("updateRefreshUI: ");
        sb.append(folderName);
        sb.append(" folderName: ");
        sb.append(str);
        Logger3.info("MailBasePresenter", sb.toString(), true);
        // Drafts skip the DAO pass and refresh right away on the caller's thread.
        if ("Drafts".equals(str)) {
            refreshEmptyView();
            updateMsgCountTipView();
            return;
        }
        ManagerProvider.getSecondaryManager()
            .getFolderCache(this.accountName)
            .getExecutor()
            .submit(
                new Runnable() {
                    @Override
                    public void run() {
                        Logger3.info("MailBasePresenter", "updateRefreshUI: run", true);
                        // The DAO is read on the account executor; the flags and the UI are then
                        // updated on the handler's thread. Drafts entries are skipped, and every
                        // DAO message found in allMessages (by Message2.equals) is set flagged.
                        // Flags are only ever set here, never cleared.
                        List<Message2> daoMessages = new ArrayList<>();
                        if (!"Drafts".equals(folderName)) {
                            for (Message2 message2 : messageDao.getAllMessages()) {
                                daoMessages.add(message2);
                            }
                        }
                        handler.post(() -> {
                            if (allMessages.size() > 0 && !"Drafts".equals(
                                folderName)) {
                                Logger3.info("MailBasePresenter", "updateRefreshUI: dealStar",
                                    true);
                                for (Message2 message2 : daoMessages) {
                                    int indexOf =
                                        allMessages.indexOf(message2);
                                    if (indexOf > -1) {
                                        allMessages.get(indexOf).setFlagged(true);
                                    }
                                }
                            }
                            // folderName may have changed while the DAO was read. The list is then
                            // left alone so it is not drawn for a folder that is no longer shown.
                            if (!str.equals(folderName)) {
                                Logger3.info("MailBasePresenter",
                                    "updateRefreshUI: not updateUi", true);
                            } else {
                                refreshEmptyView();
                                updateMsgCountTipView();
                            }
                        });
                    }
                });
    }

    /**
     * Passes the list, folder and a log tag to MailUtils.countUnread. The count returned is not
     * kept.
     */
    public void cacheMailList() {
        MailUtils.countUnread(this.allMessages, this.folderName, "MailBasePresenter");
    }

    public final void clearTempSelection() {
        if (ObjectUtils.isEmpty(tempMessages)) {
            return;
        }
        tempMessages.clear();
    }

    /**
     * Unlike clearTempSelection, this also clears the shared backup, which affects every presenter
     * instance.
     */
    public void resetTempMessages() {
        if (!ObjectUtils.isEmpty(this.tempMessages)) {
            this.tempMessages.clear();
        }
        if (!ObjectUtils.isEmpty(checkedBackup)) {
            checkedBackup.clear();
        }
    }

    /**
     * Formats a string resource with one integer argument, used for the single-mail hints.
     */
    public String getFormattedString(int i, int i2) {
        return this.context.getString(i, Integer.valueOf(i2));
    }

    /**
     * Runs before a list reload: it saves the checked entries into checkedBackup. onGetMailList
     * then arms needRestore, and the next addEntityMessageList puts the checks back.
     */
    public void onSaveMailList() {
        Logger3.info("MailBasePresenter", "onSaveMailList ", true);
        collectCheckedMessages();
    }

    public void onGetMailList() {
        Logger3.info("MailBasePresenter", "onGetMailList", true);
        this.needRestore = true;
    }

    /**
     * The flag is cleared before the loop, so the restore runs at most once per onGetMailList even
     * if it fails part way.
     */
    public void restoreTempSaveData() {
        Logger3.info("MailBasePresenter", "getTempSaveData", true);
        if (!this.needRestore) {
            return;
        }
        this.needRestore = false;
        for (Message2 message2 : checkedBackup) {
            if (message2 != null) {
                for (Message2 message22 : allMessages) {
                    // Entries match on folder and messageId. A list entry matching a backed-up
                    // entry takes its checked flag, and the last match wins.
                    if (message22 != null && TextUtils.equals(message2.folder, message22.folder)
                        && TextUtils.equals(message2.messageId, message22.messageId)) {
                        message22.spam = message2.spam;
                    }
                }
            }
        }
    }

    /**
     * checkedCount is recomputed in setMailChecked and zeroed by clearCheckedMail.
     */
    public boolean hasCheckedMessages() {
        return this.checkedCount > 0;
    }

    /**
     * Only stores the name. The list is not filtered or redrawn here.
     */
    public void setFolderName(String str) {
        Logger3.info("MailBasePresenter", "setFolderName type " + str, true);
        this.folderName = str;
    }

    /**
     * Replaces allMessages with the new list while keeping the check flags. A null or empty new
     * list clears everything, and an empty current list just takes the new one. Otherwise, each
     * old entry copies its spam flag onto every matching new entry, and then the new list is
     * installed through addEntityMessageList (sorted, pending restore applied).
     */
    public final void syncCheckedState(List<Message2> list) {
        if (ObjectUtils.isEmpty(list)) {
            Logger3.info(
                "MailBasePresenter",
                "syncListAndUpdateIsCheckFromOldList: newList is null",
                true);
            clearAllMessages();
            return;
        }
        Logger3.info(
            "MailBasePresenter",
            "syncListAndUpdateIsCheckFromOldList: newList.size " + list.size(),
            true);
        if (ObjectUtils.isEmpty(this.allMessages)) {
            Logger3.info(
                "MailBasePresenter",
                "syncListAndUpdateIsCheckFromOldList: allEntityMessageList is null",
                true);
            addEntityMessageList(list);
            return;
        }
        // A copy-on-write list gives each inner loop a snapshot, and the caller's list is not the
        // one installed.
        List<Message2> checkList = new CopyOnWriteArrayList<>(list);
        for (Message2 message22 : allMessages) {
            Iterator<Message2> it = checkList.iterator();
            while (it.hasNext()) {
                try {
                    Message2 message23 = it.next();
                    // Without a folder on both sides, matching by row id is enough.
                    if ((!ObjectUtils.isEmpty(message23.folder)
                        && !ObjectUtils.isEmpty(message22.folder))
                        || (message22.rowId == null ? message23.rowId != null
                        : !message22.rowId.equals(message23.rowId))) {
                        // Example: two entries with folders INBOX and the same messageId match
                        // even when their row ids differ. Entries with different messageIds never
                        // match unless one folder is empty and the row ids are equal.
                        if (!TextUtils.equals(message22.folder, message23.folder)
                            || !TextUtils.equals(message22.messageId, message23.messageId)) {
                            continue;
                        }
                    }
                    message23.spam = message22.spam;
                } catch (NullPointerException e) {
                    Logger3.error(
                        "MailBasePresenter",
                        "syncListAndUpdateIsCheckFromOldList: error, {}" + e.getMessage(),
                        true);
                }
            }
        }
        clearAllMessages();
        addEntityMessageList(checkList);
    }

    /**
     * str is the target handed to the offline manager. The folder item only sets the display name
     * for the hint: custom and no-select folders show their own name, and the others show a
     * localized name looked up by type.
     */
    public final void moveToFromServer(String str, FolderInfo folderItem) {
        Logger3.info("MailBasePresenter", "setMoveToFromServer temp.size " + tempMessages.size() + ",folderName " + str, true);
        if (!ObjectUtils.isEmpty(folderItem)) {
            Logger3.info("MailBasePresenter", "setMoveToFromServer userFolder is empty.", true);
            if (folderItem.getType() == FolderType.CUSTOM || folderItem.getType() == FolderType.NO_SELECT) {
                this.moveToFolderName = folderItem.getName();
            } else {
                this.moveToFolderName =
                    this.context.getString(FolderStringMap.nameMap.get(folderItem.getType()));
            }
        }
        this.offlineManager.setMoveToFolderName(str);
        // Passes tempMessages itself, not a copy. moveCallback later reads the same list to remove
        // the rows from the view.
        this.offlineManager.runOfflineActionFromDb(tempMessages, 519, this.moveCallback);
    }

    /**
     * Order matters: the checked entries are collected before quitAndClean clears the flags, so
     * tempMessages keeps the selection while the list shows none.
     */
    public void prepareCheckedMail() {
        collectCheckedMessages();
        quitAndClean();
    }

    public void quitEditState() {
        Logger3.info("MailBasePresenter", "quitEditState ", true);
        clearCheckedMail();
        refreshEmptyView();
    }

    /**
     * With nothing checked this only logs. The code is 769 when markRead is true and 770
     * otherwise.
     */
    public void setReadMail() {
        Logger3.info("MailBasePresenter", "setReadMail ", true);
        prepareCheckedMail();
        ArrayList arrayList = new ArrayList(tempMessages);
        if (ObjectUtils.isEmpty(arrayList)) {
            Logger3.error("MailBasePresenter", "setReadMail list is null", true);
            return;
        }
        int i = this.markRead ? 769 : 770;
        this.offlineManager.runOfflineActionFromDb(arrayList, i, this.readCallback);
    }

    /**
     * Toggles one mail. An unread mail gets 769, the code setReadMail uses when markRead is true,
     * and a read mail gets 770.
     */
    public void setReadSingle(int i) {
        Logger3.info("MailBasePresenter", "setReadMail single", true);
        if (isInvalidPosition(i)) {
            return;
        }
        Message2 message2 = this.allMessages.get(i);
        ArrayList arrayList = new ArrayList();
        arrayList.add(message2);
        if (ObjectUtils.isEmpty(message2)) {
            Logger3.error("MailBasePresenter", "setReadMail entityMessage is null", true);
            return;
        }
        Logger3.info("MailBasePresenter", "setReadMail read " + (!message2.isRead()), true);
        this.offlineManager.runOfflineActionFromDb(
            arrayList,
            !message2.isRead() ? 769 : 770,
            this.readCallback);
    }

    /**
     * Uses 771 when markStar is true and 772 otherwise. Unlike setReadMail, an empty selection is
     * still passed to the offline manager.
     */
    public void setStarMail() {
        Logger3.info("MailBasePresenter", "setStarMail ", true);
        prepareCheckedMail();
        ArrayList arrayList = new ArrayList(tempMessages);
        this.offlineManager.runOfflineActionFromDb(
            arrayList,
            this.markStar ? 771 : 772,
            this.starCallback);
    }

    /**
     * Toggles one mail's star: an unflagged mail gets 771 and a flagged one 772. selectSlideMail
     * makes it the only target first.
     */
    public void setStarMailSingle(int i) {
        Logger3.info("MailBasePresenter", "setStarMail single", true);
        if (isInvalidPosition(i)) {
            return;
        }
        Message2 message2 = this.allMessages.get(i);
        selectSlideMail(i);
        this.offlineManager.runOfflineActionFromDb(
            new ArrayList(tempMessages),
            !message2.isFlagged() ? 771 : 772,
            this.starCallback);
    }

    public void moveToFolder(String str, FolderInfo folderItem) {
        prepareCheckedMail();
        moveToFromServer(str, folderItem);
    }

    /**
     * Acts on the given list, not on tempMessages. The success callback still removes
     * tempMessages' rows from the view.
     */
    public void deleteCompletely(List<Message2> list) {
        quitAndClean();
        this.offlineManager.runOfflineActionFromDb(list, 1025, this.completeDeleteCallback);
    }

    public void deleteMail() {
        Logger3.info("MailBasePresenter", "deleteMail tempMessages.size " + tempMessages.size(),
            true);
        // This time lets the delete callback keep its list change no sooner than 230 ms after the
        // delete was started.
        this.operationStartTime = System.currentTimeMillis();
        ManagerProvider.getSecondaryManager()
            .getFolderCache(this.accountName)
            .getExecutor()
            .execute(
                () -> {
                    try {
                        if (ObjectUtils.isEmpty(tempMessages)) {
                            Logger3.info("MailBasePresenter", "deleteMail tempMessages is null", true);
                            return;
                        }
                        // Mails no longer in the database are dropped. If none remain, nothing is
                        // deleted.
                        List<Message2> newTempMessages = reloadCheckedMessages();
                        Logger3.info("MailBasePresenter", "deleteMail newTempMessages.size " + newTempMessages.size(), true);
                        if (context != null && newTempMessages.size() > 0) {
                            deleteMailFromServer(newTempMessages);
                        }
                    } catch (Exception e) {
                        Logger3.error("MailBasePresenter", "deleteMail Exception. : " + e.getMessage(), true);
                    }
                });
    }

    /**
     * An empty list returns before the checks are touched.
     */
    public final void deleteMailFromServer(List<Message2> list) {
        if (ObjectUtils.isEmpty(list)) {
            Logger3.info("MailBasePresenter", "deleteMailFormServer entityMessageList is empty",
                true);
            return;
        }
        Logger3.info("MailBasePresenter", "deleteMailFormServer tempMessages size = " + list.size(), true);
        if (this.keepChecked) {
            clearCheckedMail();
        } else {
            quitAndClean();
        }
        deleteFromServer(list);
    }

    /**
     * Each target is looked up again by rowId so the delete acts on the stored state. The result
     * keeps the order of tempMessages.
     */
    public final List<Message2> reloadCheckedMessages() {
        List<Message2> arrayList = new ArrayList<>();
        Iterator<Message2> it = tempMessages.iterator();
        while (it.hasNext()) {
            Message2 messageById =
                ManagerProvider.getSecondaryManager()
                    .getAccountDbManager(this.accountName)
                    .getContactStore()
                    .getMessageById(it.next().rowId);
            if (messageById != null) {
                arrayList.add(messageById);
            }
        }
        return arrayList;
    }

    /**
     * Nothing happens in Drafts, Spam or Trash, and edit mode is not left there. In Sent, each
     * copied entry is tagged with the extra data before edit mode is left and action 517 runs.
     */
    public void deleteSelectedMail() {
        Logger3.info("MailBasePresenter", "onDeleteMailFormServer ", true);
        collectCheckedMessages();
        if (!this.folderName.equals("Drafts")
            && !this.folderName.equals("Spam")
            && !this.folderName.equals("Trash")) {
            ArrayList arrayList = new ArrayList(tempMessages);
            if (this.folderName.equals("Sent")) {
                for (int i = 0; i < arrayList.size(); i++) {
                    ((Message2) arrayList.get(i)).setExtraData("FORMSENTMSG");
                }
            }
            quitAndClean();
            this.offlineManager.runOfflineActionFromDb(arrayList, 517, this.deleteFromServerCallback);
        }
    }

    public void deleteFromServer(List<Message2> list) {
        this.offlineManager.runOfflineActionFromDb(list, 517, this.deleteFromServerCallback);
    }

    /**
     * Leaves edit mode, then clears every check. tempMessages is kept.
     */
    public void quitAndClean() {
        Logger3.info("MailBasePresenter", "quitAndCleanCheckStatus", true);
        enterEditState(false);
        clearCheckedMail();
    }

    /**
     * Installs the new list with the checks carried over, then reloads flags and the UI for the
     * current folder.
     */
    public void setMailList(List<Message2> list) {
        Logger3.info("MailBasePresenter", "setMailList ", true);
        syncCheckedState(list);
        updateRefreshUI(this.folderName);
    }

    /**
     * Membership uses Message2.equals through contains. Only allMessages changes here; the view
     * rows are removed separately.
     */
    public void removeEntityMessages(List<Message2> list) {
        if (!ObjectUtils.isEmpty(list)) {
            Iterator<Message2> it = allMessages.iterator();
            while (it.hasNext()) {
                if (list.contains((Message2) it.next())) {
                    Logger3.info("MailBasePresenter", "removeAllEntityMessageList remove", true);
                    it.remove();
                }
            }
        }
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getAccountAddr() {
        return accountName;
    }

    public String getAccountAddress() {
        return accountName;
    }

    public void onReadMailFromServer() {
        setReadMail();
    }

    public void onStarMailFromServer() {
        setStarMail();
    }

    public void refreshMailList() {
        Logger3.info(
            "MailBasePresenter",
            "refreshMailList curFolderName " + folderName,
            true);
        this.mailView.setHomePageListData(allMessages, folderName);
    }

    /**
     * The lambda reads tempMessages when it runs, not when it is posted, so changes to the field
     * in between change which rows are removed.
     */
    public final void deleteMailListDelayed(long j) {
        Logger3.info("MailBasePresenter", "slideRefreshMoveToAnimationInbox duration " + j, true);
        this.handler.postDelayed(
            () -> {
                Logger3.info("MailBasePresenter", "slideRefreshMoveToAnimationInbox", true);
                this.mailView.deleteMailList(tempMessages);
            },
            j);
    }

    /**
     * Resets both the checked state and the toggled marker on every entry. tempMessages is left as
     * it is.
     */
    public void clearCheckedMail() {
        Logger3.info("MailBasePresenter", "clearCheckedMail ", true);
        this.checkedCount = 0;
        for (Message2 message2 : allMessages) {
            message2.spam = false;
            message2.deleted = false;
        }
    }

    /**
     * True for an empty list or a position at or past the end.
     */
    public boolean isInvalidPosition(int i) {
        return ObjectUtils.isEmpty(allMessages) || i >= allMessages.size();
    }

    /**
     * On an already empty list this returns early, so listChanged keeps its old value.
     */
    public void clearAllMessages() {
        if (ObjectUtils.isEmpty(allMessages)) {
            return;
        }
        this.allMessages.clear();
        this.listChanged = false;
    }

    public final void setEmptyViewIsShow() {
        Logger3.info(
            "MailBasePresenter",
            "setEmptyViewIsShow allMsgList.size  " + this.allMessages.size(),
            true);
        this.mailView.showEmptyView(this.allMessages.size() < 1);
    }

    /**
     * Counts unread entries in the loaded list only, so the result can differ from the stored
     * unread count.
     */
    public int getUnreadCount() {
        if (ObjectUtils.isEmpty(allMessages)) {
            Logger3.info("MailBasePresenter", "getListUnreadMailSum list is empty", true);
            return 0;
        }
        Iterator<Message2> it = this.allMessages.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (!it.next().isRead()) {
                i++;
            }
        }
        Logger3.info("MailBasePresenter", "getListUnreadMailSum " + this.folderName + " unreadSum " + i, true);
        return i;
    }
}
