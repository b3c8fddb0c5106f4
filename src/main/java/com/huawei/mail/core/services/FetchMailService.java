/*
 * Runs alarm-driven background fetches of INBOX for accounts that are not Petal Mail accounts and
 * re-arms each account's alarm. onHandleIntent reads the account address from the intent extra and
 * returns early when the device is offline, the address is empty or the account is a Petal Mail
 * account. Otherwise it looks up the stored sync count, calls fetchMail with it, and then looks up
 * the sync frequency. alarmCallback reschedules the repeating alarm with that frequency; when the
 * frequency is not positive it cancels the alarm and frees the timed IMAP sync, and it falls back
 * to 900000 on failure. mailAddress is shared by onHandleIntent and both callbacks.
 */
package com.huawei.mail.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;

import unnamed.AccountManager;
import unnamed.AddressMasker;
import unnamed.AlarmManagerUtils;
import unnamed.AppContextHolder;
import unnamed.DrawableResources;
import unnamed.ManagerProvider;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.PetalMailImapManager;
import unnamed.RefreshConfig;
import unnamed.Logger3;
import unnamed.SyncConfig;
import unnamed.SyncConfigHelper;

public class FetchMailService extends IntentService {
    /**
     * Set in onCreate and used only to leave Petal Mail accounts out of timed fetches.
     */
    public AccountManager petalMailManager;

    /**
     *email address connected to imap
     */
    public String mailAddress;

    /**
     * Both branches first look up the AlarmManagerUtils for mailAddress and stop if there is none.
     * The frequency string is passed unchanged as the interval: "600000" repeats every 600000, "0"
     * or "-5" cancels the alarm and frees the sync, and "abc" falls back to 900000.
     */
    public SyncConfigHelper.SyncConfigCallback alarmCallback = new SyncConfigHelper.SyncConfigCallback() {
        @Override
        public void onFail(int errorCode, String errorMsg) {
            // if getting the frequency fails, repeat the task every 900 s
            AlarmManagerUtils alarmManagerUtils = ManagerProvider.getSecondaryManager().getAlarmManagerUtils(
                    getApplicationContext(), mailAddress);
            if (ObjectUtils.isEmpty(alarmManagerUtils)) {
                Logger3.error("FetchMailService", "repeat task alarm alarmManagerUtils is null.", true);
                return;
            }
            alarmManagerUtils.repeatTask(900000L);
        }

        @Override
        public void onSuccess(SyncConfig syncConfig) {
            AlarmManagerUtils alarmManagerUtils = ManagerProvider.getSecondaryManager().getAlarmManagerUtils(
                    getApplicationContext(), mailAddress);
            if (ObjectUtils.isEmpty(alarmManagerUtils)) {
                Logger3.error("FetchMailService", "repeat task alarm alarmManagerUtils is null.", true);
                return;
            }
            try {
                String frequency2 = syncConfig.value;
                int frequency = Integer.parseInt(frequency2);
                // A non-positive frequency stops timed syncing for this account altogether, rather
                // than just skipping one round.
                if (frequency > 0) {
                    long interval = frequency;
                    alarmManagerUtils.repeatTask(interval);
                } else {
                    alarmManagerUtils.cancelTask();
                    freeResource(mailAddress);
                }
            } catch (NumberFormatException e) {
                Logger3.error("FetchMailService", "repeat task alarm it`s no number from frequency.", true);
                alarmManagerUtils.repeatTask(900000L);
            }
        }
    };

