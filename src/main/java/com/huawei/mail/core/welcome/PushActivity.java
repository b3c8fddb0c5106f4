/*
 * Routes each launch of this screen: a push-notification URI opens the matching mail, while a
 * share action or mailto link opens the composer. onCreate first builds the view and loads the
 * account manager. It then either starts the agreement screen, whose result in onActivityResult
 * resumes routing, or calls dispatchLaunchEvent straight away. With no accounts, goLogin runs, and
 * a successful login re-enters dispatchLaunchEvent. For a push, PushData parses the URI on the
 * account executor, the account is switched if needed, and that one message is synced before
 * MailHomeActivity is started with its identity. Pressing back twice within TWO_SEC exits the app.
 */
package com.huawei.mail.core.welcome;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

import unnamed.ActionUtils;
import unnamed.AccountManager;
import unnamed.ActivityHelper;
import unnamed.ActivityLauncher;
import unnamed.AppSettings;
import unnamed.Constants;
import unnamed.EmptyCheckUtils;
import unnamed.LoginCallback;
import unnamed.LoginErrorReporter;
import unnamed.LoginManager;
import unnamed.Logger;
import unnamed.MailManager;
import unnamed.MailManagerFactory;
import unnamed.MailMessage;
import unnamed.MailRequest;
import unnamed.MailSenderTypeHelper;
import unnamed.MessageActionType;
import unnamed.R;
import unnamed.SessionIdProvider;
import unnamed.ToastUtils;
import unnamed.UserInfoProvider;

public class PushActivity extends BaseActivity {
    private static final String TAG = "PushActivity";

    /**
     * initView and dispatchLaunchEvent both compare the intent scheme to this value, one to choose
     * the welcome layout and the other to choose the push route.
     */
    private static final String SCHEME_SHARE_AND_NEW = "mail_from_push";

    /**
     * isMailtoIntent lowercases the data URI and checks that it starts with this value plus a
     * colon.
     */
    private static final String MAIL_TO = "mailto";


    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at zero.
     */
    public long mLastBackPressTime = 0;

    /**
     * Set in initView, which onCreate calls before any dispatch, so both the dispatch and the push
     * path can dereference it.
     */
    public AccountManager mAccountManager;

