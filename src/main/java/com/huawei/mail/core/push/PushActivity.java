/*
 * Entry activity that decides where a launch goes. Until the ROM agreement is signed it first
 * opens the agreement screen, and dispatch runs from the result. dispatchLaunchEvent sends users
 * with no accounts to login and push intents with the "mail_from_push" scheme to the referenced
 * message. Share and mailto intents go to the compose screen; an intent matching no branch leaves
 * this activity open. For push intents, the URI is parsed on a uid executor and the one message is
 * synced from the server. The sync callback then opens it in the home activity or falls back home
 * with a "removed" toast.
 */
package com.huawei.mail.core.push;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.login.agreement.AgreementActivity;
import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

import unnamed.ActivityLauncher;
import unnamed.ActivityUtils;
import unnamed.AccountCacheCleaner;
import unnamed.AccountManager;
import unnamed.AnalyticsEventBuilder;
import unnamed.AppContextHolder;
import unnamed.BaseUtil;
import unnamed.EmailUtils;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LoginCallback;
import unnamed.Logger3;
import unnamed.MailAction;
import unnamed.Message2;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.PetalMailImapManager;
import unnamed.RefreshConfig;
import unnamed.StringIds;
import unnamed.SysSettingStore;
import unnamed.Timings;
import unnamed.UiUtil;
import unnamed.UriUtils;

public class PushActivity extends BaseActivity {

    private static final String TAG = "push-PushActivity";

    /**
     * Values read from the launch URI's query parameters. If the URI is absent or parsing stops
     * early, fields keep their defaults (null, 0, false), which the guard in
     * jumpActivityByPushIntent treats as missing data.
     */
    public class PushIntentData {
        public String mailbox;

        public String hashUsername;

        public boolean isCurrentAccount;

        public long msgId = 0;

        public PushIntentData(Intent intent) {
            parseIntent(intent);
        }

        /**
         * Separators are removed before parsing. For example, "1,234.5" becomes "12345" and parses
         * to 12345. Text that still is not a number yields 0. A null argument makes replaceAll
         * throw, which parseIntent's catch absorbs.
         */
        public final long parseMsgId(String msgIDString) {
            String pushUidString;
            long pushUid = 0;
            Logger3.info(TAG, "the msgId is " + msgIDString, false);

            // Strip separators so the id can be parsed as a number
            pushUidString = msgIDString.replaceAll(",", "")
                    .replaceAll("\\.", "")
                    .replaceAll(" ", "")
                    .replace("'", "");
            try {
                pushUid = Long.parseLong(pushUidString);
            } catch (NumberFormatException numException) {
                Logger3.info(TAG, "the msgId format is error " + numException.getMessage(), true);
            }
            Logger3.info(TAG, "the uid is " + pushUid, false);
            return pushUid;
        }

        /**
         * Fields are filled in order: hashUsername, msgId, mailbox, then isCurrentAccount. An
         * exception at any step leaves the later fields at their defaults. A missing msgId
         * parameter therefore also leaves mailbox null.
         */
        public void parseIntent(Intent intent) {
            Uri uri = intent.getData();
            if (uri == null) {
                Logger3.error(TAG, " praseIntent: data is null ", true);
                return;
            }
            try {
                hashUsername = uri.getQueryParameter("hashUsername");
                String msgIdString = uri.getQueryParameter("msgId");
                this.msgId = parseMsgId(msgIdString);
                this.mailbox = uri.getQueryParameter("mailbox");
                isCurrentAccount = getAccountManager(PushActivity.this).isSameWithCurrentAccount(this.hashUsername);
            } catch (Exception e) {
                Logger3.error(TAG, " getQueryParameter is error ", true);
            }
        }
    }
    /**
     * Request code used to recognise the agreement screen's result in onActivityResult.
     */
    private static final int JUMP_ROM_AGREEMENT_REQUEST_CODE = 0x00010000;

    public AccountManager accountManager;

    /**
     * Time of the back press that showed the exit toast. Starting at 0 makes the first press show
     * the toast.
     */
    public long lastBackClickTime = 0;

    /**
     * Generated once per activity instance and attached to the error analytics event in
     * dispatchLaunchEvent.
     */
    public String requestId = BaseUtil.generateNumericId();

