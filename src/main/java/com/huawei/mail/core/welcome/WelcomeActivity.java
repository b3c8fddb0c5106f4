/*
 * Decides where each app launch goes and sends the user there. onCreate ends a duplicate launcher
 * start, sets the layout and calls initData. initData runs on an executor: it loads package and
 * operation data, moves legacy preference data into the account and settings stores, then opens
 * the ROM agreement page or calls dispatchLaunchEvent. dispatchLaunchEvent routes to the mail home
 * page, a login flow or the guide. onActivityResult resumes dispatching after the agreement page
 * and finishes this activity once the home page returns, while WelcomeLoginCallback turns login
 * results into a home-page jump or an app exit.
 */
package com.huawei.mail.core.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.login.agreement.AgreementActivity;
import com.huawei.login.guide.GuideActivity;
import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import unnamed.AccountCache;
import unnamed.BaseUtil;
import unnamed.SysSettingStore;
import unnamed.OperationAccountUtil;
import unnamed.UiUtil;
import unnamed.AccountType;
import unnamed.SecurityType;
import unnamed.AccountCacheCleaner;
import unnamed.ActivityUtils;
import unnamed.AddressDecoder;
import unnamed.TranslateUtil;
import unnamed.LoginResult;
import unnamed.Base64Decoder;
import unnamed.LoginCallback;
import unnamed.ObjectUtils;
import unnamed.ReportManager;
import unnamed.ColorRes;
import unnamed.GrsPickerUtils;
import unnamed.GrsUrlManager;
import unnamed.MailLog;
import unnamed.IdRes;
import unnamed.AnalyticsEventBuilder;
import unnamed.Timings;
import unnamed.AccountCenterUtils;
import unnamed.LayoutRes2;
import unnamed.UcsClientFactory;
import unnamed.PackageUtils;
import unnamed.ManagerProvider;
import unnamed.ActivityLauncher;
import unnamed.PetalMailDbManager;
import unnamed.StringIds;
import unnamed.AccountSyncTask;
import unnamed.AccountManager;
import unnamed.PreferenceStore;
import unnamed.AddressMasker;
import unnamed.ConfigLoader;

/**
 * WelcomeActivity
 *
 */