    public FetchMailService() {
        // IntentService uses this name for its worker thread.
        super("FetchMailService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        petalMailManager = ManagerProvider.getPrimaryManager();
        Logger3.info("FetchMailService", "onCreate", true);
        // AlarmReceiver starts this as a foreground service, which must show a notification.
        startForeground(Integer.MAX_VALUE, new NotificationCompat.Builder(this, "NEW_EMAIL_REMINDER_ID")
                .setSmallIcon(DrawableResources.ic_petal_mail).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger3.info("FetchMailService", "onStartCommand", true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.info("FetchMailService", "onDestroy", true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger3.info("FetchMailService", "onUnbind", true);
        return super.onUnbind(intent);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger3.info("FetchMailService", "onBind", true);
        return null;
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time, and stops itself once
     * the queue is empty.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (!ObjectUtils.isEmpty(intent)) {
            mailAddress = intent.getStringExtra("ALARM_TASK_ACCOUNT_BROADCAST_KEY");
            // The early returns here skip the frequency lookup below as well, so the alarm is not
            // re-armed on those runs.
            if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                Logger3.error("FetchMailService", "onHandleIntent network is not connected.", true);
                return;
            }
            if (ObjectUtils.isEmpty(mailAddress)) {
                Logger3.error("FetchMailService", "onHandleIntent mailAddress is null.", true);
                return;
            } else if (petalMailManager.isPetalMailAccount(mailAddress)) {
                Logger3.error("FetchMailService", "onHandleIntent it`s petal mail.", true);
                return;
            } else {
                Logger3.info("FetchMailService", "onHandleIntent account mailAddress: "
                        + AddressMasker.mask(mailAddress), true);
                // Fetches the stored per-account count first; either callback ends in fetchMail.
                SyncConfigHelper.fetchSyncCount(mailAddress,
                        new SyncConfigHelper.SyncConfigCallback() {
                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                Logger3.error("FetchMailService", "getSyncCountFromDB onFail", true);
                                // if get count fail,reset default count to fetch
                                int count = 25;
                                fetchMail(mailAddress, count);
                            }

                            @Override
                            public void onSuccess(SyncConfig syncConfig) {
                                Logger3.info("FetchMailService", "getSyncCountFromDB onSuccess", true);
                                String storedCount = syncConfig.value;
                                // A non-numeric stored count falls back to the default count.
                                int count;
                                try {
                                    // A stored "40" fetches 40 mails; "0" is turned into 25 later
                                    // by fetchMail.
                                    count = Integer.parseInt(storedCount);
                                } catch (NumberFormatException e) {
                                    Logger3.error("FetchMailService", "getSyncCountFromDB it`s no number from count.", true);
                                    count = 25;
                                }
                                fetchMail(mailAddress, count);
                            }
                        });
            }
        }
        // The alarm of mailAddress is re-armed from that account's own frequency.
        SyncConfigHelper.fetchSyncFrequency(mailAddress, alarmCallback);
    }

    /**
     * free resource
     *
     * @param mailAddress account address
     */
    public final void freeResource(String mailAddress) {
        // Called only when the configured frequency is not positive; it finds the account's IMAP
        // manager and frees its timer-driven sync.
        if (ObjectUtils.isEmpty(mailAddress)) {
            Logger3.error("FetchMailService", "freeResource mailAddress is null.", true);
            return;
        }
        PetalMailImapManager mPetalMailImapManager = ManagerProvider.getSecondaryManager().getAccount(
                mailAddress, AppContextHolder.getInstance().getContext());
        if (ObjectUtils.isEmpty(mPetalMailImapManager)) {
            Logger3.error("FetchMailService", "freeResource mPetalMailImapManager is null.", true);
            return;
        }
        mPetalMailImapManager.freeSyncByTimer();
        Logger3.info("FetchMailService", "freeResource freeSync", true);
    }

    /**
     * fetch mail
     *
     * @param mailAddress account address
     * @param count       mail count
     */
    public final void fetchMail(String mailAddress, int count) {
        // Timed fetches always target INBOX as a pull-down refresh; a count of 0 becomes the
        // default 25, and any other value, negative ones included, is used as given.
        String folderName = "INBOX";

        PetalMailImapManager mPetalMailImapManager = ManagerProvider.getSecondaryManager().getAccount(
                mailAddress, AppContextHolder.getInstance().getContext());
        if (ObjectUtils.isEmpty(mPetalMailImapManager)) {
            Logger3.error("FetchMailService", "fetchMail mPetalMailImapManager is null.", true);
            return;
        }
        RefreshConfig.RefreshType refreshType = RefreshConfig.RefreshType.PULL_DOWN_REFRESH;
        if (count == 0) {
            count = 25;
            Logger3.info("FetchMailService", "fetch mail set default count.", true);
        }
        Logger3.info("FetchMailService", "fetch mail start folderName: " + folderName, true);
        RefreshConfig refreshConfig = new RefreshConfig(mailAddress, folderName, refreshType,
                count);
        // Marks the refresh as timer-driven, unlike a refresh the user starts.
        refreshConfig.setOperationMode(RefreshConfig.OperationMode.TIMED_OPERATED);
        // Passes a single config for the one account and folder; the second argument is null.
        mPetalMailImapManager.fetchServerMailByAlarmTask(Arrays.asList(refreshConfig), null);
    }
}