    /**
     * One session id per instance, attached to the error report in dispatchLaunchEvent; goLogin
     * asks for a new id on each attempt.
     */
    public String mLoginId = SessionIdProvider.newSessionId() ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, " enter onCreate ", true);
        super.onCreate(savedInstanceState);

        // Must run first, because it assigns mAccountManager, which dispatchLaunchEvent reads.
        initView();

        if (!AppSettings.getInstance().isAgreementSigned()) {
            jumpRomAgreementActivity();
        } else {
            dispatchLaunchEvent();
        }
    }

    public final void dispatchLaunchEvent() {
        Logger.i(TAG, " enter dispatchLaunchEvent ", true);

        try {
            // If the intent is not of this type, the ClassCastException is caught below and
            // handled as a launch failure.
            SafeIntent safeIntent = (SafeIntent) getIntent();
            if (safeIntent == null) {
                Logger.e(TAG, " loginException: intent is null ", true);
                finish();
                return;
            }

            // With no account, log in first; the success callback calls this method again, and by
            // then an account exists.
            int allEmailAccountsSize = mAccountManager.getAccounts().size();
            if (allEmailAccountsSize <= 0) {
                goLogin(this);
                return;
            }

            // The push scheme is checked first; otherwise share actions and mailto URIs both open
            // the composer, and an intent matching neither is left on this screen unrouted.
            if (safeIntent.getScheme() != null && SCHEME_SHARE_AND_NEW.equals(safeIntent.getScheme())) {
                jumpActivityByPushIntent(safeIntent);

            } else if (safeIntent.getAction() != null && ActionUtils.isShareAction(safeIntent.getAction()) || isMailtoIntent(safeIntent)) {
                goToWriteMailActivity();
            }
        } catch (Exception e) {
            // Any exception from reading the intent or the accounts ends up here.
            Logger.e(TAG, " dispatchLaunchEvent parse intent exception = " + e.getMessage(), true);
            LoginErrorReporter report = new LoginErrorReporter("LOGIN_ERROR_SIGNIN_UNITE_ID_LOGIN");
            report.setSessionId(mLoginId);
            report.setMethodName("dispatchLaunchEvent");
            handleLaunchFailure();
        }
    }

    public final void setupWelcomeView() {
        // Runs for every launch, whether or not initView inflated the welcome layout.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        adjustViewPadding(R.id.mail_welcome_layout, 0, 0);
        initStatusBar();
    }

    public final void initView() {
        mAccountManager = MailManagerFactory.getAccountManager();
        ActivityHelper.register(this);

        try {
            SafeIntent intent = (SafeIntent) getIntent();
            // The welcome layout is set only for push launches.
            if (!EmptyCheckUtils.isEmpty(intent) && !EmptyCheckUtils.isEmpty(intent.getScheme())) {
                if (SCHEME_SHARE_AND_NEW.equals(intent.getScheme())) {
                    Logger.i(TAG, " initView setlayout visible ", true);
                    setContentView(R.layout.layout_mail_open);
                    findViewById(R.id.mail_welcome_layout).setVisibility(View.VISIBLE);
                }
            }
            setupWelcomeView();
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "ActivityNotFoundException:" + e.getMessage(), true);
        }
    }

    /**
     * The result comes back to onActivityResult under the same request code, which then decides
     * whether routing continues.
     */
    public final void jumpRomAgreementActivity() {
        Logger.i(TAG, " enter jumpRomAgreementActivity ", true);
        Intent rom_intent = new Intent(this, AgreementActivity.class);
        rom_intent.putExtra("noticeGranularity", "noticeForRom");
        // 先跳转到协议页面
        ActivityLauncher.startForResult(this, rom_intent, WelcomeActivity.REQ_CODE_ROM_AGREEMENT);
    }

    public final void goToWriteMailActivity() {
        Logger.i(TAG, "Enter go to WriteMailActivity, by share ", true);

        try {
            // Built from the incoming intent, so its action, data and extras reach
            // WriteMailActivity along with the extras set here.
            SafeIntent ssfIntent = new SafeIntent(getIntent());

            ssfIntent.setClassName(getPackageName(), WriteMailActivity.class.getName());
            ssfIntent.putExtra("MESSAGE_ACTION_TYPE_KEY", MessageActionType.SHARE);
            ssfIntent.putExtra("activity_flag_key", 3);
            // 启动界面切换动画
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            startActivity(ssfIntent);
            // Finishing means that pressing back in the composer does not come back to this
            // routing screen.
            finish();
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "ActivityNotFoundException:" + e.getMessage(), true);
        }
    }

    /**
     * Asks for a pull-down refresh of the given folder that is limited to this one uid
     * (ONLY_ASSIGNED); the outcome arrives through the listener.
     */
    public void updateMailFromNetwork(final String accountId, final String folderFullName, final long uid, final MailManager.UpdateCallback listener) {
        Logger.i(TAG, "updateMailFromNetwork: ", true);

        MailManager mailManager = MailManagerFactory.getInstance().getMailManager(accountId, UserInfoProvider.getInstance().getUserId());
        MailRequest pullDownRequest =
                new MailRequest(accountId, folderFullName, MailRequest.RefreshType.PULL_DOWN_REFRESH, MailRequest.SyncScope.ONLY_ASSIGNED, 15);
        pullDownRequest.setUids(new long[] {uid});
        mailManager.syncMessages(pullDownRequest, listener);
    }

    public final boolean isMailtoIntent(Intent intent) {
        return !EmptyCheckUtils.isEmpty(intent.getData())
                && intent.getData().toString().toLowerCase(Locale.ROOT).startsWith(MAIL_TO + ":");
    }

    public void goLogin(final Activity context) {
        //如果没登陆，则提示用户登陆
        LoginManager.getInstance().login(context, SessionIdProvider.newSessionId(), 0, new LoginCallback() {
            @Override
            public void onSuccess(Object arg0) {
                Logger.i(TAG, "goLogin onSuccess result " + arg0, false);
                dispatchAfterLogin(PushActivity.this);
            }

            @Override
            public void onFailed(int retcode, Object arg1) {
                Logger.i(TAG, "goLogin onFailed retCode " + retcode + "," + "result " + arg1, false);
                finish();
            }

        });
    }

    public static void dispatchAfterLogin(PushActivity activity) {
        activity.dispatchLaunchEvent();
    }

    public final void jumpActivityByPushIntent(final Intent intent) {
        Logger.i(TAG, "Enter jumpActivityByPushIntent .", true);

        // The parsing and sync run as a task on the current account's executor, and the callbacks
        // start activities from there.
        MailManagerFactory.getInstance().getAccountContext(mAccountManager.getCurrentAccountId()).getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final PushData data = new PushData(intent);
                    // PushData leaves msgId at 0 or the strings null when the URI is missing, a
                    // parameter is absent or the msgId cannot be parsed, so these checks catch
                    // those cases.
                    if (data.msgId == 0 || data.mailbox == null || data.hashUsername == null) {
                        Logger.e(TAG, "data is null", true);
                        handleLaunchFailure();
                        return;
                    }
                    // A push for a user who is not signed in on this device stops here.
                    if (!getAccountManager( PushActivity.this).containsHashUsername(data.hashUsername)) {
                        Logger.e(TAG, "data is null", true);
                        handleLaunchFailure();
                        return;
                    }
                    String accountId = getAccountManager(PushActivity.this).getAccountIdByHash(data.hashUsername);
                    // accountExists is true only when the push's user is already the current
                    // account; otherwise switch to that account before syncing.
                    if (!data.accountExists) {
                        getAccountManager(PushActivity.this).switchAccount(accountId);
                    }

                    MailManager.UpdateCallback listener = new MailManager.UpdateCallback() {
                        @Override
                        public void onFailed(int errorCode, String errorMessage, String accountId) {
                            Logger.i(TAG, " the message is moved or deleted, errorCode is " + errorCode + ", and errorMessage is "
                                    + errorMessage, true);
                            handleLaunchFailure();
                        }

                        @Override
                        public void onSuccess(boolean isChanged, int updateType, String folderFullName, String accountId) {
                            // The message is read back from the local store after the sync; null
                            // means the sync did not bring it in, for example because it was moved
                            // or deleted.
                            MailMessage message =
                                    MailManagerFactory.getInstance().getMailStore(accountId).getMessageDao().queryByUid(data.msgId, folderFullName);
                            if (message == null) {
                                Logger.i(TAG, "Cann't find message uid , the message maybe uncompleted .", true);
                                ToastUtils.show(PushActivity.this, getString(R.string.mail_has_removed));
                                handleLaunchFailure();
                                return;
                            }

                            // A new intent that carries only the message identity and flags that
                            // MailHomeActivity needs; CLEAR_TOP removes activities above an
                            // existing home instance in the task.
                            SafeIntent intent = new SafeIntent(new Intent());
                            intent.setClassName(getPackageName(), MailHomeActivity.class.getName());

                            intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
                            intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
                            intent.putExtra("MESSAGE_ACTION_MESSSAGE_ID_KEY", message.messageId);
                            intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.folderName);
                            intent.putExtra("is_from_push", true);
                            intent.putExtra("MAIL_INTENT_SENDER_TYPE", MailSenderTypeHelper.getSenderType(message));
                            intent.putExtra("MAIL_INTENT_IS_DRAFT_FLAG", message.isDraft());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            startActivity(intent);
                            finish();
                        }
                    };
                    // The sync must come first so that the message is in the local store when
                    // onSuccess looks it up.
                    updateMailFromNetwork(accountId, data.mailbox, data.msgId, listener);
                } catch (Exception e) {
                    Logger.e(TAG, "jumpActivityByPushIntent e " + e.getMessage(), true);
                    handleLaunchFailure();
                }
            }
        });
    }

    public class PushData {

        /**
         * 0 also serves as "not parsed", which the caller checks.
         */
        public long msgId = 0;

        public String mailbox;

        public String hashUsername;

        public boolean accountExists;

        public void parseIntent(Intent intent) {
            Uri data = intent.getData();

            if (data == null) {
                Logger.e(TAG, " praseIntent: data is null ", true);
                return;
            }

            try {
                hashUsername = data.getQueryParameter("hashUsername");

                msgId = parseMsgId(data.getQueryParameter("msgId"));

                mailbox = data.getQueryParameter("mailbox");

                // True when hashUsername belongs to the account that is currently active.
                accountExists = getAccountManager(PushActivity.this).isCurrentAccount(hashUsername);

            } catch (Exception e) {
                Logger.e(TAG, " getQueryParameter is error ", true);
            }
        }

        public final long parseMsgId(String pushMsgId) {
            Logger.i(TAG, "the msgId is " + pushMsgId, false);

            // Removes commas, dots, spaces and apostrophes before parsing, so "'1,234.5'" becomes
            // "12345"; input that is still not numeric gives 0, and null input throws, which
            // parseIntent catches.
            String topicStr = pushMsgId.replaceAll(",", "");
            topicStr = topicStr.replaceAll("\\.", "");
            topicStr = topicStr.replaceAll(" ", "");
            topicStr = topicStr.replace("'", "");
            long uid = 0;
            try {
                uid = Long.parseLong(topicStr);
            } catch (NumberFormatException e) {
                Logger.i(TAG, "the msgId format is error " + e.getMessage(), true);
            }

            Logger.i(TAG, "the uid is " + uid, false);
            return uid;
        }

        public PushData(Intent intent) {
            parseIntent(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, " enter onActivityResult requestCode = " + requestCode, true);
        // Must match the request code used in jumpRomAgreementActivity; launch routing resumes
        // once the agreement screen returns, unless the user declined or backed out of it.
        if (requestCode == WelcomeActivity.REQ_CODE_ROM_AGREEMENT) {
            // The agreement was declined or backed out of, so close without routing.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else {
                dispatchLaunchEvent();
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, " enter onDestroy ", true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackExitApp();
            // super is not called for back, so the key is handled only by clickBackExitApp.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void clickBackExitApp() {
        Logger.i(TAG, " clickBackExitApp ", true);

        // A press that isFastDoubleClick reports as too quick is ignored and does not count as a
        // press.
        if (isFastDoubleClick()) {
            return;
        }

        // A press more than TWO_SEC after the last toast shows the toast again and resets the
        // time, while a press within that window exits the app.
        if (System.currentTimeMillis() - mLastBackPressTime > Constants.TWO_SEC) {
            Logger.i(TAG, " two click back button current < 2s ", true);
            ToastUtils.show(this, R.string.mail_press_again_exit);
            mLastBackPressTime = System.currentTimeMillis();
        } else {
            Logger.i(TAG, " two click back button current > 2s ", true);
            BaseActivity.exitApp();
        }
    }

    /**
     * Lets the inner Runnable and PushData reach the outer instance's account manager.
     */
    public static AccountManager getAccountManager(PushActivity activity) {
        return activity.mAccountManager;
    }

}