public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "login-WelcomeActivity";

    /**
     * Result of the agreement page; any result code leads back into dispatchLaunchEvent.
     */
    static final int REQ_CODE_ROM_AGREEMENT = 65536;

    /**
     * Request code for the mail home page; when it returns, its result is passed on and this
     * activity finishes.
     */
    private static final int REQ_CODE_NORMAL_LOGIN = 65540;

    /**
     * Time of the last back press that showed the exit toast; clickBackExitApp compares the next
     * press against it.
     */
    public long lastBackTime = 0;

    /**
     * Numeric id generated once per instance; it is passed to the login calls, used as the
     * transaction id for the guide flow and set on the failure analytics event.
     */
    public String defaultAddress = BaseUtil.generateNumericId();

    /**
     * Handles a back press; the account-center exit is tried first and, when it reports handled,
     * nothing else happens.
     */
    public final void clickBackExitApp() {
        MailLog.info(TAG, " clickBackExitApp ", true);
        if (exitAccountCenter()) {
            return;
        }
        // A press later than BACK_EXIT_INTERVAL after the last recorded one only shows the toast
        // and restarts the window; a second press inside the window exits.
        if (System.currentTimeMillis() - lastBackTime > Timings.BACK_EXIT_INTERVAL) {
            MailLog.info(TAG, " two click back button current < 2s ", true);
            UiUtil.showToastByResId((Context) this, StringIds.mail_press_again_exit);
            lastBackTime = System.currentTimeMillis();
        } else {
            MailLog.info(TAG, " two click back button current > 2s ", true);
            exitApp();
        }
    }

    public final void dispatchLaunchEvent() {
        MailLog.info(TAG, " enter dispatchLaunchEvent ", true);
        try {
            // Service routing and config are set up before any account lookup below.
            GrsPickerUtils.getInstance().initGrs();
            ConfigLoader.load();
            // Launch from the account center: a "mailAddr" extra that is already a logged-in
            // account switches to it and opens home silently; an empty or unknown address starts a
            // fresh login.
            if (AccountCenterUtils.isFromAccountCenter()) {
                SafeIntent it = new SafeIntent(getIntent());
                String systemAddress = it.getStringExtra("mailAddr");
                MailLog.info(TAG, " systemAddress = " + AddressMasker.mask(systemAddress), true);
                boolean isRepeatedLogin = !ObjectUtils.isEmpty(systemAddress)
                        && ManagerProvider.getPrimaryManager().isRepeatedLogin(systemAddress);

                if (isRepeatedLogin) {
                    MailLog.info(TAG, " enter WelcomeActivity from accountCenter, silentLogin", true);
                    ManagerProvider.getPrimaryManager().changeAccount(systemAddress);
                    jumpMailHomeActivity(true, systemAddress);
                } else {
                    MailLog.info(TAG, " enter WelcomeActivity from accountCenter, login ", true);
                    AccountCacheCleaner.getInstance().login(this, defaultAddress, 1, false, new WelcomeLoginCallback());
                }
                return;
            }

            // Normal launch: with no current account the guide path is taken; with one, petalmail
            // accounts must also still be bound to the SMS client service for their uid before
            // home opens.
            String currentAddress = ManagerProvider.getPrimaryManager().getCurrentAddress();
            if (TextUtils.isEmpty(currentAddress)) {
                jumpToLoginOrGuide(defaultAddress, WelcomeActivity.this, new WelcomeLoginCallback());
            } else {
                AccountCache currAccount = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(currentAddress);
                // A null account or supplier throws here and ends in the catch block, which shows
                // the login-expired dialog.
                String supplier = currAccount.getSupplier();
                if (supplier.equalsIgnoreCase("petalmail")) {
                    String userCountry = currAccount.getRegCountry();
                    String upEnvname = GrsUrlManager.getInstance().getHianalyticsDomainUrl(userCountry);
                    boolean isBound = UcsClientFactory.createSmsClient(this, upEnvname)
                            .isUserBound(String.valueOf(currAccount.getUid()));
                    // An unbound uid forces a new login through WelcomeLoginCallback instead of
                    // opening home.
                    if (!isBound) {
                        MailLog.error(TAG, " uid is not bound UCS, enter login ", true);
                        AccountCacheCleaner.getInstance().login(this, defaultAddress, 1, true, new WelcomeLoginCallback());
                        return;
                    }
                }

                MailLog.info(TAG, " jumpMailHomeActivity ", true);
                jumpMailHomeActivity(true, currentAddress);
            }
        } catch (Exception e) {
            MailLog.error(TAG, " loginFail: dispatchLaunchEvent parse intent exception = " + e.getMessage(), true);
            AnalyticsEventBuilder publicFailBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_UNITE_ID_LOGIN");
            publicFailBuilder.setTransId(defaultAddress);
            publicFailBuilder.setInterface("dispatchLaunchEvent");
            showErrorDialog(
                    StringIds.mail_prompt,
                    StringIds.mail_login_expire,
                    StringIds.mail_common_known,
                    publicFailBuilder);
        }
    }

    /**
     * Opens the guide when no account exists yet, otherwise the add-account page.
     *
     * @param transId transaction id, a new one is created when empty
     * @param context context to start the page from
     * @param callback login callback
     */
    public void jumpToLoginOrGuide(String transId, Context context, LoginCallback callback) {
        // Null callback or context only logs and returns, so no page opens.
        if (callback == null) {
            MailLog.error(TAG, " LoginException:callback is null ", true);
            return;
        }
        if (context == null) {
            MailLog.error(TAG, " LoginException:context is null ", true);
            return;
        }
        String loginTransId = transId;
        // An empty transaction id is replaced by a freshly generated numeric id.
        if (TextUtils.isEmpty(loginTransId)) {
            loginTransId = BaseUtil.generateNumericId();
        }
        // The current address is read again here, so a caller with no current account gets the
        // guide and one with an account gets the add-account page.
        if (TextUtils.isEmpty(ManagerProvider.getPrimaryManager().getCurrentAddress())) {
            MailLog.info(TAG, " jump GuideActivity ", true);
            GuideActivity.start(context, loginTransId, callback);
        } else {
            MailLog.info(TAG, " jump AddAccountActivity ", true);
            AddAccountActivity.startAddAccount(context, loginTransId, false, callback);
        }
    }

    /**
     * Receives results of the login flows started by this activity.
     */
    public class WelcomeLoginCallback implements LoginCallback {
        @Override
        public void onSuccess(Object obj) {
            MailLog.info(TAG, " LoginCallback onSuccess ", true);
            try {
                // Only a LoginResult counts as success data; anything else exits the app.
                if (null != obj && obj instanceof LoginResult) {
                    LoginResult loginResult = (LoginResult) obj;
                    String address = loginResult.getAddress();
                    MailLog.info(TAG, "login success addrss = " + AddressMasker.mask(address), true);
                    MailLog.info(TAG, "login success retCode = " + loginResult.getCode(), true);

                    // An address already known as logged in starts an AccountSyncTask before the
                    // home page opens; a new address skips it.
                    boolean isAccountQuit = !AccountManager.getInstance().isRepeatedLogin(address);
                    if (!isAccountQuit) {
                        AccountSyncTask accountSyncTask = new AccountSyncTask(address);
                        accountSyncTask.start();
                    }

                    // Home opens with isSilentLogin false, since the user went through a login
                    // screen.
                    jumpMailHomeActivity(false, address);
                    AccountManager.getInstance().initAccounts();
                } else {
                    MailLog.error(TAG, " Login exception: result is null ", true);
                    exitApp();
                }
            } catch (Exception e) {
                MailLog.info(TAG, "login success but exception = " + e.getMessage(), true);
            }
        }

        @Override
        public void onFailed(int errCode, Object obj) {
            MailLog.info(TAG, " LoginCallback onFailed ", true);
            // On failure a signed ROM agreement is marked as used in memory and in the settings
            // DAO before the app exits.
            if (SysSettingStore.getInstance().isSignedRomAgreement()) {
                MailLog.info(TAG, " setRomAgreedUsed ", true);
                SysSettingStore.getInstance().setRomAgreedUsed();
                ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed_used", true);
            }
            exitApp();
        }
    }

    /**
     * ROM agreement flags are migrated before account data; both read legacy preferences and clear
     * them when done.
     */
    public final void migrateAppData() {
        initRomCompatibility();
        initAccountCompatibility();
    }

    public final void initData() {
        MailLog.info(TAG, " enter initData ", true);
        // Runs off the main thread on the executor of the folder cache for an empty address.
        ManagerProvider.getSecondaryManager().getFolderCache("").getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PackageUtils.setCallerPackageName(WelcomeActivity.this);
                PackageUtils.loadCache();
                PackageUtils.loadConfig();
                OperationAccountUtil.getInstance().loadOperationListFromDb();
                migrateAppData();

                // The agreement check comes after migration so that a legacy "rom_agreed" flag
                // already counts as signed.
                if (!SysSettingStore.getInstance().isSignedRomAgreement()) {
                    jumpRomAgreementActivity();
                } else {
                    dispatchLaunchEvent();
                }
            }
        });
    }

    public final void initRomCompatibility() {
        MailLog.info(TAG, " enter initRomCompatibility ", true);
        // Moves the legacy agreement flags into SysSettingStore and the settings DAO; the legacy
        // preference file is cleared only when "rom_agreed" was true, so the migration runs once.
        boolean isSignedRomAgreement = PreferenceStore.getInstance("rom_agreement_info").getBoolean("rom_agreed", false);
        if (isSignedRomAgreement) {
            SysSettingStore.getInstance().setSignedRomAgreement();
            MailLog.info(TAG, "saveDaoSysSetting: "
                    + ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed", true), true);
            boolean hasUsedRID = PreferenceStore.getInstance("rom_agreement_info").getBoolean("rom_agreed_used", false);
            if (hasUsedRID) {
                SysSettingStore.getInstance().setRomAgreedUsed();
                MailLog.info(TAG, "saveDaoSysSetting: " +
                        ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed_used", true), true);
            }
            PreferenceStore.getInstance("rom_agreement_info").clear();
        }
    }

    /**
     * Rebuilds the legacy petalmail account from old preferences: stored address and user hash are
     * decoded, the uid is Base64-decoded and parsed, and the account is created with SSL for IMAP
     * and SMTP and an OAuth login key.
     */
    public final void initAccountCompatibility() {
        MailLog.info(TAG, " enter initAccountCompatibility ", true);
        String encryptAddress = PreferenceStore.getInstance("mail_user_info").getString("PETAL_MAIL_ADDRESS", "");
        if (!TextUtils.isEmpty(encryptAddress)) {
            String address = AddressDecoder.decode(encryptAddress);
            String encyHashUser = PreferenceStore.getInstance("mail_user_info").getString("HASH_USERNAME", "");
            String userHashKey = AddressDecoder.decode(encyHashUser);
            String uidStr = PreferenceStore.getInstance("Account").getString("uid", "");
            long uid;
            try {
                uid = Long.parseLong(Base64Decoder.decode(uidStr));
            } catch (NumberFormatException e) {
                return;
            }

            final AccountCache account = ManagerProvider.getPrimaryManager()
                    .addAccount(address, userHashKey, "petalmail");
            account.setSupplier("petalmail");
            account.setImapSecurityType(SecurityType.SSL.getValue());
            account.setSmtpSecurityType(SecurityType.SSL.getValue());
            account.setLoginKey(AccountType.OAuth20.getValue());

            account.setUid(uid);
            account.setRegCountry(
                    PreferenceStore.getInstance("Account").getString("regCountry", ""));

            account.setNickName(PreferenceStore.getInstance("Account").getString("nickName", ""));
            account.setSiteDomain(PreferenceStore.getInstance("Account").getString("siteDomain", ""));

            /**
             * imap smtp server address
             */
            account.setSmtpServer(PreferenceStore.getInstance("Account").getString("siteSMTPServer", ""));
            account.setImapServer(PreferenceStore.getInstance("Account").getString("siteIMAPServer", ""));

            // Saving to the accounts DAO runs asynchronously on this account's executor.
            setDaoAccounts(account.getAddress());

            String dbHashName = account.getLocalHashName();
            // The password lookup and translate settings must run before the three preference
            // files are cleared, because migrateDBPwd reads "CommonSp" and "mail_user_info".
            migrateDBPwd(dbHashName, account);
            migrateTranslate(address);

            PreferenceStore.getInstance("Account").clear();
            PreferenceStore.getInstance("mail_user_info").clear();
            PreferenceStore.getInstance("CommonSp").clear();
        }
    }

    /**
     * Looks for "<dbHashName>_encrypt_pass" in "CommonSp" first and falls back to
     * "mail_user_info"; when both are empty the account is left unchanged.
     */
    public final void migrateDBPwd(String dbHashName, AccountCache account) {
        MailLog.info(TAG, " enter migrateDBPwd ", true);
        String encypPwd = PreferenceStore.getInstance("CommonSp").getString(dbHashName.concat("_encrypt_pass"), "");
        if (TextUtils.isEmpty(encypPwd)) {
            encypPwd = PreferenceStore.getInstance("mail_user_info").getString(dbHashName.concat("_encrypt_pass"), "");
        }

        if (!TextUtils.isEmpty(encypPwd)) {
            account.setDbEncryptPwd(encypPwd);
        }
    }

    /**
     * Runs on the executor of the folder cache for this address and only logs the DAO return
     * value.
     */
    public final void setDaoAccounts(final String address) {
        ManagerProvider.getSecondaryManager().getFolderCache(address).getExecutor().execute(
                () -> MailLog.info(TAG,
                        "setDaoAccountsImp: " + ManagerProvider.getTertiaryManager().setDaoAccounts(address), true));
    }

    /**
     * The background, status bar and navigation colors all use the main background color.
     */
    public final void setupWindow() {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(ColorRes.petal_mail_color_main_bg));
        setStatusBarConfig(
                IdRes.mail_welcome_layout,
                ColorRes.petal_mail_color_main_bg,
                ColorRes.petal_mail_color_main_bg);
        applyStatusAndNavigationColors();
    }

    /**
     * setupWindow comes after setContentView so the welcome layout it refers to by id is already
     * in place.
     */
    public final void initLayout() {
        ActivityUtils.hideTitleBar(this);
        setContentView(LayoutRes2.layout_mail_open);
        setupWindow();
    }

    /**
     * The "noticeForRom" extra selects the ROM notice variant of the agreement page; its result
     * returns to onActivityResult under REQ_CODE_ROM_AGREEMENT.
     */
    public final void jumpRomAgreementActivity() {
        MailLog.info(TAG, " enter jumpRomAgreementActivity ", true);
        final Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("noticeGranularity", "noticeForRom");
        ActivityLauncher.startActivityForResult(this, intent, REQ_CODE_ROM_AGREEMENT);
    }

    /**
     * Initializes translation and accounts, reports the home-entry event for the address, then
     * starts home for a result; isLoginSilently reaches home as the "isSilentLogin" extra.
     */
    public final void jumpMailHomeActivity(boolean isLoginSilently, String address) {
        MailLog.info(TAG, "Enter jumpMailHomeActivity .", true);
        /**
         * init TranslateUtil when page loading
         */
        TranslateUtil.getInstance().initMlKit();
        AccountManager.getInstance().initAccounts();
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder("PETAL_MAIL_ENTER_HOME_ACTIVITY");
        ReportManager.getInstance().reportMaintenance(address, builder);
        Intent intent = new Intent(this, MailHomeActivity.class);
        intent.putExtra("isSilentLogin", isLoginSilently);
        ActivityLauncher.startActivityForResult(this, intent, REQ_CODE_NORMAL_LOGIN);
        // Zero animation resources turn off the transition into the home page.
        overridePendingTransition(0, 0);
    }

    /**
     * init default params from settings db
     *
     * @param address login address
     */
    public final void migrateTranslate(String address) {
        MailLog.info(TAG, " enter migrateTranslate ", true);
        PetalMailDbManager mailData = ManagerProvider.getSecondaryManager().getAccountDbManager(address);
        String agreeRid = mailData.getSettingStore().getValue("agreeTranslateFirstUseFlag");
        SysSettingStore.getInstance().putValue("agreeTranslateFirstUseFlag", (Object) agreeRid);
        ManagerProvider.getTertiaryManager().saveDaoSysSetting("agreeTranslateFirstUseFlag", (Object) agreeRid);

        String targetLanguage = mailData.getSettingStore().getValue("targetLanguage");
        SysSettingStore.getInstance().putValue("targetLanguage", (Object) targetLanguage);
        ManagerProvider.getTertiaryManager().saveDaoSysSetting("targetLanguage", (Object) targetLanguage);

        String agreeDialog = mailData.getSettingStore().getValue("firstUseDetailActivityDialog");
        SysSettingStore.getInstance().putValue("firstUseDetailActivityDialog", (Object) agreeDialog);
        ManagerProvider.getTertiaryManager().saveDaoSysSetting("firstUseDetailActivityDialog", (Object) agreeDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MailLog.info(TAG, " enter onCreate ", true);
        super.onCreate(savedInstanceState);

        // A launcher start that lands on an existing task, where this activity is not the root,
        // finishes at once instead of starting a second launch flow.
        if (!isTaskRoot() && null != getIntent()) {
            MailLog.info(TAG, " this activity is not the root of a task ", true);
            final String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                MailLog.info(TAG, " has category CATEGORY_LAUNCHER and action ACTION_MAIN", true);
                finish();
                return;
            }
        }

        initLayout();
        initData();
    }

    @Override
    public void onDestroy() {
        MailLog.info(TAG, " enter onDestroy ", true);
        super.onDestroy();

        // Each destroy after the agreement was signed marks it as used and saves that to the
        // settings DAO.
        if (SysSettingStore.getInstance().isSignedRomAgreement()) {
            SysSettingStore.getInstance().setRomAgreedUsed();
            MailLog.info(TAG, "saveDaoSysSetting: " +
                    ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed_used", true), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MailLog.info(TAG, " enter onActivityResult requestCode = " + requestCode, true);
        // After the agreement page the launch continues whatever the page returned.
        if (requestCode == REQ_CODE_ROM_AGREEMENT) {
            dispatchLaunchEvent();
        } else if (requestCode == REQ_CODE_NORMAL_LOGIN) {
            MailLog.info(TAG, "onActivityResult need exit app", true);
            // The home page's result is passed on and this activity finishes with it.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by clickBackExitApp and super is not called for it, so the default back
        // handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackExitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MailLog.info(TAG, " enter onResume", true);
    }
}
