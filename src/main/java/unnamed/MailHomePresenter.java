/*
 * Runs the mail home screen for one account: it syncs mail from the server, reads the local
 * database and pushes mail lists, folder lists, counts and status views to HomeView. Refreshes go
 * from pullMailData to syncMailFolders and then to the account's sync manager, and results return
 * through pullDownCallback or pullUpCallback. Those callbacks reopen the isLoadCompleted gate
 * through setLoadCompletedStatus and redraw the list from the database. Folder lists are built
 * either from database rows or from the server listener, in the same layout, and curFolderName
 * decides where results land. The DAOs are filled lazily on background executors, so every user
 * calls its init helper first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.network.usecase.SetMailAgreementCase;
import com.huawei.mail.common.network.usecase.SetMailStatusUseCase;
import com.huawei.mail.core.broadcast.AlarmReceiver;
import com.huawei.mail.core.broadcast.ObtainAccessTokenFailBroadcast;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.BlockListUtil.BlockListSyncCallback;
import unnamed.PetalMailImapManager.SyncCallback;
import unnamed.SyncConfigHelper.SyncConfigCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class MailHomePresenter implements MailHomeContract {
    private static final String TAG = "MailHomePresenter";

    /**
     * Event name that signMailAgreement passes to reportMaintenance before its network check, so
     * the report goes out even when offline.
     */
    private static final String ANALYTICS_MAINTENANCE_SIGN_EVENT = " signMailAgreement ";

    /**
     * Receives every UI update; many calls to it are made from executor threads inside lambdas
     * rather than from the thread that called the presenter.
     */
    private HomeView view;

    private Context context;

    private Activity activity;

    /**
     * The account this presenter serves. Sync and folder callbacks compare their incoming address
     * with it and drop results for any other account.
     */
    private String accountAddress;

    /**
     * Assigned only in startOfflineTask, which fetches the per-account task schedule center and
     * starts it.
     */
    private ActionTaskScheduleCenter offlineTaskRunner;

    /**
     * Read by list loading. It starts null and is filled by initMailDb, which takes the contact
     * store of the account's database manager.
     */
    private MessageDaoImp mailDao;

    /**
     * Sync manager that sends server requests; it is filled by initSyncManager just before each
     * requestServerMessages call.
     */
    private PetalMailImapManager syncManager;

    private FolderNodeStore folderDao;

    private MailOfflineManager mailCleanManager;

    /**
     * Source of folder statistics and message counts, filled from the account's draft store by
     * initMsgCountDao.
     */
    private DraftStore msgCountDao;

    private EmailAccountDao accountDao;

    private MailStatusChecker mailStatusChecker;

    private AccountManager accountManager;

    /**
     * Last value published by updateMsgCountTipView. Both folder builders read its unread map, but
     * only when its address equals accountAddress.
     */
    private MsgCountInfo msgCountInfo;

    /**
     * Set by recordStartTime in the constructor and after each successful silent login, and
     * returned by getLastRefreshTime.
     */
    private long lastRefreshTime;

    /**
     * Folder the screen currently shows, changed only by setFolderName. The value "Star" switches
     * pullMailData and refreshServerMailList into a mode that syncs several folders at once.
     */
    private String curFolderName = "INBOX";

    /**
     * Makes reportEnterMailHome send its entry event at most once per presenter.
     */
    private boolean isFirstEnter = true;

    /**
     * Never reassigned in this class. It serves as the hasMore flag for local reloads, and its
     * negation serves as that flag for pull-down results.
     */
    private boolean isInitialLoad = true;

    /**
     * Stops checkMailStatus from starting a second query while one is pending; both callbacks
     * clear it.
     */
    private boolean isFetching;

    /**
     * Last folder list that had more than four entries. In the Star view pullMailData builds its
     * per-folder requests from this list.
     */
    private List<FolderInfo> dynamicFolders;

    /**
     * A single static Handler shared by all presenters. It receives upgrade results from
     * checkUpgrade and also runs the delayed tasks: alarm scheduling, the Star batch timeout and
     * the refresh-spinner timeout.
     */
    private static Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger3.info(TAG, "checkUpgrade callback msg what=" + msg.what, true);
            // Any message code other than 3 is only logged; code 3 exits the app.
            if (msg.what != 3) {
                Logger3.info(TAG, "handleMessage no need to deal type=" + msg.what, true);
                return;
            }
            BaseActivity.exitApp();
        }
    };

    /**
     * Set before the background folder build and cleared on each of its exit paths, so a second
     * updateDynamicFolderData call during a build is dropped.
     */
    private boolean isUpdatingFolders = false;

    /**
     * Dedicated executor that the constructor creates for this account; only listenMailListFromDb
     * submits to it, and shutdownExecutor stops it.
     */
    private ThreadPoolExecutor workExecutor;

    /**
     * One-shot latch: updateAllEmptyFolders clears it on the first INBOX result, so the
     * full-account sync check runs at most once per presenter.
     */
    private boolean needUpdateEmptyFolders = true;

    /**
     * Latest server folder list, stored by onFolderListUpdated. isAllFoldersEmpty and
     * syncAccountFolders read it.
     */
    private List<RealImapFolder> realImapFolders;

    /**
     * Remaining sync attempts per folder for syncFoldersQueue. syncAccountFolders sets each to 3,
     * each dispatch subtracts 1, and a success sets it to 0.
     */
    private Map<String, Integer> folderSyncCounts = new HashMap<>();

    /**
     * Copy of all messages, replaced each time refreshLocalMailList loads the Star folder.
     */
    List<Message2> starMailList = new ArrayList<>();

    /**
     * Counts sync results in the Star view. The list is redrawn on the fourth result, or by
     * starFolderTimeOut after 5 s if fewer arrive.
     */
    private int starRefreshCount;

    /**
     * Gate for server loads. It is false while a pull is in flight, and onPullToRefresh,
     * getLoadMoreMail and getMailList refuse to start another pull until setLoadCompletedStatus
     * sets it back to true.
     */
    private boolean isLoadCompleted = true;

    /**
     * Server folder listener that connectImapStore and updateDynamicFolderDataFromServer register;
     * it rebuilds the folder list only for this presenter's account.
     */
    private ImapStoreManager.FoldersCallback imapFolderListener = new ImapStoreManager.FoldersCallback() {
        @Override
        public void onFoldersLoaded(String address, List<RealImapFolder> realImapFolderList) {
            Logger3.info(TAG, "update dynamic folders callback", true);
            if (!address.equals(accountAddress)) {
                return;
            }
            onFolderListUpdated(realImapFolderList);
        }
    };

    /**
     * Handles pull-down syncs. On the first load of INBOX, a failure or a result with zero
     * messages clears the view's first-loading flag and sends one more pull. Every other outcome
     * reopens the gate and redraws the list.
     */
    private SyncCallback pullDownCallback = new SyncCallback() {
        @Override
        public void onSyncFailed(int errorCode, String errorMessage, String folderName) {
            Logger3.info(TAG, "pullDownRequestCallBack: onFailed errorCode : " +
                    errorCode + ", errorMessage " + errorMessage + ", folderName " + folderName +
                    ", curFolderName " + curFolderName +
                    ",isFirstLoadingMessage " + view.isFirstLoadingMessage(), true);
            // Even a failed INBOX sync may start the one-time check for an account whose other
            // folders are all empty.
            if ("INBOX".equalsIgnoreCase(folderName)) {
                Logger3.info(TAG, "pullDownRequestCallBack onFailed updateAllEmptyFolders", true);
                updateAllEmptyFolders(folderName, accountAddress);
            }
            // Example: the first INBOX sync fails, so the flag is cleared and the pull is sent
            // again. If that second pull also fails, the flag is now false and the else branch
            // reopens the gate and shows the local list.
            if (view.isFirstLoadingMessage() && "INBOX"
                    .equalsIgnoreCase(folderName)) {
                view.setFirstLoading(false);
                pullMailData(RefreshConfig.RefreshType.PULL_DOWN_REFRESH, RefreshConfig.OperationMode.DEFAULT_OPERATED,
                        pullDownCallback);
            } else {
                Logger3.info(TAG, "pullDownRequestCallBack setLoadCompletedStatus true", true);
                setLoadCompletedStatus(true, folderName);
                // On failure the list comes from the local database, so cached mail is still
                // shown.
                refreshLocalMailList(folderName, false, isInitialLoad, false);
            }
        }

        @Override
        public void onSyncRunning(String msg, String folderName) {
            Logger3.info(TAG, "pullDownRequestCallBack onRunning", true);
        }

        @Override
        public void onSyncResult(boolean isSuccess, int entityMessageListSize, String folderName,
                                 String address) {
            Logger3.info(TAG, "pullDownRequestCallBack: onMailEnvelopeSuccess newCount: " +
                    entityMessageListSize + ", folderName " + folderName +
                    ", curFolderName " + curFolderName +
                    ", isFirstLoadingMessage" + view.isFirstLoadingMessage(), true);

            // A result for another account returns before the gate or the list are touched.
            if (!accountAddress.equals(address)) {
                Logger3.error(TAG, "pullDownRequestCallBack address not equals address " +
                        maskAddress(address) + ",mAccountAddress " +
                        maskAddress(accountAddress), true);
                return;
            }

            if ("INBOX".equalsIgnoreCase(folderName)) {
                Logger3.info(TAG, "pullDownRequestCallBack onMailEnvelopeSuccess " +
                        "updateAllEmptyFolders", true);
                updateAllEmptyFolders(folderName, accountAddress);
            }

            // The retry runs only when the first INBOX sync returned zero messages; a non-zero
            // first result goes straight to the redraw.
            if (view.isFirstLoadingMessage() && entityMessageListSize == 0
                    && "INBOX"
                    .equalsIgnoreCase(folderName)) {
                view.setFirstLoading(false);
                pullMailData(RefreshConfig.RefreshType.PULL_DOWN_REFRESH,
                        RefreshConfig.OperationMode.DEFAULT_OPERATED, pullDownCallback);
            } else {
                Logger3.info(TAG, "pullDownRequestCallBack setLoadCompletedStatus true", true);
                // After an INBOX result the account is marked so its nickname is refreshed; other
                // folders are unaffected.
                setInboxSynced(folderName);
                setLoadCompletedStatus(true, folderName);
                // The list is redrawn only while this presenter's account is still the current
                // account in the AccountManager.
                if (accountAddress.equals(accountManager.getCurrentAddress())) {
                    refreshServerMailList(entityMessageListSize, folderName, !isInitialLoad);
                }
            }
        }

        @Override
        public void onSyncProgress(String mailFolderName, String accountAddress) {
            Logger3.info(TAG, "pullDownRequestCallBack onPushRefresh", true);
        }
    };

    /**
     * Handles load-more syncs. Failure reopens the gate and shows the local list; success reopens
     * it and redraws from the database with hasMore set to isInitialLoad.
     */
    private SyncCallback pullUpCallback = new SyncCallback() {
        @Override
        public void onSyncFailed(int errorCode, String errorMessage, String folderName) {
            Logger3.info(TAG, "pullUpRequestCallBack onFailed errorCode : " +
                    errorCode + ", errorMessage " + errorMessage + ", folderName " +
                            folderName + ", curFolderName " +
                    curFolderName, true);
            setLoadCompletedStatus(true, folderName);
            refreshLocalMailList(folderName, false, isInitialLoad, false);
        }

        @Override
        public void onSyncRunning(String msg, String folderName) {
            Logger3.info(TAG, "pullUpRequestCallBack onRunning", true);
        }

        @Override
        public void onSyncResult(boolean isSuccess, int entityMessageListSize, String folderName,
                                 String address) {
            Logger3.info(TAG, "pullUpRequestCallBack: onMailEnvelopeSuccess newCount: "
                    + entityMessageListSize + ", folderName " + folderName + ", curFolderName " +
                    curFolderName, true);

            // Results for another account are dropped before the gate is reopened.
            if (!accountAddress.equals(address)) {
                Logger3.error(TAG, "pullUpRequestCallBack address not equals address " +
                        maskAddress(address) + ",mAccountAddress " +
                        maskAddress(accountAddress), true);
                return;
            }
            setLoadCompletedStatus(true, folderName);
            refreshServerMailList(entityMessageListSize, folderName, isInitialLoad);
        }

        @Override
        public void onSyncProgress(String mailFolderName, String accountAddress) {
            Logger3.info(TAG, "pullUpRequestCallBack onPushRefresh", true);
        }
    };

    /**
     * Turns the server's sync frequency into alarms: a numeric value schedules startTaskAlarm one
     * minute later, a non-numeric value schedules nothing, and a failed fetch uses the fixed
     * factor 900000.
     */
    private SyncConfigCallback syncConfigCallback = new SyncConfigCallback() {
        @Override
        public void onSuccess(SyncConfig syncConfig) {
            Logger3.info(TAG, "syncConfigCallBack onSuccess", true);
            try {
                int frequency = Integer.parseInt(syncConfig.value);
                scheduleTaskAlarm(frequency, 60000L);
            } catch (NumberFormatException e) {
                Logger3.error(TAG, "it`s no number from frequency.", true);
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            Logger3.info(TAG, "syncConfigCallBack onFail errorCode is " + errorCode, true);
            scheduleTaskAlarm(900000, 60000L);
        }
    };


    /**
     * Called when the offline clean action finishes. It reloads the current folder from the
     * database as a first page and then refreshes the unread counts.
     */
    private MailOfflineManager.OfflineCallback offlineCleanCallback = new MailOfflineManager.OfflineCallback() {
        @Override
        public void onSuccess(List<Message2> messageList, int successNum) {
            Logger3.info(TAG, "offlineCleanAllCallBack offlineActionSuccess successNum is " +
                    successNum, true);
            refreshLocalMailList(curFolderName, true, !isInitialLoad, true);
            updateMsgCountTipView();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Logger3.error(TAG, "offlineCleanAllCallBack offlineActionFailure errorCode is " +
                    errorCode, false);
        }
    };

    /**
     * All three agreement outcomes lead to the same account view refresh.
     */
    private MailAgreementUtil.AgreementCallback reSignCallback = new MailAgreementUtil
            .AgreementCallback() {
        @Override
        public void onSignFinished() {
            Logger3.info(TAG, "reSignEnd callback", true);
            view.refreshAccountView();
        }

        @Override
        public void onAccountChanged() {
            Logger3.info(TAG, "onAccountChange callback", true);
            view.refreshAccountView();
        }

        @Override
        public void onAgreementSaved() {
            Logger3.info(TAG, "noNeedReSign callback", true);
            view.refreshAccountView();
        }
    };

    /**
     * Context and activity hold the same Activity. Per-account setup runs asynchronously on the
     * copy executor, while the checker, the account manager, the start time, the folder listener
     * and the quit listener are set up on the calling thread. So no method may assume the DAOs are
     * ready when the constructor returns.
     */
    public MailHomePresenter(HomeView view, Activity activity, String accountAddr) {
        Logger3.info(TAG, "MailHomePresenter create address " + maskAddress(accountAddr), true);
        this.view = view;
        this.context = activity;
        this.activity = activity;
        accountAddress = accountAddr;
        mailDao = null;
        syncManager = null;
        folderDao = null;
        mailCleanManager = null;
        msgCountDao = null;
        accountDao = null;
        // The executor is created before the async init is queued, so listenMailListFromDb can be
        // used right after construction.
        workExecutor = ManagerProvider.getSecondaryManager().
                getFolderCache(accountAddr).newExecutor(accountAddr, "LISTENER_MAIL_LIST_FROM_DB");
        ManagerProvider.getSecondaryManager().getFolderCache(accountAddress).getCopyExecutor().execute(() -> {
            Logger3.info(TAG, "MailHomePresenter create thread start...", true);
            // These helpers and startOfflineTask run in this order on one background thread; the
            // same helpers are called again later wherever a field is used, which covers the case
            // where this task has not run yet.
            initMailDb();
            initSyncManager();
            initFolderDao();
            initOfflineManager();
            initMsgCountDao();
            initAccountInfo();
            startOfflineTask();
        });
        mailStatusChecker = new MailStatusChecker();
        accountManager = ManagerProvider.getPrimaryManager();
        recordStartTime();
        connectImapStore(imapFolderListener);
        registerAccountQuitListener();
    }

    /**
     * Only the INBOX view waits for the database. The task polls every 200 ms, up to 100 times
     * (about 20 s), until the folder has mail, and then shows one complete first page marked as
     * coming from the database.
     */
    @Override
    public void listenMailListFromDb() {
        if (!"INBOX".equalsIgnoreCase(curFolderName)) {
            return;
        }
        Future<?> future = workExecutor.submit(() -> {
            initMailDb();
            List<Message2> mailList = mailDao.getMessagesByFolder(curFolderName);
            int retryTimes = 0;
            // Example: if the first rows appear 1 s after start, about five sleeps run before the
            // loop exits.
            while (retryTimes < 100 && ObjectUtils.isEmpty(mailList)) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    Logger3.info(TAG, "listenerMailListFromDb " + e.getMessage(), true);
                }
                mailList = mailDao.getMessagesByFolder(curFolderName);
                retryTimes++;
            }
            Logger3.info(TAG, "listenerMailListFromDb  " + mailList.size(), true);
            // If the folder is still empty after every retry, nothing is shown and the progress
            // bar stays as it is.
            if (ObjectUtils.isEmpty(mailList)) {
                return;
            }
            MailListData.MailListDataBuilder mailListDataBuilder =
                    new MailListData.MailListDataBuilder();
            mailListDataBuilder.setMailList(mailList);
            mailListDataBuilder.setFirstPage(true);
            mailListDataBuilder.setHasMore(false);
            mailListDataBuilder.setFromDb(true);
            mailListDataBuilder.setFolderName(curFolderName);
            mailListDataBuilder.setAccount(mailDao.getAccount());
            MailListData mailListData = mailListDataBuilder.build();
            view.showMailList(mailListData);
            if (!ObjectUtils.isEmpty(mailList)) {
                Logger3.info(TAG, "listenerMailListFromDb closeProgressBar!", true);
                view.closeProgressBar();
            }
        });
        Logger3.info(TAG, "listenerMailListFromDb  " + (future != null), false);
    }

    private String maskAddress(String accountAddress) {
        return AddressMasker.mask(accountAddress);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullToRefresh() {
        Logger3.info(TAG, "onPullToRefreshList mIsLoadCompleted " + isLoadCompleted, true);
        // When offline, the failure path of pullDownCallback runs on the copy executor. It reopens
        // the gate and shows the local list instead of starting a sync.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.error(TAG,
                    "onPullToRefreshList network is not available!", true);
            getAccountTaskPool().getCopyExecutor().execute(() -> {
                view.closeRefreshStatus();
                pullDownCallback.onSyncFailed(0, "network is not available", curFolderName);
            });
            return;
        }

        // The 15 s spinner timeout is armed before the gate check, so a refresh refused because a
        // load is pending still gets its spinner closed if that load does not finish.
        closeRefreshStatusForTimeOut();
        if (!isLoadCompleted) {
            Logger3.error(TAG, "onPullToRefreshList loading server data. not refresh server data!"
                    , true);
            return;
        }
        Logger3.info(TAG, "onPullToRefreshList loading... ", true);
        // The gate is closed before the request is sent, so a second pull-down started meanwhile
        // stops at the check above.
        setLoadCompletedStatus(false, curFolderName);
        pullMailData(RefreshConfig.RefreshType.PULL_DOWN_REFRESH, RefreshConfig.OperationMode.HAND_OPERATED,
                pullDownCallback);
        // The toast is shown right after the request is queued, based on the account's stored
        // connect status, not on the sync result.
        showOperationFailure();
    }

    @Override
    public void openLoadCompletedStatus() {
        Logger3.info(TAG, "openLoadCompletedStatus", true);
        setLoadCompletedStatus(true, curFolderName);
    }

    @Override
    public void checkReSign() {
        // Asks the agreement utility to check the mail status if it is idle; every outcome goes to
        // reSignCallback.
        MailAgreementUtil.getInstance().queryMailStatusIfIdle(
                activity, accountAddress, false, reSignCallback);
    }

    @Override
    public void refreshAvatars() {
        // Only an account with a cache entry and the matching supplier string fetches account
        // info; any other account returns at once.
        AccountCache accountSp = AccountManager.getInstance().
                getAccountInfoByAddress(accountAddress);
        if (ObjectUtils.isEmpty(accountSp) || !accountSp.getSupplier().equalsIgnoreCase(
                "petalmail")) {
            return;
        }
        getAccountTaskPool().getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the message executor. It takes an access token, with refresh not forced,
                // and the stored account time, then requests the account info. A non-null result
                // updates both the database row and the cached account.
                String reqId = BaseUtil.generateNumericId();
                Logger3.info(TAG, " enter refreshAvatars getAccountInfo",true);
                String accountToken = accountManager.getAccessTokenWithRefresh(
                        accountAddress, false);
                long settingTime = accountManager.getAccountTime(accountAddress);
                AccountApiImpl.getInstance().getAccountInfoAfterLogin(reqId, accountToken,
                        settingTime, accountAddress, new LoginCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                if (result == null) {
                                    Logger3.info(TAG, "refreshAvatars getAccountInfo, " +
                                            "result is null", true);
                                } else {
                                    refreshAccountViewAndDB((AccountInfo) result);
                                    updateAccountData((AccountInfo) result);
                                }
                            }
                            @Override
                            public void onFailed(int retCode, Object result) {
                                Logger3.error(TAG, "refreshAvatars onFailed retCode " + retCode,
                                        true);
                            }
                        });
            }
        });
    }

    @Override
    public void refreshPetalMailInfo() {
        Logger3.info(TAG, " refreshPetalMailInfo ", true);
        // When offline, the disconnected view is shown and nothing is queued.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showStatusView(RefreshViewType.NETWORK_DISCONNECTED_VIEW, curFolderName);
            return;
        }
        getAccountTaskPool().getMessageExecutor().execute(() -> {
            AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress);
            if (ObjectUtils.isEmpty(accountSp)) {
                Logger3.error(TAG, " refreshPetalMailInfo fail: accountSp is null", true);
                return;
            }
            long refreshTimestamp = accountSp.getRefreshPetalMailInfoTimestamp();
            // refresh at most once a day
            if (System.currentTimeMillis() < refreshTimestamp + 86400000L) {
                Logger3.info(TAG, " not need refreshPetalMailInfo ", true);
                return;
            }
            Logger3.info(TAG, " need refreshPetalMailInfo ", true);

            // The time is recorded before the requests are sent, so even if they fail, the next
            // attempt waits for the full day.
            accountSp.recordRefreshPetalMailInfoTime();

            // Inside this lambda, this refers to the presenter, so the country-code callback gets
            // the presenter rather than the Runnable.
            AccountApiImpl.getInstance().getSupportCountryCode(BaseUtil.generateNumericId(),
                    new CountryCodeCallback(this));
            ClientCfgManager.syncClientConfig(accountAddress);
            GlobalCfgManager.getInstance(context).requestGlobalCfgInBackground(accountAddress);
            OperationAccountUtil.getInstance().fetchOperationAccounts(accountAddress);
        });
    }


    @Override
    public void shutdownExecutor() {
        // shutdownNow interrupts a running listenMailListFromDb task and discards any queued ones.
        if (workExecutor != null) {
            workExecutor.shutdownNow();
        }
    }

    @Override
    public void recordStartTime() {
        lastRefreshTime = System.currentTimeMillis();
    }


    /**
     * Safe to call again: the runner is fetched each time but started only when it reports that it
     * is not running.
     */
    @Override
    public void startOfflineTask() {
        offlineTaskRunner = ManagerProvider.getSecondaryManager().getTaskScheduleCenter(accountAddress);
        boolean isRunning = offlineTaskRunner.isRunning();
        Logger3.info(TAG, "startingOfflineTask " + isRunning, true);
        if (isRunning) {
            return;
        }
        Logger3.info(TAG, "startingOfflineTask start task...", true);
        offlineTaskRunner.start();
    }

    @Override
    public void logSysSetting() {
        // The setting is saved on the copy executor and the save result is written to the log.
        getAccountTaskPool().getCopyExecutor().execute(() -> Logger3.info(TAG, "saveDaoSysSetting: "
                + ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed_used", true), true));
    }

    /**
     * Runs only for accounts that pass both isPetalMailAccount and the supplier check; the sync
     * itself runs on the message executor and its result is only logged.
     */
    @Override
    public void syncBlockList() {
        if (!ManagerProvider.getPrimaryManager().isPetalMailAccount(accountAddress)) {
            Logger3.info(TAG, "not petalmail, exit syncBlockList", true);
            return;
        }
        Logger3.info(TAG, "syncBlockList", true);
        AccountCache accountSp = AccountManager.getInstance().
                getAccountInfoByAddress(accountAddress);
        if (ObjectUtils.isEmpty(accountSp) || !accountSp.getSupplier().equalsIgnoreCase(
                "petalmail")) {
            return;
        }
        getAccountTaskPool().getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BlockListUtil.syncBlockList(accountAddress, new BlockListSyncCallback() {
                    @Override
                    public void onSuccess(List<BlockEntry> response) {
                        Logger3.info(TAG, "syncBlockList success", true);
                    }

                    @Override
                    public void onFailure(List<BlockEntry> response) {
                        Logger3.info(TAG, "syncBlockList failed", true);
                    }
                });
            }
        });
    }

    /**
     * Builds the folder drawer from database rows. The list starts with two header entries, adds a
     * Star entry when no row has the STAR type, then adds one entry per complete row. In a row,
     * width holds an ordinal of FolderType and height the count.
     */
    @Override
    public void updateDynamicFolderData() {
        if (isUpdatingFolders) {
            Logger3.info(TAG, "updateDynamicFolderData already began", true);
            return;
        }
        isUpdatingFolders = true;
        List<FolderInfo> folders = new ArrayList<>();
        folders.add(new FolderInfo("text",
                "", FolderType.TEXT_BASIC, 0));
        folders.add(new FolderInfo("text",
                "", FolderType.TEXT_OTHER, 0));
        Logger3.info(TAG, "updateDynamicFolderData begin", true);
        // The isUpdatingFolders flag set above is cleared inside this task, on both the
        // null-result path and the normal end.
        getAccountTaskPool().getCopyExecutor().execute(() -> {
            initFolderDao();
            List<FileMetadata> folderList = folderDao.getAllFolders();
            if (folderList == null) {
                Logger3.info(TAG, "getFolderDatasFromDB is null", true);
                isUpdatingFolders = false;
                return;
            }
            Map<String, Integer> unreadCounts = null;
            if (msgCountInfo != null) {
                unreadCounts = msgCountInfo.getUnreadCounts();
            }
            boolean isHasStarFolder = false;
            for (FileMetadata folderEntityBean : folderList) {
                // width is read as an index into FolderType.values(), so the stored ordinal has to
                // match the enum's current order.
                if (folderEntityBean.width != null
                        && FolderType.values()[folderEntityBean.width] == FolderType.STAR) {
                    isHasStarFolder = true;
                    break;
                }
            }
            if (!isHasStarFolder) {
                folders.add(new FolderInfo("Star",
                        "Star", FolderType.STAR, 0));
            }
            for (FileMetadata folderEntityBean : folderList) {
                // A row without a type or a count is skipped, not defaulted.
                if (folderEntityBean.width == null || folderEntityBean.height == null) {
                    Logger3.error(TAG, "folder info incomplete: " + folderEntityBean.title, true);
                    continue;
                }
                FolderInfo folder = new FolderInfo(folderEntityBean.summary, folderEntityBean.title,
                        FolderType.values()[folderEntityBean.width], folderEntityBean.height);
                // Example: unread map {INBOX=5}, so INBOX shows "5" and a folder missing from the
                // map shows "0". If the count info belongs to another address, the count from the
                // row is kept.
                if (unreadCounts != null && msgCountInfo.getAddress().equals(accountAddress)) {
                    Integer count = unreadCounts.get(folder.getId());
                    if (count == null) {
                        count = 0;
                    }
                    folder.setCount(count.toString());
                }
                // A NO_SELECT folder with that one fixed label is left out of the drawer.
                if (folder.getType() == FolderType.NO_SELECT && folder.getLabel().equals("[Gmail]")) {
                    continue;
                }
                folders.add(folder);
            }

            // The list must hold more than the two headers plus two folders. Example: a database
            // holding only INBOX, with no star row, gives 4 entries, so FolderManager and
            // dynamicFolders keep their previous list.
            if (folders.size() > 4) {
                    FolderManager.getInstance().setFolders(folders);
                    dynamicFolders = folders;
            }

            // The view receives the sorted list whether or not it passed the size check.
            saveDynamicFolders(folders, accountAddress);
            isUpdatingFolders = false;
            Logger3.info(TAG, "updateDynamicFolderData getFolderDatasFromDB end | folder size "
                    + folders.size(), true);
        });
    }

    @Override
    public void updateDynamicFolderDataFromServer() {
       Logger3.info(TAG,"updateDynamicFolderDataFromServer",true);
        ManagerProvider.getSecondaryManager().getFolderCache(accountAddress).getFlagExecutor().execute(() -> {
            try {
                FolderSync.getInstance(accountAddress).setListener(imapFolderListener);
                ManagerProvider.getSecondaryManager().getMailbox(accountAddress).updateFolders();
                Logger3.info(TAG,"connectImapStore finish",true);
            } catch (IllegalStateException e) {
                Logger3.error(TAG, "connectImapStore fail" + e.getMessage(), true);
            }
        });
    }



    @Override
    public void updateMsgCountTipView() {
        getAccountTaskPool().getCopyExecutor().execute(() -> {
            initMsgCountDao();
            try {
                Logger3.info(TAG, "updateMsgCountTipView ... curAddress " +
                        AddressMasker.mask(msgCountDao.getCurrentAddress()), true);
                MsgCountInfo msgCountInfo1 = msgCountDao.getMsgCountInfo();
                if (ObjectUtils.isEmpty(msgCountInfo1)) {
                    msgCountInfo1 = new MsgCountInfo(accountAddress, 0, new HashMap<>());
                }
                msgCountInfo = msgCountInfo1;
                view.updateMsgCount(msgCountInfo1, msgCountDao.getCurrentAddress());
            } catch (RuntimeException e) {
                Logger3.error(TAG, "updateMsgCountTipView occurred fatal exception ." + e.getMessage(),
                        true);
            }
        });
    }

    @Override
    public void checkSignOrLogin() {
        // When the agreement has to be requested again, the re-sign check runs; otherwise the
        // setting is marked agreed, both in the settings store and in the saved system setting.
        if (MailAgreementUtil.getInstance().shouldRequestTms(accountAddress)) {
            checkReSign();
        } else {
            SysSettingStore.getInstance().setRomAgreedUsed();
            Logger3.info(TAG, "saveDaoSysSetting: "
                    + ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed_used", true), true);
        }
    }

    /**
     * Returns null for an empty folder name. The list is loaded only when the result is for the
     * current folder, and that also resets the folder's state. In the Star view, any folder except
     * Drafts and Trash loads all messages instead and the data is labelled Star. Example: current
     * "Sent", result for INBOX, so the list is null.
     */
    private MailListData getMessagesFromDb(String folderName, int count, boolean isHasMore) {
        if (ObjectUtils.isEmpty(folderName)) {
            Logger3.error(TAG, "getMessagesFromDB folderName is null.", true);
            return null;
        }
        initMailDb();
        initMsgCountDao();
        List<Message2> entityMessageList = null;
        if (curFolderName.equals(folderName)) {
            entityMessageList = mailDao.getMessagesByFolder(folderName);
            msgCountDao.resetFolderState(folderName);
            Logger3.info(TAG, "getMessagesFromDB curFolderName is " + curFolderName, true);
        }
        if (!Arrays.asList("Drafts", "Trash").contains(folderName)
                && curFolderName.equals("Star")) {
            entityMessageList = mailDao.getAllMessages();
            folderName = curFolderName;
            Logger3.info(TAG, "getMessagesFromDB FOLDER_STAR ", true);
        }

        MailListData.MailListDataBuilder mailListDataBuilder = new MailListData.MailListDataBuilder();
        mailListDataBuilder.setMailList(entityMessageList);
        mailListDataBuilder.setPageSize(count);
        mailListDataBuilder.setFirstPage(true);
        mailListDataBuilder.setHasMore(isHasMore);
        mailListDataBuilder.setUnreadCount(getFolderUnread(folderName));
        mailListDataBuilder.setTotalCount(getFolderCount(folderName));
        mailListDataBuilder.setFolderName(folderName);
        mailListDataBuilder.setAccount(mailDao.getAccount());
        mailListDataBuilder.setFromDb(true);
        return mailListDataBuilder.build();
    }

    /**
     * Only DEFAULT_OPERATED and HAND_OPERATED change the config, setting page size 15 and the
     * mode; any other mode, or null, leaves the size given at construction.
     */
    private RefreshConfig setOperationType(RefreshConfig refreshConfig, RefreshConfig.OperationMode operationMode) {
        if (!ObjectUtils.isEmpty(operationMode)
                && (operationMode == RefreshConfig.OperationMode.DEFAULT_OPERATED
                || operationMode == RefreshConfig.OperationMode.HAND_OPERATED)) {
            refreshConfig.setPageSize(15);
            refreshConfig.setOperationMode(operationMode);
        }
        return refreshConfig;
    }

    @Override
    public void addNewAccount() {
        Logger3.info(TAG, "addNewAccount open h5 login...", true);
        // Opens the add-account flow. Only a LoginResult reaches view.onAccountAdded; any other
        // non-empty result is logged and then ignored.
        AddAccountActivity.startAddAccount(context, "", true,
                new LoginCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (ObjectUtils.isEmpty(result)) {
                            Logger3.error(TAG, "addNewAccount onSuccess result null.", true);
                            return;
                        }
                        Logger3.info(TAG, "addNewAccount onSuccess", true);
                        if (result instanceof LoginResult) {
                            view.onAccountAdded((LoginResult) result);
                        }
                        Logger3.info(TAG, "addNewAccount printAllAccountSp", true);
                        AccountManager.getInstance().printAllAccounts();
                    }

                    @Override
                    public void onFailed(int retCode, Object result) {
                        Logger3.error(TAG, "addNewAccount onFailed. retCode " + retCode, true);
                    }
                });
    }

    /**
     * The delay is in milliseconds on the shared static handler, so startTaskAlarm runs on that
     * handler's thread.
     */
    private void scheduleTaskAlarm(int scheduleFactor, long delay) {
        upgradeHandler.postDelayed(() -> startTaskAlarm(scheduleFactor), delay);
    }

    /**
     * Clears the folder's local more-list, reloads it from the database and decides whether to
     * draw. Zero new messages, an empty list and no cache-only data close the refresh indicator
     * instead of drawing.
     */
    private void refreshServerMailList(int entityMessageListSize, String folderName, boolean hasMore) {
        Logger3.info(TAG, "refreshServerMailList: newCount " + entityMessageListSize +
                ", folder is " + folderName, true);
        setFolderOnAccount(folderName);
        MailListData mailListData = getMessagesFromDb(folderName, entityMessageListSize, hasMore);

        List<Message2> entityMessageList = mailListData.getMessageList();

        if ((entityMessageListSize == 0) && (ObjectUtils.isEmpty(entityMessageList)) && !(mailListData.isCacheOnly())) {
            Logger3.info(TAG, "refreshServerMailList: newCount is 0 and " +
                    "entityMessageList is null.", true);
            view.closeRefreshStatus();
            return;
        }
        // In the Star view one request produces one result per synced folder. The first result of
        // a batch arms the 5 s timeout, and the fourth draws the list. Example: results 1, 2 and 3
        // only count up; the fourth draws and resets the counter to 0.
        if (!Arrays.asList("Drafts", "Trash").contains(folderName)
                && curFolderName.equals("Star")) {
            // A counter left at 4 or more is reset, so the next result starts a new batch and arms
            // a new timeout.
            if (starRefreshCount >= 4) {
                starRefreshCount = 0;
            }
            if (starRefreshCount == 0) {
                starFolderTimeOut(entityMessageListSize, folderName, hasMore);
            }
            starRefreshCount += 1;
            Logger3.info(TAG, "refreshServerMailList: mStarRefreshCount " + starRefreshCount,
                    true);
            if (starRefreshCount >= 4) {
                refreshMailListView(mailListData);
                starRefreshCount = 0;
            }
        } else if (folderName.equals(curFolderName)) {
            refreshMailListView(mailListData);
        } else {
            Logger3.info(TAG, "folderName: " + folderName + ", not equals curFolderName: " +
                    curFolderName + ", no need to refresh mail list", true);
        }
    }

    /**
     * Only one status query runs at a time. On failure the experience view is refreshed unless the
     * click came within 800 ms of the previous one. On success both flags are copied into the
     * given account, and a null status stores false for both.
     */
    @Override
    public void checkMailStatus(AccountCache accountSp) {
        Logger3.info(TAG, "checkMailStatusAndToAccountSetting: ", true);
        if (isFetching) {
            Logger3.info(TAG, "checkMailStatusAndToAccountSetting is fetching.", true);
            return;
        }
        isFetching = true;
        mailStatusChecker.queryMailStatus("2222", accountSp.getAddress(), new MailStatusCallback() {
            @Override
            public void onFailure(int errorCode) {
                Logger3.error(TAG, "checkMailStatusAndToAccountSetting " +
                        "onStatusFail", true);
                isFetching = false;
                if (ClickThrottle.isRapidRepeat(800L)) {
                    Logger3.error(TAG, "checkMailStatusAndToAccountSetting" +
                            " unable to enter setting", true);
                    return;
                }
                view.updateExperienceView();
            }
            @Override
            public void onSuccess(SyncState mailStatus) {
                isFetching = false;
                boolean supportExperienceImprovePlan = false;
                boolean showExperienceImproveView = false;
                if (!ObjectUtils.isEmpty(mailStatus)) {
                    supportExperienceImprovePlan = mailStatus.isFlagOne();
                    showExperienceImproveView = mailStatus.isFlagTwo();
                    Logger3.info(TAG, "checkMailStatusAndToAccountSetting" +
                            " supportExperienceImprovePlan " +
                                    supportExperienceImprovePlan + ",showExperienceImproveView " +
                                    showExperienceImproveView,
                            true);
                } else {
                    Logger3.error(TAG,
                            "checkMailStatusAndToAccountSetting" +
                                    " fail", true);
                }
                accountSp.setShowExpImproveStatus(showExperienceImproveView);
                accountSp.setExpImproveStatus(supportExperienceImprovePlan);

                view.updateExperienceView();
            }
        });
    }

    /**
     * Synchronized, so concurrent INBOX results check the latch one at a time. The latch is
     * cleared before the background emptiness check, so if other folders already hold mail, the
     * full sync never starts for this presenter.
     */
    public synchronized void updateAllEmptyFolders(String folderName, String accountAddress) {
        Logger3.info(TAG, "updateAllEmptyFolders", true);
        if (!accountAddress.equals(this.accountAddress)) {
            return;
        }
        if (!needUpdateEmptyFolders) {
            return;
        }
        if (!folderName.equals("INBOX")) {
            return;
        }
        needUpdateEmptyFolders = false;
        ManagerProvider.getSecondaryManager().getFolderCache(accountAddress).getFlagExecutor().execute(() -> {
            if (isAllFoldersEmpty()) {
                Logger3.info(TAG, "updateAllEmptyFolders syncFolderMails start.", true);
                // realImapFolders is read when this task runs, so a folder list that arrived later
                // than the INBOX result is still used.
                syncAccountFolders(accountAddress, realImapFolders);
                Logger3.info(TAG, "update all empty folder only once", true);
            }
        });
    }

    /**
     * Works through the folder queue one request at a time, skipping folders whose counter has
     * reached zero. onSyncRunning dispatches the next folder at once, so several requests can be
     * in flight. A failure puts the folder back at the front for error -19 and at the back
     * otherwise; a success sets the counter to 0.
     */
    private void syncFoldersQueue(String address, LinkedList<String> folders) {
        if (ObjectUtils.isEmpty(folders)) {
            return;
        }
        String folder;

        for (;;) {
            folder = folders.removeFirst();
            if (!folderSyncCounts.containsKey(folder) || folderSyncCounts.get(folder) > 0) {
                break;
            }
            // Skipped folders are dropped from the queue; if the queue empties while skipping, the
            // chain ends.
            if (ObjectUtils.isEmpty(folders)) {
                return;
            }
        }

        // Example: "Sent" starts at 3 and drops to 2 on its first dispatch. After its third
        // dispatch it is at 0, so a later failure for it returns without requeueing.
        folderSyncCounts.put(folder, folderSyncCounts.get(folder) - 1);
        Logger3.info(TAG, "start to sync:" + folder, true);
        RefreshConfig refreshConfig = new RefreshConfig(address, folder,
                RefreshConfig.RefreshType.PULL_DOWN_REFRESH, 25);
        List<RefreshConfig> refreshList = Arrays.asList(refreshConfig);
        SyncCallback syncCallback = new SyncCallback() {
            @Override
            public void onSyncRunning(String msg, String folderName) {
                Logger3.info(TAG, "syncOneFolder onRunning", true);
                syncFoldersQueue(address, folders);
            }

            @Override
            public void onSyncFailed(int errorCode, String errorMessage, String folderName) {
                Logger3.info(TAG, "sync failed:"+folderName, true);
                if (folderSyncCounts.containsKey(folderName) && folderSyncCounts.get(folderName) <= 0) {
                    return;
                }
                if (-19 == errorCode) {
                    folders.addFirst(folderName);
                } else {
                    folders.add(folderName);
                }
                syncFoldersQueue(address, folders);
            }

            @Override
            public void onSyncResult(boolean isSuccess, int entityMessageListSize, String folderName, String accountAddress) {
                Logger3.info(TAG, "sync success:"+folderName, true);
                updateMsgCountTipView();
                folderSyncCounts.put(folderName, 0);
                if (curFolderName.equals(folderName)) {
                    refreshLocalMailList(folderName, true, false, true);
                }
                syncFoldersQueue(address, folders);
            }

            @Override
            public void onSyncProgress(String mailFolderName, String accountAddress) {
                Logger3.info(TAG, "syncOneFolder onPushRefresh", true);
            }
        };
        // The current folder name is passed along with the queued folder's config.
        syncManager.requestServerMessages(refreshList, curFolderName, syncCallback);
    }

    @Override
    public void cleanAllMailByType(String folderName, List<Message2> allEntityMessageList) {
        Logger3.info(TAG, "cleanAllMailByType", true);
        // When offline, a toast is shown and no action is queued.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            UiUtil.showToastByResId(context, StringIds.mail_download_att_failure_dialog_msg);
            return;
        }
        if (ObjectUtils.isEmpty(allEntityMessageList)) {
            Logger3.error(TAG, "cleanAllMailByType allEntityMessageList is null", true);
            return;
        }
        // Only the first message of the list goes to the offline manager, together with the action
        // code 1281; offlineCleanCallback reloads the list afterwards.
        List<Message2> entityMessages = new ArrayList<>();
        entityMessages.add(allEntityMessageList.get(0));
        mailCleanManager.runOfflineActionFromDb(entityMessages, 1281, offlineCleanCallback);
    }

    /**
     * Logs in without prompting, and only for an account with a cache entry and the matching
     * supplier string. A token with content records the start time and checks the mail status. An
     * invalid-account error retries once with needGetAtFromRt set to false; any other error shows
     * the invalid view.
     */
    public void silentLogin(String mailAddress, boolean needGetAtFromRt) {
        Logger3.info(TAG, " silentLogin-enter silentLogin ", true);
        AccountCache accountSp = AccountManager.getInstance().
                getAccountInfoByAddress(mailAddress);
        if (ObjectUtils.isEmpty(accountSp) || !accountSp.getSupplier().equalsIgnoreCase("petalmail")) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.error(TAG, " silentLoginFail-Net is not Connected ", true);
            view.showStatusView(RefreshViewType.NETWORK_DISCONNECTED_VIEW, curFolderName);
            return;
        }

        ManagerProvider.getPrimaryManager().getAccessToken(mailAddress, new LoginCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger3.info(TAG, " silentLogin-getAccessToken", true);
                if (ObjectUtils.isEmpty(result)) {
                    Logger3.error(TAG, " silentLoginFail-getAccessToken " +
                            "success but result is null", true);
                    return;
                }
                LoginResult accountBean = (LoginResult) result;
                if (ObjectUtils.isEmpty(accountBean.getAccessToken())) {
                    Logger3.error(TAG, " silentLoginFail-getAccessToken " +
                            "success but accessToken is null", true);
                    return;
                }
                Logger3.info(TAG, " silentLogin-checkPetalMailStatus",true);
                recordStartTime();
                checkPetalMailStatus();
            }

            @Override
            public void onFailed(int retCode, Object result) {
                Logger3.error(TAG, " silentLoginFail-getAccessToken fail, retCode = " + retCode,
                        true);
                // Example: the first call gets code 1022 and retries with false; if the retry
                // fails again, the else branch shows the invalid view, so there are never more
                // than two attempts.
                if (isAccountInvalidCode(retCode) && needGetAtFromRt) {
                    Logger3.error(TAG, " silentLoginFail: getAtFromRt Error, repeat getAtFromRt ", true);
                    silentLogin(mailAddress, false);
                } else {
                    view.showStatusView(RefreshViewType.ACCOUNT_INVALID_VIEW, curFolderName);
                }
            }
        });

    }

    /**
     * Reads the list from the database with no server call. The Star folder takes all messages and
     * refreshes starMailList; other folders take their own rows. Counts refresh asynchronously
     * while the list is drawn.
     */
    private void refreshLocalMailList(String folderName, boolean isFirstPage, boolean isHasMore,
                                      boolean isFromDb) {
        setFolderOnAccount(folderName);
        initMailDb();
        List<Message2> entityMessageList = null;
        if ("Star".equals(folderName)) {
            entityMessageList = mailDao.getAllMessages();
            starMailList.clear();
            starMailList.addAll(entityMessageList);
        } else {
            entityMessageList = mailDao.getMessagesByFolder(folderName);
        }

        updateMsgCountTipView();
        MailListData.MailListDataBuilder mailListDataBuilder = new MailListData.MailListDataBuilder();
        mailListDataBuilder.setMailList(entityMessageList);
        mailListDataBuilder.setFirstPage(isFirstPage);
        mailListDataBuilder.setHasMore(isHasMore);
        mailListDataBuilder.setFromDb(isFromDb);
        mailListDataBuilder.setUnreadCount(getFolderUnread(folderName));
        mailListDataBuilder.setTotalCount(getFolderCount(folderName));
        mailListDataBuilder.setFolderName(folderName);
        mailListDataBuilder.setAccount(mailDao.getAccount());
        MailListData mailListData = mailListDataBuilder.build();
        view.showMailList(mailListData);
        // The progress bar closes only when there are rows, so an empty folder keeps its loading
        // state.
        if (!ObjectUtils.isEmpty(entityMessageList)) {
            Logger3.info(TAG, "refreshLocalMailList closeProgressBar!", true);
            view.closeProgressBar();
        }
        Logger3.info(TAG, "refreshLocalMailList folderName " + folderName + " curFolderName " +
                curFolderName + " entityMessageList " + entityMessageList.size(), true);
    }

    /**
     * Nothing is stored here: the list is sorted by FolderSorter and handed to the view.
     */
    private void saveDynamicFolders(List<FolderInfo> folders, String accountAddress) {
        List<FolderInfo> folderList = FolderSorter.sort(folders);
        view.updateFolders(folderList,accountAddress);
    }

    private void refreshMailListView(MailListData mailListData) {
        updateMsgCountTipView();
        view.showMailList(mailListData);
    }

    private void pullMailData(RefreshConfig.RefreshType refreshType,
                              RefreshConfig.OperationMode operationMode, SyncCallback syncCallback) {
        // In the Star view, only INBOX, CUSTOM, DRAFTS and ARCHIVE folders are synced, each with
        // the ONLY_STAR filter. If dynamicFolders has not been built yet, no request is sent and
        // the callback's failure path ends the load.
        if (TextUtils.equals(curFolderName, "Star")) {
            List<RefreshConfig> refreshConfigList = new ArrayList<>();
            if(dynamicFolders!=null) {
                RefreshConfig refreshConfig;
                for (FolderInfo folder : dynamicFolders) {
                    if (folder.getType() != FolderType.INBOX && folder.getType() != FolderType.CUSTOM
                            && folder.getType() != FolderType.DRAFTS && folder.getType() != FolderType.ARCHIVE) {
                        continue;
                    }
                    refreshConfig = new RefreshConfig(accountAddress, folder.getId(),
                            refreshType, RefreshConfig.MessageFilter.ONLY_STAR,
                            25);
                    setOperationType(refreshConfig, operationMode);
                    refreshConfigList.add(refreshConfig);
                }
                syncMailFolders(refreshConfigList, syncCallback);
            } else {
                // The failure runs on the copy executor, so the gate is reopened off the calling
                // thread.
                getAccountTaskPool().getCopyExecutor().execute(
                        () -> syncCallback.onSyncFailed(0, "folder list is not built", curFolderName));
            }
        } else {
            // Outside the Star view a single request covers the current folder.
            RefreshConfig refreshConfig;
            refreshConfig = new RefreshConfig(accountAddress, curFolderName, refreshType,
                    25);
            setOperationType(refreshConfig, operationMode);
            List<RefreshConfig> refreshConfigList = Arrays.asList(refreshConfig);
            syncMailFolders(refreshConfigList, syncCallback);
        }
        // The broadcast goes out after the request is queued, and only when isPetalMailAccount is
        // true for this account.
        if (AccountManager.getInstance().isPetalMailAccount(accountAddress)) {
            BroadcastSender.sendBroadcast(AppContextHolder.getInstance().getContext());
        }
    }

    /**
     * Sends a pull-down for the current folder with the given filter and page size 15. The
     * isLoadCompleted gate is neither checked nor closed here, though the results reopen it
     * through pullDownCallback.
     */
    @Override
    public void getNewestMailList(RefreshConfig.MessageFilter messageFilter) {
        Logger3.info(TAG, "getNewestMailList scopeType: " + messageFilter, true);
        List<RefreshConfig> refreshList = Arrays.asList(new RefreshConfig(accountAddress, curFolderName,
                RefreshConfig.RefreshType.PULL_DOWN_REFRESH, messageFilter,
                15));
        syncMailFolders(refreshList, pullDownCallback);
    }

    private void dealPetalMailStatus(SyncState mailStatus) {
        Logger3.info(TAG, " silentLogin-dealPetalMailStatus: ", true);

        if (ObjectUtils.isEmpty(mailStatus)) {
            Logger3.error(TAG, " silentLogin-dealPetalMailStatus: mailStatus is null ", true);
            return;
        }

        Logger3.info(TAG, " silentLogin-mailStatus = " + mailStatus.getTitle(),
                true);

        // A title of "4" sends the user to the register agreement screen with the account's
        // registration country. Any other title stores flagOne as the current account's experience
        // flag and reports the entry.
        if ("4".equals(mailStatus.getTitle())) {
            Logger3.info(TAG, " silentLogin-dealPetalMailStatus: unavailable, " +
                    "jumpRegisterAgreementActivity ", true);
            String regCountry = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress).getRegCountry();
            view.jumpToRegisterAgreement(regCountry);
        } else {
            boolean isSupportExperImprovePlan
                    = mailStatus.isFlagOne();
            AccountCache curAccountSp = accountManager.getCurrentAccountInfo();
            if (!ObjectUtils.isEmpty(curAccountSp)) {
                curAccountSp.setExpImproveStatus(isSupportExperImprovePlan);
            } else {
                Logger3.error(TAG, "dealPetalMailStatus: curAccountSp is null.", true);
            }
            reportEnterMailHome(isSupportExperImprovePlan);
        }
    }

    /**
     * Every background step in this class uses one of the per-account executors from this pool.
     */
    private AccountExecutors getAccountTaskPool() {
        return ManagerProvider.getSecondaryManager().getFolderCache(accountAddress);
    }

    /**
     * Only the current folder (compared case-insensitively) may change isLoadCompleted; in the Star
     * view, whose syncs report their own folders, any folder may. Otherwise results for a folder
     * the user has left do not unlock or lock refreshing, and an empty folder name changes nothing.
     */
    @Override
    public void setLoadCompletedStatus(boolean isCompleted, String folderName) {
        Logger3.info(TAG, "setLoadCompletedStatus folderName: " + folderName + " ,curFolderName: " +
                curFolderName, true);
        if (ObjectUtils.isEmpty(folderName)) {
            Logger3.error(TAG, "setLoadCompletedStatus folderName is null ", true);
            return;
        }
        if (!folderName.equalsIgnoreCase(curFolderName) && !"Star".equals(curFolderName)) {
            Logger3.error(TAG, "setLoadCompletedStatus folderName is not equals with " +
                    "curFolderName ", true);
            return;
        }
        // The progress bar is closed only when a load ends, not when one starts.
        if (isCompleted) {
            view.closeProgressBar();
        }
        isLoadCompleted = isCompleted;
        Logger3.info(TAG, "setLoadCompletedStatus isLoadCompleted: " + isCompleted, true);
    }

    @Override
    public boolean isAccountInvalidCode(int code) {
        // Fixed set of four codes; silentLogin uses it to decide whether to retry once.
        return code == 1022
                || code == 20020008
                || code == 20021111
                || code == 20020001;
    }

    private void showOperationFailure() {
        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress);
        if (ObjectUtils.isEmpty(accountSp)) {
            return;
        }
        // The toast is shown only when isPetalMailAccount is false and the stored connect status
        // equals "failed".
        if (!AccountManager.getInstance().isPetalMailAccount(accountAddress)
                && accountSp.getConnectStatus().equals("failed")) {
            view.showToast(StringIds.petal_mail_operation_failure_toast);
        }
    }

    /**
     * Fallback for a Star batch that gets fewer than four results. After 5 s, a counter between 1
     * and 3 is reset and the list is drawn from the database, or the indicator is closed if the
     * list is empty. A counter of 0 means the fourth result has already drawn the list, so nothing
     * happens.
     */
    private void starFolderTimeOut(final int entityMessageListSize,
                                   final String folderName, final boolean isHasMore) {
        upgradeHandler.postDelayed(() -> {
            Logger3.info(TAG, "starFolderTimeOut: end mStarRefreshCount " + starRefreshCount,
                    true);
            if (starRefreshCount > 0
                    && starRefreshCount < 4) {
                starRefreshCount = 0;
                MailListData mailListData = getMessagesFromDb(folderName, entityMessageListSize,
                        isHasMore);
                if (ObjectUtils.isEmpty(mailListData.getMessageList())) {
                    Logger3.info(TAG, "starFolderTimeOut entityMessageList is null.", true);
                    view.closeRefreshStatus();
                    return;
                }
                refreshMailListView(mailListData);
            }
        }, 5000L);
    }

    @Override
    public void refreshAccountInfo(AccountCache accountSp) {
        // The display name is computed on the copy executor and passed to the view from there.
        getAccountTaskPool().getCopyExecutor().execute(() -> {
            String displayName = DisplayNameUtil.getDisplayName(accountSp);
            view.setDisplayName(displayName);
        });
    }

    @Override
    public void setFolderOnAccount(String folderName) {
        // Fetches the account's sync manager and deletes the local more-list for the folder; list
        // rebuilds call this before reading the database.
        PetalMailImapManager manager = ManagerProvider.getSecondaryManager().getAccount(accountAddress, AppContextHolder.getInstance().getContext());
        manager.deleteLocalMoreListFromFolder(folderName);
    }

    // Every folder other than inbox and star gets up to three sync attempts.
    private synchronized void syncAccountFolders(String address, List<RealImapFolder> imapFolders) {
        // A missing address or folder list ends the method before any counters are changed.
        if (ObjectUtils.isEmpty(address) || ObjectUtils.isEmpty(imapFolders)) {
            return;
        }
        LinkedList<String> folders = new LinkedList<>();
        for (RealImapFolder imapFolder : imapFolders) {
            String folderName = imapFolder.getName();
            // NO_SELECT folders are skipped along with INBOX and Star, and each queued folder gets
            // a fresh counter of 3.
            if (!"INBOX".equals(folderName) && !"Star".equals(folderName)
                    && FolderType.NO_SELECT != imapFolder.getType()) {
                folders.add(folderName);
                folderSyncCounts.put(folderName, 3);
            }
        }
        if (ObjectUtils.isEmpty(folders)) {
            return;
        }
        // The queue starts on the flag executor after the mail DAO and the sync manager have been
        // initialised.
        ManagerProvider.getSecondaryManager().getFolderCache(address).getFlagExecutor().submit(() -> {
            initMailDb();
            initSyncManager();
            syncFoldersQueue(address, folders);
        });
    }

    /**
     * Server-side twin of updateDynamicFolderData. It stores the raw list first, so
     * isAllFoldersEmpty and syncAccountFolders see it, and then builds the same header, Star and
     * folder layout from the server objects. It runs on whatever thread the folder listener calls
     * it from.
     */
    public void onFolderListUpdated(List<RealImapFolder> realImapFolderList) {
        realImapFolders = realImapFolderList;
        List<FolderInfo> folders = new ArrayList<>();
        folders.add(new FolderInfo("text",
                "", FolderType.TEXT_BASIC, 0));
        folders.add(new FolderInfo("text",
                "", FolderType.TEXT_OTHER, 0));
        Logger3.info(TAG, "updateDynamicFolderDataCallback begin", true);
        MsgCountInfo msgCountInfo = this.msgCountInfo;
        Map<String, Integer> unreadCounts = null;
        if (msgCountInfo != null) {
            unreadCounts = msgCountInfo.getUnreadCounts();
        }
            boolean isHasStarFolder = false;
            for (RealImapFolder folderEntityBean : realImapFolderList) {
                if (folderEntityBean.getType() == FolderType.STAR) {
                    isHasStarFolder = true;
                    break;
                }
            }
            if (!isHasStarFolder) {
                folders.add(new FolderInfo("Star",
                        "Star", FolderType.STAR, 0));
            }
            for (RealImapFolder folderEntityBean : realImapFolderList) {
                // Only a missing name skips a folder here; the type and count come straight from
                // the server object.
                if (folderEntityBean.getName() == null) {
                    Logger3.error(TAG, "folder info incomplete: ", true);
                    continue;
                }

                FolderInfo folder = new FolderInfo(folderEntityBean.getName(), folderEntityBean.getTitle(),
                        folderEntityBean.getType(),folderEntityBean.getCount());
                if (unreadCounts != null && this.msgCountInfo.getAddress().equals(accountAddress)) {
                    Integer count = unreadCounts.get(folder.getId());
                    if (count == null) {
                        count = 0;
                    }
                    folder.setCount(count.toString());
                }
                if (folder.getType() == FolderType.NO_SELECT && folder.getLabel().equals("[Gmail]")) {
                    continue;
                }
                folders.add(folder);
            }

            // Same more-than-four rule as the database build; a smaller list goes to the view but
            // replaces neither FolderManager's list nor dynamicFolders.
            if (folders.size() > 4) {
                    FolderManager.getInstance().setFolders(folders);
                    dynamicFolders = folders;
            }

            saveDynamicFolders(folders, accountAddress);
            Logger3.info(TAG, "updateDynamicFolderDataCallback getFolderDatasFromDB end | folder size "
                    + folders.size(), true);
    }

    /**
     * curFolderName is read when the task runs on the flag executor, so a folder switched in
     * between is the one that gets passed along.
     */
    private void syncMailFolders(List<RefreshConfig> refreshConfigList, SyncCallback syncCallback) {
        getAccountTaskPool().getFlagExecutor().execute(() -> {
            initSyncManager();
            syncManager.requestServerMessages(refreshConfigList, curFolderName,
                    syncCallback);
        });
    }

    /**
     * Copies the fetched avatarUrl into the host field and nickName into the address field of the
     * stored account row, on the copy executor. A missing row or any exception ends the update
     * with a log line.
     */
    private void refreshAccountViewAndDB(AccountInfo myAccount) {
        Logger3.info(TAG, "refreshAccountViewAndDB ", true);
        getAccountTaskPool().getCopyExecutor().execute(() -> {
            try {
                String mailAddress = myAccount.getString("mailAddr");
                AccountSettings entityAccount = accountDao.getByAddress(mailAddress);
                if (ObjectUtils.isEmpty(entityAccount)) {
                    Logger3.error(TAG, "refreshAccountViewAndDB entityAccounts is empty.",
                            true);
                    return;
                }
                entityAccount.host = myAccount.getString("avatarUrl");
                entityAccount.address = myAccount.getString("nickName");
                accountDao.update(entityAccount);
            } catch (Exception e) {
                Logger3.error(TAG, "refreshAccountViewAndDB Exception = " + e.getMessage(), true);
            }
        });
    }

    private void connectImapStore(final ImapStoreManager.FoldersCallback callback) {
        ManagerProvider.getSecondaryManager().getFolderCache(accountAddress).getFlagExecutor().execute(() -> {
            try {
                // Only registers the listener; unlike updateDynamicFolderDataFromServer it does
                // not ask for a folder reload.
                FolderSync.getInstance(accountAddress).setListener(callback);
            } catch (IllegalStateException e) {
                Logger3.error(TAG, "connectImapStore fail" + e.getMessage(), true);
            }
        });
    }

    private synchronized void reportEnterMailHome(boolean isSupport) {
        Logger3.info(TAG, "ReportEnterMailHome", true);
        // When isSupport is false, isFirstEnter stays true, so a later call with support enabled
        // can still send the one report.
        if (!(isFirstEnter && isSupport)) {
            Logger3.info(TAG, "ReportEnterMailHome isReport " + isSupport +
                    ",isFirstEnterMailHome " + isFirstEnter, true);
            return;
        }
        isFirstEnter = false;
        ReportManager.getInstance().reportOperation(accountAddress,
                new AnalyticsEventBuilder("PETAL_MAIL_ENTRY_APP"));
    }

    private int getFolderUnread(String folderName) {
        Folder2 folderStats = getFolderInfo(folderName);
        // A missing folder or missing unread value gives 0.
        if (folderStats != null && folderStats.unreadCount != null) {
            return folderStats.unreadCount;
        }
        return 0;
    }

    @Override
    public void checkPetalMailStatus() {
        Logger3.info(TAG, "checkPetalMailStatus: ", true);
        AccountCache accountSp = AccountManager.getInstance().
                getAccountInfoByAddress(accountAddress);
        // Runs only for an account with the matching supplier string. On a network failure or a
        // query failure, a status view is shown; on success the status is handled by
        // dealPetalMailStatus.
        if (ObjectUtils.isEmpty(accountSp) || !accountSp.getSupplier().equalsIgnoreCase(
                "petalmail")) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.error(TAG, " silentLoginFail-checkPetalMailStatus:Net is not Connected ",
                    true);
            view.showStatusView(RefreshViewType.NETWORK_DISCONNECTED_VIEW, curFolderName);
            return;
        }

        mailStatusChecker.queryMailStatus("1111", accountAddress, new MailStatusCallback() {
            @Override
            public void onSuccess(SyncState mailStatus) {
                dealPetalMailStatus(mailStatus);
            }

            @Override
            public void onFailure(int errorCode) {
                Logger3.error(TAG, "silentLoginFail: checkPetalMailStatus onStatusFail + "
                        + errorCode, true);
                view.showStatusView(RefreshViewType.ACCOUNT_INVALID_VIEW, curFolderName);
            }
        });
    }

    private void startTaskAlarm(int scheduleFactor) {
        Logger3.info(TAG, "start task alarm", true);
        int alarmStartTime = 0;
        // A factor of -1 schedules nothing; the log names this case hand operation.
        if (scheduleFactor == -1) {
            Logger3.info(TAG, "it is hand operation.", true);
            return;
        }
        HashMap<String, AccountCache> accountMap = ManagerProvider.getPrimaryManager()
                .getAllAccountInfo();
        Logger3.info(TAG, "start task alarm accountMap size: " + accountMap.keySet().size(),
                true);
        // Starts alarms for the accounts that fail isPetalMailAccount and have no alarm running,
        // each 60000 ms after the previous one. Example: three such accounts start at now, now +
        // 60 s and now + 120 s. Skipped accounts do not move the offset.
        for (String mailAddress : accountMap.keySet()) {
            if (ObjectUtils.isEmpty(mailAddress)) {
                Logger3.error(TAG, "start task alarm mailAddress is null.", true);
                continue;
            }
            Logger3.info(TAG, "start task alarm account mailAddress: " + AddressMasker.mask(mailAddress),
                    true);
            if (accountManager.isPetalMailAccount(mailAddress)) {
                Logger3.error(TAG, "start task alarm  it`s petal mail.", true);
                continue;
            }
            AlarmManagerUtils alarmManagerUtils = ManagerProvider.getSecondaryManager()
                    .getAlarmManagerUtils(context.getApplicationContext(), mailAddress);
            if (ObjectUtils.isEmpty(alarmManagerUtils)) {
                Logger3.error(TAG, "start task alarm alarmManagerUtils is null.", true);
                continue;
            }
            if (alarmManagerUtils.isAlarmRunning()) {
                Logger3.info(TAG, "start task alarm alar is isRunning.", true);
                continue;
            }
            alarmManagerUtils.startTask(System.currentTimeMillis() + alarmStartTime, scheduleFactor);
            alarmStartTime += 60000;
        }
    }

    private void updateAccountData(AccountInfo myAccount) {
        Logger3.info(TAG, "updateAccountData ", true);
        String address = myAccount.getString("mailAddr");
        AccountCache accountSp = accountManager.getAccountInfoByAddress(address);
        if (ObjectUtils.isEmpty(accountSp)) {
            Logger3.error(TAG, "updateAccountData accountSp is null.", true);
            return;
        }
        // Missing avatar or nickname values become empty strings, so they are compared and stored
        // as "" and never as null.
        String avatar = "";
        if (!ObjectUtils.isEmpty(myAccount.getString("avatarUrl"))) {
            avatar = myAccount.getString("avatarUrl");
        }
        String nickName = "";
        if (!ObjectUtils.isEmpty(myAccount.getString("nickName"))) {
            nickName = myAccount.getString("nickName");
        }
        Logger3.info(TAG, "updateAccountData nickName " +  AddressMasker.maskNickName(nickName)+
                ", address " + AddressMasker.mask(address) + ", avatar " + AddressMasker.maskNickName(avatar),
                true);
        // The changes are computed before the cache is overwritten, so the view redraws only the
        // avatar or nickname that actually changed.
        boolean isUpdateAvatar = !avatar.equals(accountSp.getAvatar());
        boolean isUpdateNickName = !nickName.equals(accountSp.getNickName());
        accountSp.setAvatar(avatar);
        accountSp.setNickName(nickName);
        accountManager.updateAccountInfo(accountSp);
        if (isUpdateAvatar) {
            Logger3.info(TAG, "updateAccountData update avatar", true);
            view.refreshAvatar();
        }
        if (isUpdateNickName) {
            Logger3.info(TAG, "updateAccountData update nickname", true);
            view.updateNickname(nickName);
        }
    }

    @Override
    public void updateBadgeNum(boolean isRefreshMsgBeforeUpdate) {
        Logger3.info(TAG, "updateBadgeNum", true);
        // Badge refresh runs on the copy executor; the callback gets the presenter and the flag
        // that says whether messages are refreshed before the update.
        getAccountTaskPool().getCopyExecutor().execute(
                () -> BadgeManager.refreshBadge(context, new BadgeCallback(this, isRefreshMsgBeforeUpdate)));
    }

    private Folder2 getFolderInfo(String folderName) {
        // An empty name returns null without touching the database, and both callers then return
        // 0.
        if (TextUtils.isEmpty(folderName)) {
            return null;
        }
        initMsgCountDao();
        return msgCountDao.getFolder(folderName);
    }

    @Override
    public void checkUpgrade() {
        Logger3.info(TAG, "checkUpgrade", true);
        // The result comes back as a message to upgradeHandler, where only code 3 exits the app.
        UpgradeManager.checkUpgrade(context, upgradeHandler, 72);
    }

    private int getFolderCount(String folderName) {
        Folder2 folderStats = getFolderInfo(folderName);
        // Reports the server count, not the local row count; a missing value gives 0.
        if (folderStats != null && folderStats.serverCount != null) {
            return folderStats.serverCount;
        }
        return 0;
    }

    private void closeRefreshStatusForTimeOut() {
        // After 15 s the refresh indicator is closed if the load is still pending. The gate stays
        // closed until a callback reopens it.
        upgradeHandler.postDelayed(() -> {
            if (!isLoadCompleted) {
                Logger3.info(TAG, "closeRefreshStatusForTimeOut", true);
                view.closeRefreshStatus();
            }
        }, 15000L);
    }

    @Override
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    @Override
    public void invalidAccount(String address) {
        Logger3.info(TAG, "invalidAccount address：" + maskAddress(address) +
                " ,mAccountAddr: " + maskAddress(accountAddress), true);
        // Addresses are compared ignoring case; a different account changes nothing.
        if (!accountAddress.equalsIgnoreCase(address)) {
            Logger3.info(TAG, "invalidAccount different address!", true);
            return;
        }
        if (AccountManager.getInstance().isPetalMailAccount(address)) {
            // Only while the current account is normal is the status set to 1 and a logout sent,
            // so repeated failures do not log out again, although the view and the dialog are
            // shown each time.
            if (accountManager.isCurrentAccountNormal()) {
                accountManager.setAccountStatus(accountAddress,
                        1,
                        false);
                AccountApiImpl.getInstance().logout(BaseUtil.generateNumericId(), address);
            }
            view.showStatusView(RefreshViewType.ACCOUNT_INVALID_VIEW, curFolderName);
            AccountInvalidManager.getInstance().showStInvalidDialog(true, null);
        } else {
            view.showStatusView(RefreshViewType.THIRD_ACCOUNT_INVALID_VIEW, curFolderName);
        }

        // Every matching account ends with the view reset, whichever invalid view was shown.
        view.resetView();
    }

    /**
     * Same gate pattern as pull-down refresh, but for older mail: offline runs the failure path of
     * pullUpCallback, a pending load refuses the call, and there is no spinner timeout.
     */
    public void getLoadMoreMail() {
        Logger3.info(TAG, "getLoadMoreMail " + isLoadCompleted, true);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.info(TAG,
                    "getLoadMoreMail network is not available!", true);
            getAccountTaskPool().getCopyExecutor().execute(
                    () -> pullUpCallback.onSyncFailed(0, "network is not available", curFolderName));
            return;
        }

        if (!isLoadCompleted) {
            Logger3.error(TAG, "getLoadMoreMail the new task is canceled because data is " +
                    "being loaded. mIsLoadCompleted " + isLoadCompleted, true);
            return;
        }
        setLoadCompletedStatus(false, curFolderName);
        Logger3.info(TAG, "getLoadMoreMail curFolderName " + curFolderName, true);
        pullMailData(RefreshConfig.RefreshType.PULL_UP_REFRESH, RefreshConfig.OperationMode.HAND_OPERATED,
                pullUpCallback);
    }

    @Override
    public void getLocalMailSumMap() {
        Logger3.info(TAG, "getLocalMailSumMap ", true);
        getAccountTaskPool().getCopyExecutor().execute(() -> {
            // Per-folder mail sums from the database are read on the copy executor and passed to
            // the view.
            Map<String, Integer> folderMailSumMap = mailDao.getFolderMailSums();
            view.updateFolderCountMap(folderMailSumMap);
        });
    }

    @Override
    public void setFolderName(String folderName) {
        Logger3.info(TAG, "setFolderName curFolderName " + folderName, true);
        // Changes where later sync results are drawn and which folder setLoadCompletedStatus
        // accepts; no reload happens here.
        curFolderName = folderName;
    }

    private void reloadCurrentFolder() {
        // Reloads the current folder from the database on the copy executor as a first page.
        getAccountTaskPool().getCopyExecutor().execute(() ->
                refreshLocalMailList(curFolderName, true, isInitialLoad, true));
    }

    private void setInboxSynced(String folderName) {
        // Only an INBOX sync marks the account so its nickname is refreshed.
        if (!"INBOX".equals(folderName)) {
            return;
        }
        AccountCache accountSp = accountManager.getAccountInfoByAddress(accountAddress);
        if (!ObjectUtils.isEmpty(accountSp)) {
            accountSp.setNeedRefreshNickName(true);
        } else {
            Logger3.error(TAG, "accountSp is null.", true);
        }
    }

    @Override
    public void reloadMailList() {
        reloadCurrentFolder();
    }

    @Override
    public void signMailAgreement(final String accountAddress1) {
        ReportManager.getInstance().reportMaintenance(accountAddress1,
                new AnalyticsEventBuilder(ANALYTICS_MAINTENANCE_SIGN_EVENT));
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.error(TAG, " silentLoginFail-signMailAgreement:Net is not Connected ",
                    true);
            view.showStatusView(RefreshViewType.NETWORK_DISCONNECTED_VIEW, curFolderName);
            return;
        }
        // Request values 1 and 4 with the account address are sent on the account's send executor.
        // Success marks the terms signed and records the request time; an error clears both, so
        // the check runs again later.
        final SetMailAgreementCase.RequestValues requestValues
                = new SetMailAgreementCase.RequestValues(1,
                4, accountAddress1);
        new UseCaseExecutor(ManagerProvider.getSecondaryManager()
                .getFolderCache(accountAddress1).getSendExecutor())
                .execute(new SetMailAgreementCase(), requestValues,
                        new UseCase.UseCaseCallback() {
                            @Override
                            public void onSuccess(Bundle result) {
                                Logger3.info(TAG, " silentLogin-signMailAgreement " +
                                        "onSuccess callback ", true);
                                AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress1);
                                if (!ObjectUtils.isEmpty(accountSp)) {
                                    accountSp.setTermsSigned(true);
                                    accountSp.recordTmsRequestTime();
                                } else {
                                    Logger3.error(TAG, "accountSp is null.", true);
                                }
                            }
                            @Override
                            public void onError(Bundle errorBundle) {
                                Logger3.info(TAG, " silentLogin-signMailAgreement fail callback ",
                                        true);
                                AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress1);
                                if (!ObjectUtils.isEmpty(accountSp)) {
                                    accountSp.setTermsSigned(false);
                                    accountSp.removeTmsRequestTime();
                                } else {
                                    Logger3.error(TAG, "accountSp is null.", true);
                                }
                                if (errorBundle != null) {
                                    Logger3.error(TAG, " silentLogin-:signMailAgreement" +
                                                    " onError. errorCode = "
                                            + errorBundle.getInt("retCode"),
                                            true);
                                } else {
                                    Logger3.error(TAG, " signMailAgreement error", true);
                                }
                            }
                        });
    }

    @Override
    public void getMailList() {
        // Automatic refresh: it is refused while a load is pending and otherwise runs a pull-down
        // in DEFAULT_OPERATED mode, so pullDownCallback handles the first-load retry.
        if (!isLoadCompleted) {
            Logger3.error(TAG, "getMailList loading..."
                    + " stop refresh server data. " + isLoadCompleted, true);
            return;
        }
        Logger3.info(TAG, "getMailList refresh server data " + isLoadCompleted, true);
        setLoadCompletedStatus(false, curFolderName);
        pullMailData(RefreshConfig.RefreshType.PULL_DOWN_REFRESH, RefreshConfig.OperationMode.DEFAULT_OPERATED,
                pullDownCallback);
    }

    @Override
    public void startMailService(final String accountAddress1) {
        Logger3.info(TAG, " silentLogin-startMailService ", true);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.error(TAG, " silentLoginFail-startMailService:Net is not Connected ",
                    true);
            view.showStatusView(RefreshViewType.NETWORK_DISCONNECTED_VIEW, curFolderName);
            return;
        }

        // Sends status value "0" for the account. Only a success goes on to signMailAgreement; an
        // error shows the invalid account view.
        SetMailStatusUseCase.RequestValues requestValues
                = new SetMailStatusUseCase.RequestValues("0", accountAddress1);
        new UseCaseExecutor(ManagerProvider.getSecondaryManager()
                .getFolderCache(accountAddress1).getSendExecutor())
                .execute(new SetMailStatusUseCase(), requestValues,
                        new UseCase.UseCaseCallback() {
                            @Override
                            public void onSuccess(Bundle result) {
                                Logger3.info(TAG, " silentLogin-startMailService " +
                                                "onSuccess, signMailAgreement ",
                                        true);
                                signMailAgreement(accountAddress1);
                            }
                            @Override
                            public void onError(Bundle errorBundle) {
                                if (errorBundle != null) {
                                    Logger3.error(TAG, " silentLoginFail-:startMailService onError. "
                                                    + "errorCode = "
                                                    + errorBundle
                                                    .getInt("retCode"),
                                            true);
                                } else {
                                    Logger3.error(TAG, " startMailService error", true);
                                }
                                view.showStatusView(RefreshViewType.ACCOUNT_INVALID_VIEW, curFolderName);
                            }
                        });
    }

    public void registerAccountQuitListener() {
        // Token failure broadcasts are routed into invalidAccount, which itself ignores other
        // addresses; any exception from it is logged and not passed on.
        ObtainAccessTokenFailBroadcast.setCallback(address -> {
            Logger3.info(TAG, "initAccountQuitCallBack ObtainAccessTokenFailBroadcast ",
                    true);
            try {
                invalidAccount(address);
            } catch (Exception e) {
                Logger3.error(TAG, "ObtainAccessTokenFailBroadcast " + e.getMessage(),
                        true);
            }
        });
    }


    private void initAccountInfo() {
        // Each init helper fills its field only while it is empty, so calling them again is
        // harmless, and every user calls its helper before the first use.
        if (ObjectUtils.isEmpty(accountDao)) {
            accountDao = ManagerProvider.getTertiaryManager().getAccountDao();
        }
    }

    private void initMsgCountDao() {
        if (ObjectUtils.isEmpty(msgCountDao)) {
            // Count and folder statistics come from the account database manager's draft store.
            msgCountDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress)
                    .getDraftStore();
        }
    }

    private void initFolderDao() {
        if (ObjectUtils.isEmpty(folderDao)) {
            // Folder rows come from the search store of the same database manager.
            folderDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress)
                    .getSearchStore();
        }
    }

    private void initMailDb() {
        if (ObjectUtils.isEmpty(mailDao)) {
            // Message rows come from the contact store of the same database manager.
            mailDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountAddress)
                    .getContactStore();
        }
    }

    private void initOfflineManager() {
        if (ObjectUtils.isEmpty(mailCleanManager)) {
            mailCleanManager = ManagerProvider.getSecondaryManager().getTaskCenter(accountAddress);
        }
    }

    private void initSyncManager() {
        if (ObjectUtils.isEmpty(syncManager)) {
            // The sync manager comes from the same getAccount call that setFolderOnAccount uses.
            syncManager = ManagerProvider.getSecondaryManager().getAccount(accountAddress, AppContextHolder.getInstance().getContext());
        }
    }

    @Override
    public void initTaskAlarm() {
        Logger3.info(TAG, "init task alarm", true);
        HashMap<String, AccountCache> accountMap = ManagerProvider.getPrimaryManager().getAllAccountInfo();
        Logger3.info(TAG, "init task alarm accountMap size: " + accountMap.keySet().size(), true);
        int alarmStartTime = 0;
        // For each account that fails isPetalMailAccount, an alarm task is created with offset 0,
        // 1, 2 and so on, and its sync frequency is fetched; syncConfigCallback then schedules
        // startTaskAlarm.
        for (String mailAddress : accountMap.keySet()) {
            if (ObjectUtils.isEmpty(mailAddress)) {
                Logger3.error(TAG, "init task alarm mailAddress is null.", true);
                continue;
            }
            if (!accountManager.isPetalMailAccount(mailAddress)) {
                Logger3.info(TAG, "init task alarm account mailAddress: " + AddressMasker.mask(mailAddress), true);
                AlarmManagerUtils alarmManagerUtils = ManagerProvider.getSecondaryManager()
                        .getAlarmManagerUtils(context.getApplicationContext(), mailAddress);
                if (ObjectUtils.isEmpty(alarmManagerUtils)) {
                    Logger3.error(TAG, "init task alarm alarmManagerUtils is null.", true);
                    // A missing alarm helper ends the whole loop, so accounts later in the map get
                    // no alarm task.
                    return;
                }
                alarmManagerUtils.createTask(AlarmReceiver.class, alarmStartTime);
                SyncConfigHelper.fetchSyncFrequency(mailAddress, syncConfigCallback);
                alarmStartTime++;
            } else {
                Logger3.error(TAG, "init task alarm it`s petal mail.", true);
            }
        }
    }

    /**
     * True only when every folder stat other than INBOX and Star has no positive totalCount.
     * Example: stats INBOX=10 and Sent=0 give true; Sent=1 gives false. No server folder list yet,
     * a database error or null stats all give false.
     */
    private boolean isAllFoldersEmpty() {
        Logger3.info(TAG, "isAllFoldersEmpty", true);
        if (null == realImapFolders) {
            Logger3.info(TAG, "isAllFoldersEmpty null == realImapFolderList", true);
            return false;
        }

        List<Folder2> folderStatsList;
        try {
            folderStatsList = ManagerProvider.getSecondaryManager()
                    .getAccountDbManager(accountAddress).getDraftStore().getFolderStats();
        } catch (Exception e) {
            Logger3.error(TAG, "getdatabase fail" + e.getMessage(), true);
            return false;
        }
        if (folderStatsList == null) {
            return false;
        }
        for (Folder2 folderStatsBean : folderStatsList) {
            if (!folderStatsBean.folderName.equals("INBOX")
                    && !folderStatsBean.folderName.equals("Star")
                    && !ObjectUtils.isEmpty(folderStatsBean.totalCount)
                    && folderStatsBean.totalCount > 0) {
                Logger3.info(TAG, "isAllFoldersEmpty " + folderStatsBean.folderName + ".totalCount > 0",
                        true);
                return false;
            }
        }
        return true;
    }


}