    /**
     * Armed by updateMailFromNetwork just before a sync starts. The first of onSyncFailed or
     * onSyncProgress that sees it set clears it and navigates; later calls that see it cleared do
     * not navigate.
     */
    public boolean enableForPush = false;

    /**
     * Static accessors used from the anonymous callbacks to reach this activity's state.
     */
    public static void triggerLaunchEvent(PushActivity activity) {
        activity.dispatchLaunchEvent();
    }

    public static boolean setEnableForPush(PushActivity activity, boolean enableForPush) {
        activity.enableForPush = enableForPush;
        return enableForPush;
    }

    public static AccountManager getAccountManager(PushActivity activity) {
        return activity.accountManager;
    }

    public static boolean isEnableForPush(PushActivity activity) {
        return activity.enableForPush;
    }

    /**
     * A press consumed by exitAccountCenter goes no further. Otherwise, a press more than
     * BACK_EXIT_INTERVAL after the recorded one shows the toast and records the time. A second
     * press within the interval exits the app.
     */
    public final void handleBackPress() {
        Logger3.info(TAG, " clickBackExitApp ", true);
        if (exitAccountCenter()) {
            return;
        }
        if (System.currentTimeMillis() - lastBackClickTime > Timings.BACK_EXIT_INTERVAL) {
            Logger3.info(TAG, " two click back button current < 2s ", true);
            UiUtil.showToastByResId((Context) this, StringIds.mail_press_again_exit);
            lastBackClickTime = System.currentTimeMillis();
        } else {
            Logger3.info(TAG, " two click back button current > 2s ", true);
            BaseActivity.exitApp();
        }
    }

    /**
     * Branch order matters. A null intent finishes, and an empty account list goes to login before
     * the scheme is examined, so a push launch with no accounts logs in first and is dispatched
     * again on success. Any exception, including a failed SafeIntent cast, falls back to the home
     * screen.
     */
    public final void dispatchLaunchEvent() {
        Logger3.info(TAG, " enter dispatchLaunchEvent ", true);
        try {
            SafeIntent intent = (SafeIntent) getIntent();
            if (intent == null) {
                Logger3.error(TAG, " loginException: intent is null ", true);
                finish();
            } else if (accountManager.getAllAccountInfo().size() <= 0) {
                goLogin(this);
            } else if (intent.getScheme() != null && "mail_from_push".equals(intent.getScheme())) {
                jumpActivityByPushIntent(intent);
            } else if ((intent.getAction() != null && UriUtils.isShareAction(intent.getAction()))
                    || isMailtoIntent(intent)) {
                goToWriteMailActivity();
            }

        } catch (Exception e) {
            Logger3.error(TAG, " dispatchLaunchEvent parse intent exception = " + e.getMessage(), true);
            AnalyticsEventBuilder loginErrEvent = new AnalyticsEventBuilder(
                    "LOGIN_ERROR_SIGNIN_UNITE_ID_LOGIN");
            loginErrEvent.setTransId(requestId);
            loginErrEvent.setInterface("dispatchLaunchEvent");
            goHome();
        }
    }

    /**
     * Clears the window background to colour 0 and applies the status-bar and navigation colours
     * for the welcome layout.
     */
    public final void showWelcomeLayout() {
        getWindow().getDecorView().setBackgroundColor(0);
        setStatusBarConfig(IdRes.mail_welcome_layout, 0, 0);
        applyStatusAndNavigationColors();
    }

    /**
     * Must run before dispatchLaunchEvent, because it sets accountManager, which dispatch and the
     * push path read. The welcome layout is only made visible for push launches, but
     * showWelcomeLayout runs for every launch.
     */
    public final void initView() {
        accountManager = ManagerProvider.getPrimaryManager();
        ActivityUtils.hideTitleBar(this);
        try {
            SafeIntent primaryIntent = (SafeIntent) getIntent();
            if (!ObjectUtils.isEmpty(primaryIntent) && !ObjectUtils.isEmpty(primaryIntent.getScheme())
                    && "mail_from_push".equals(primaryIntent.getScheme())) {
                Logger3.info(TAG, " initView setlayout visible ", true);
                setContentView(LayoutRes2.layout_mail_open);
                findViewById(IdRes.mail_welcome_layout).setVisibility(View.VISIBLE);
            }
            showWelcomeLayout();
        } catch (ActivityNotFoundException e) {
            Logger3.error(TAG, "ActivityNotFoundException:" + e.getMessage(), true);
        }
    }

    /**
     * The request code routes the agreement screen's result back to onActivityResult.
     */
    public final void jumpRomAgreementActivity() {
        Logger3.info(TAG, " enter jumpRomAgreementActivity ", true);
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("noticeGranularity", "noticeForRom");
        ActivityLauncher.startActivityForResult(this, intent, JUMP_ROM_AGREEMENT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Logger3.info(TAG, " enter onActivityResult requestCode = " + requestCode, true);

        // Dispatch continues once the agreement screen returns, unless the user declined or
        // backed out of it.
        if (requestCode == JUMP_ROM_AGREEMENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                dispatchLaunchEvent();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info(TAG, " enter onCreate ", true);
        super.onCreate(savedInstanceState);
        initView();
        // Launches with an unsigned agreement defer dispatch until the agreement screen returns.
        if (!SysSettingStore.getInstance().isSignedRomAgreement()) {
            jumpRomAgreementActivity();
        } else {
            dispatchLaunchEvent();
        }
    }

    @Override
    public void onDestroy() {
        Logger3.info(TAG, " enter onDestroy ", true);
        super.onDestroy();
    }

    /**
     * Back is handled by handleBackPress and reported as not consumed, without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A copy of the launch intent keeps its share data and extras but is retargeted to the compose
     * screen. It is marked as a share with activity flag 3, and this activity finishes.
     */
    public final void goToWriteMailActivity() {
        Logger3.info(TAG, "Enter go to WriteMailActivity, by share ", true);
        try {
            SafeIntent intent = new SafeIntent(getIntent());
            intent.setClassName(getPackageName(), WriteMailActivity.class.getName());
            intent.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.SHARE);
            intent.putExtra("activity_flag_key", 3);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Logger3.error(TAG, "ActivityNotFoundException:" + e.getMessage(), true);
        }
    }

    /**
     * Builds a pull-down refresh limited to the single uid, which is passed through setTimestamps.
     * The code arms enableForPush immediately before starting the sync, so the callbacks can act
     * on its result.
     */
    public void updateMailFromNetwork(String address, String folderName, long uid,
        PetalMailImapManager.SyncCallback syncCallback) {
        Logger3.info(TAG, "updateMailFromNetwork: ", true);
        PetalMailImapManager mailApiManager = ManagerProvider.getSecondaryManager()
                .getAccount(address, AppContextHolder.getInstance().getContext());

        RefreshConfig refreshConfig = new RefreshConfig(address, folderName,
                RefreshConfig.RefreshType.PULL_DOWN_REFRESH, RefreshConfig.MessageFilter.ONLY_ASSIGNED,
                25);
        refreshConfig.setTimestamps(new long[] {uid});
        refreshConfig.setOperationMode(RefreshConfig.OperationMode.DEFAULT_OPERATED);
        Logger3.info(TAG, "Invoking syncMessagesFromServer updateMailFromNetwork", true);
        enableForPush = true;
        mailApiManager.syncMessagesFromServer(refreshConfig, syncCallback);
    }

    /**
     * Opens the home screen and closes this one.
     */
    public final void goHome() {
        SafeIntent intent = new SafeIntent(new Intent());
        intent.setClassName(getPackageName(), MailHomeActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The check is case-insensitive, so "MAILTO:someone" matches. An intent without data is not a
     * mailto intent.
     */
    public final boolean isMailtoIntent(Intent intent) {
        return !ObjectUtils.isEmpty(intent.getData()) &&
            intent.getData().toString().toLowerCase(Locale.ROOT).startsWith("mailto:");
    }

    /**
     * On success dispatch runs again and now finds an account. On failure this activity finishes.
     */
    public void goLogin(Activity activity) {
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onFailed(int code, Object obj) {
                Logger3.info(TAG, "goLogin onFailed retCode "
                    + code + ",result " + obj, false);
                finish();
            }

            @Override
            public void onSuccess(Object obj) {
                Logger3.info(TAG, "goLogin onSuccess result " + obj, false);
                dispatchLaunchEvent();
            }
        };
        AccountCacheCleaner.getInstance().login(activity, BaseUtil.generateNumericId(), 0,
                true, loginCallback);
    }

    public final void jumpActivityByPushIntent(final Intent intent) {
        Logger3.info(TAG, "Enter jumpActivityByPushIntent .", true);
        // The work runs on the uid executor of the current account's folder cache. All parsing,
        // checks and the sync start happen there, and any exception sends the user home.
        ManagerProvider.getSecondaryManager().getFolderCache(accountManager.getCurrentAddress()).getUidExecutor()
                .execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PushIntentData pushIntentData = new PushIntentData(intent);
                    PetalMailImapManager.SyncCallback pushSyncCallback = new PetalMailImapManager.SyncCallback() {
                        @Override
                        public void onSyncRunning(String accountName, String folderName) {
                            Logger3.info(TAG, "jumpActivityByPushIntent requestMessageCallBack onRunning",
                                true);
                        }

                        @Override
                        public void onSyncFailed(int code, String msg, String lastUid) {
                            Logger3.info(TAG, " the message is moved or deleted,"
                                    + " errorCode is " + code + ", and errorMessage is " + msg, true);
                            if (isEnableForPush(PushActivity.this)) {
                                setEnableForPush(PushActivity.this, false);
                                Logger3.info(TAG, "onFailed goHomeActivity", true);
                                showToast(getString(StringIds.mail_has_removed));
                                goHome();
                            }
                        }

                        @Override
                        public void onSyncProgress(String folderName, String address) {
                            Logger3.info(TAG, "jumpActivityByPushIntent onPushRefresh", true);
                            if (!isEnableForPush(PushActivity.this)) {
                                Logger3.info(TAG, "isEnableForPush is false.", true);
                                return;
                            }
                            setEnableForPush(PushActivity.this, false);
                            Message2 message = ManagerProvider.getSecondaryManager().getAccountDbManager(address)
                                    .getContactStore().getMessageByUid(pushIntentData.msgId, folderName);
                            if (message == null) {
                                Logger3.info(TAG, "Cann't find message uid , the message maybe uncompleted .",
                                        true);
                                showToast(getString(StringIds.mail_has_removed));
                                goHome();
                                return;
                            }
                            SafeIntent primaryIntent = new SafeIntent(new Intent());
                            primaryIntent.setClassName(getPackageName(),
                                    MailHomeActivity.class.getName());
                            primaryIntent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
                            primaryIntent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
                            primaryIntent.putExtra("MESSAGE_ACTION_MESSSAGE_ID_KEY", message.messageId);
                            primaryIntent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.getFolder());
                            primaryIntent.putExtra("is_from_push", true);
                            primaryIntent.putExtra("MAIL_INTENT_SENDER_TYPE", EmailUtils.isSelfSender(message));
                            primaryIntent.putExtra("MAIL_INTENT_IS_DRAFT_FLAG", message.isDraft());
                            primaryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            startActivity(primaryIntent);
                            finish();
                        }

                        @Override
                        public void onSyncResult(boolean flag, int code, String msg, String lastUid) {
                            Logger3.info(TAG, "jumpActivityByPushIntent requestMessageCallBack "
                                + "onMailEnvelopeSuccess", true);
                        }
                    };

                    // Missing data covers an unparsable id (0), an absent mailbox, or an absent
                    // user name. Each shows the removed toast and goes home without syncing.
                    if (pushIntentData.msgId == 0 || pushIntentData.mailbox == null || pushIntentData.hashUsername == null) {
                        Logger3.error(TAG, "data is null", true);
                        showToast(getString(StringIds.mail_has_removed));
                        goHome();
                        return;
                    }
                    if (!getAccountManager(PushActivity.this).containsAccountName(pushIntentData.hashUsername)) {
                        Logger3.error(TAG, "data is null", true);
                        showToast(getString(StringIds.mail_has_removed));
                        goHome();
                        return;
                    }
                    String address = getAccountManager(PushActivity.this).getAddressByName(pushIntentData.hashUsername);
                    // The account is switched before the sync, so the message is fetched and
                    // opened under its own account.
                    if (!pushIntentData.isCurrentAccount) {
                        getAccountManager(PushActivity.this).changeAccount(address);
                    }
                    updateMailFromNetwork(address, pushIntentData.mailbox, pushIntentData.msgId, pushSyncCallback);
                } catch (Exception e) {
                    Logger3.error(TAG, "jumpActivityByPushIntent e " + e.getMessage(), true);
                    goHome();
                }
            }
        });
    }

}
