/*
 * Mail settings home screen: it lists the primary manager's accounts in a recycler view and sends
 * each tap either to the account settings screen, after an asynchronous status query, or straight
 * to the third-party settings screen. It also runs the check-for-update row, the help-and-service
 * row (which sets up the FAQ SDK on a worker executor) and the add-account flow. Boolean fields
 * such as isUpdateChecking, isDoingInitFaq and isFetchingExperienceStatus guard requests that are
 * in flight: each is set before an async call and cleared in its callback. The pending agreement
 * query (needQueryAgreementUpdate with pendingAgreementAccount) is kept in the saved-instance
 * bundle and rechecked by every loadAccounts call, which runs on resume, on account events and on
 * agreement callbacks.
 */
package com.huawei.mail.core.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.network.usecase.SignaturesInfo;
import com.huawei.mail.core.setting.accountsetting.view.AccountSettingActivity;
import com.huawei.mail.core.setting.accountsetting.view.RvAccountAdapter;
import com.huawei.mail.core.setting.thirdsetting.view.ThirdSettingActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.view.WrapLinearLayoutManager;
import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.faq.utils.SdkFaqManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.AccountStateEvent;
import unnamed.AccountUtils;
import unnamed.ActivityLauncher;
import unnamed.AnalyticsEventBuilder;
import unnamed.BaseUtil;
import unnamed.ClickThrottle;
import unnamed.ClientCfgManager;
import unnamed.ColorRes;
import unnamed.DeviceIdUtils;
import unnamed.HwSystemUtils;
import unnamed.IdRes;
import unnamed.LanguageUtils;
import unnamed.LayoutRes2;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger3;
import unnamed.MailAgreementUtil;
import unnamed.MailStatusCallback;
import unnamed.MailStatusChecker;
import unnamed.ManagerProvider;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.PermissionDialogBuilder;
import unnamed.ReportManager;
import unnamed.SignaturesListUtil;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.SyncState;
import unnamed.SysSettingStore;
import unnamed.TextFilterHelper;
import unnamed.UiUtil;
import unnamed.UiUtils;
import unnamed.UpgradeManager;

/**
 * 邮箱设置主页
 */
public class MailSettingActivity extends BaseActivity implements View.OnClickListener, RvAccountAdapter.AccountActionListener {
    private static final String TAG = "MailSettingActivity1";

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back, so a pending agreement
     * query outlives activity recreation.
     */
    private static final String NEED_QUERY_AGREEMENT_TAG = "needQueryAgreementUpdate";

    private static final String NEED_QUERY_AGREEMENT_ACCOUNT_TAG = "needQueryAgreementUpdateAccount";

    /**
     * Message codes from the upgrade check, handled in UpdateAppHandler: APP_INFO_UNKNOWN shows
     * the check-failed toast and VERSION_ERROR exits the app without a toast.
     */
    private static final int APP_INFO_UNKNOWN = 2;

    private static final int VERSION_ERROR = 3;

    /**
     * Last display rotation seen by onScreenChanged. It starts at 0, so the first change to a
     * nonzero rotation applies the notch padding.
     */
    public int displayRotation;

    public WrapLinearLayoutManager accountLayoutManager;

    public RecyclerView accountRecyclerView;

    public RvAccountAdapter accountAdapter;

    public TextView remindTextView;

    public TextView softSettingTextView;

    public TextView otherSettingTextView;

    public View hwColumnView;

    /**
     * Filtered and sorted snapshot of the accounts. It is the same list given to the adapter, so
     * positions from onAccountClick index straight into it.
     */
    public List<AccountCache> allAccounts;

    /**
     * Taken lazily from ManagerProvider on the first loadAccounts call and reused after that.
     */
    public AccountManager accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info(TAG, "onCreate", true);
        // Balanced by unregister in onDestroy. Without that, EventBus would keep a destroyed
        // activity subscribed and deliver account events to it.
        EventBus.getDefault().register(this);
        // The theme is set before super.onCreate and setContentView so the action bar style
        // applies to the window and to the inflated layout.
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_mail_setting);
        // May start a child screen with request code 16 before the list is built. onActivityResult
        // finishes this screen if that child is cancelled.
        parseIntent();
        // Created before any row can be tapped, because checkExperienceImproveView uses it without
        // a null check.
        experienceImproveManager = new MailStatusChecker();
        initViews();
        initRecyclerView();
        // The current address is read once here. It keys the folder cache whose executor runs the
        // FAQ setup and the config fetch, and it is the user passed to the token lookup.
        userId = ManagerProvider.getPrimaryManager().getCurrentAddress();
        TextFilterHelper.setupTextFilters(this, Arrays.asList("br", "pt"),
            Arrays.asList(remindTextView, softSettingTextView, otherSettingTextView));
        // The restored values are used by loadAccounts in onResume, which runs after onCreate. A
        // query pending before recreation therefore resumes as soon as the list loads.
        if (savedInstanceState != null) {
            needQueryAgreementUpdate = savedInstanceState.getBoolean(NEED_QUERY_AGREEMENT_TAG);
            pendingAgreementAccount = savedInstanceState.getString(NEED_QUERY_AGREEMENT_ACCOUNT_TAG);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAccounts();
        Logger3.info(TAG, "onResume ", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are written only while a query is pending. Otherwise getBoolean on restore returns
        // false and pendingAgreementAccount stays null.
        if (needQueryAgreementUpdate) {
            Logger3.info(TAG, "onSaveInstanceState save", true);
            outState.putBoolean(NEED_QUERY_AGREEMENT_TAG, true);
            outState.putString(NEED_QUERY_AGREEMENT_ACCOUNT_TAG, pendingAgreementAccount);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtils.setColumnLayoutWidth(hwColumnView, this);
        setBumpScreen(findViewById(IdRes.mail_setting_layout));
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        UiUtils.setColumnLayoutWidth(hwColumnView, this);
    }

    /**
     * The page_type extra picks a direct jump: one value opens AccountSettingActivity with the
     * address and the improve-state flag, another opens ThirdSettingActivity with the address. Any
     * other value, including the default 0 when the extra is absent, leaves this screen on show.
     * Both jumps use request code 16.
     */
    public final void parseIntent() {
        Logger3.info(TAG, "parseIntent...", true);
        Intent safeIntent = new SafeIntent(getIntent());
        int pageType = safeIntent.getIntExtra("page_type", 0);
        String accountAddress = safeIntent.getStringExtra("AccountAddress");

        if (pageType == 65794) {
            Logger3.info(TAG, "parseIntent TYPE_SETTING_PETAL_MAIL", true);
            boolean isShowExpImproveStatus = safeIntent.getBooleanExtra("SHOW_EXPERIENCE_IMPROVE_STATE", false);
            Intent intent = new Intent(this, AccountSettingActivity.class);
            intent.putExtra("AccountAddress", accountAddress);
            intent.putExtra("SHOW_EXPERIENCE_IMPROVE_STATE", isShowExpImproveStatus);
            ActivityLauncher.startActivityForResult(this, intent, 16);
        } else if (pageType == 65795) {
            Logger3.info(TAG, "parseIntent TYPE_SETTING_OTHER_MAIL", true);
            Intent intent = new Intent(this, ThirdSettingActivity.class);
            intent.putExtra("AccountAddress", accountAddress);
            ActivityLauncher.startActivityForResult(this, intent, 16);
        }
    }

    public final void initViews() {
        initTitle(StringIds.petal_mail_setting_activity_title, ColorRes.petal_mail_color_setting_bg);
        setStatusBarConfig(IdRes.mail_setting_layout,
            ColorRes.petal_mail_color_setting_bg,
            ColorRes.petal_mail_color_setting_bg);
        UiUtil.setActionBarColor(this, getActionBar(), ColorRes.petal_mail_color_setting_bg);

        hwColumnView = findViewById(IdRes.mail_hwcolumn);
        accountRecyclerView = findViewById(IdRes.rv_account);
        findViewById(IdRes.cl_check_new_version).setOnClickListener(this);
        findViewById(IdRes.cl_help_service).setOnClickListener(this);
        findViewById(IdRes.cl_about).setOnClickListener(this);
        otherSettingTextView = findViewById(IdRes.text_setting_other);
        softSettingTextView = findViewById(IdRes.text_setting_soft);
        remindTextView = findViewById(IdRes.tv_top_remind);

        // The remind text is formatted with the number 10 as its format argument.
        remindTextView.setText(getString(StringIds.setting_account_manager, 10));
        applyStatusAndNavigationColors();
        UiUtils.setColumnLayoutWidth(hwColumnView, this);
    }

    /**
     * The layout manager is attached before the adapter. The adapter's listener is this activity,
     * so row taps reach onAccountClick and footer taps reach onFooterClick.
     */
    public final void initRecyclerView() {
        accountAdapter = new RvAccountAdapter(this);
        accountLayoutManager = new WrapLinearLayoutManager(this);
        accountLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        accountRecyclerView.setLayoutManager(accountLayoutManager);
        accountRecyclerView.setAdapter(accountAdapter);
        accountAdapter.setAccountListener(this);
    }

    public final void loadAccounts() {
        if (ObjectUtils.isNull(accountManager)) {
            accountManager = ManagerProvider.getPrimaryManager();
        }
        // The map's values are copied into a new ArrayList before filtering, so the manager's live
        // value view is not passed on or sorted.
        Collection<AccountCache> values = accountManager.getAllAccountInfo().values();
        allAccounts = BaseUtil.removeInvalidAndDuplicates(new ArrayList<AccountCache>(values));
        Logger3.info(TAG, "setAccount mAllAccounts size = " + allAccounts.size(), true);
        // Collections.sort uses AccountCache's natural ordering, so the adapter order and the
        // positions given to onAccountClick follow that ordering.
        Collections.sort(allAccounts);
        accountAdapter.setAccounts(allAccounts);
        // The agreement query resumes only when one is pending and its account is still the
        // current address. For example, pending "a" with current "b" skips it and keeps the flag
        // for a later load.
        if (needQueryAgreementUpdate
            && pendingAgreementAccount != null
            && pendingAgreementAccount.equals(accountManager.getCurrentAddress())) {
            Logger3.info(TAG, "setAccount query mail agreement", true);
            queryMailAgreement(pendingAgreementAccount);
        }
    }

    @Override
    public void onFooterClick() {
        Logger3.info(TAG, "onAddAccountListener ", true);
        openAddAccount();
    }

    @Override
    public void onAccountClick(int position) {
        if (!ObjectUtils.isNull(allAccounts) && position < allAccounts.size()) {
            Logger3.info(TAG, "onClickListener position " + position, true);
            AccountCache curAccountSp = allAccounts.get(position);
            if (accountManager.isPetalMailAccount(curAccountSp.getAddress())) {
                checkExperienceImproveView(curAccountSp);
            } else {
                openThirdSetting(curAccountSp);
            }
        } else {
            Logger3.info(TAG, "onClickListener position >= mAllAccounts.size()", true);
        }
    }

    /**
     * In silent mode the failure toast is suppressed and a null listener is passed, so a
     * successful init does not open the FAQ page. The method returns early if an init is running,
     * if there is no current account, or if the stored secret is empty.
     */
    public final void initFaqSdk(boolean isSilentSetup) {
        if (isDoingInitFaq) {
            Logger3.info(TAG, "faqSdk isDoingInitFaq is true", true);
            return;
        }
        Logger3.info(TAG, "faqSdk init SdkFaq", true);
        AccountCache accountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (ObjectUtils.isNull(accountSp)) {
            Logger3.error(TAG, "faqSdk accountSp is null", true);
            return;
        }

        // The secret is read from the settings store with an empty default, so a missing key and
        // an empty value both take the branch below.
        String logServerSecret = SysSettingStore.getInstance()
            .getDecryptedString("log_server_secret_key", "");
        if (TextUtils.isEmpty(logServerSecret)) {
            if (!isSilentSetup) {
                showToast(getString(StringIds.mail_setup_failed));
            }
            Logger3.error(TAG, "faqSdk logServerSecret is null", true);
            // With no secret, an immediate client-config sync is requested so that a later tap can
            // find it. This tap ends here.
            fetchCfgImmediately();
            return;
        }

        // The builder and the SDK init run on the folder cache executor for userId, off the main
        // thread. That makes isDoingInitFaq a write on the worker thread that the main thread
        // reads.
        ManagerProvider.getSecondaryManager().getFolderCache(userId).getExecutor().execute(() -> {
            String regCountry = accountSp.getRegCountry();
            // If the account has no registration country, the current country is used. The same
            // value goes into both "country" and "defaultCountry".
            if (TextUtils.isEmpty(regCountry)) {
                regCountry = AccountUtils.getCurrentCountry();
            }
            isDoingInitFaq = true;
            Builder builder = new Builder();
            builder.set("channel", "YOUR_FAQ_CHANNEL")
                .set("logServerAppId", "YOUR_LOG_SERVER_APP_ID")
                .set("logServerSecretKey", logServerSecret)
                .set("country", regCountry)
                .set("language", LanguageUtils.getLanguage())
                .set("appVersion", BaseUtil.getVersionNameSafe(this, ""))
                .set("shaSN", DeviceIdUtils.getShaSn())
                .set("romVersion", HwSystemUtils.getDisplayId())
                .set("osVersion", String.valueOf(Build.VERSION.SDK_INT))
                .set("countryCode", BaseUtil.getRegionCode(this))
                .set("typeCode", "SF-10044866-10")
                .set("defaultCountry", regCountry)
                .set("defaultLanguage", LanguageUtils.getDefaultLanguage())
                .set("emuiVersion", ObjectUtils.isNull(BaseUtil.getEmuiVersion())
                    ? String.valueOf(Build.VERSION.SDK_INT) : BaseUtil.getEmuiVersion());
            // Adds either the access token or the "Type" value "2"; see addFaqAccessToken.
            addFaqAccessToken(builder, accountSp);

            Logger3.info(TAG, "faqSdk init SdkFaq builder", false);
            // Init results arrive on the listener, which decides between opening the FAQ page and
            // reporting the failure.
            SdkFaqManager.getSdk().init(getApplication(), builder,
                isSilentSetup ? null : new FaqSdkListener());
            FaqSdk.getISdk().showReleaseLog(BaseUtil.isTest);
            // Cleared only after the init call returns on the worker thread. Until then, further
            // help taps return at the guard above.
            isDoingInitFaq = false;
            Logger3.info(TAG, "faqSdk init finished", true);
        });
    }

    /**
     * Runs on the executor thread from initFaqSdk. Each of three checks sets "Type" to "2" and
     * returns: a nonzero account status, a supplier other than "petalmail" (ignoring case), or a
     * null token. The token is added only when all three pass.
     */
    public final void addFaqAccessToken(Builder builder, AccountCache curAccountSp) {
        if (curAccountSp.getStatus() != 0) {
            Logger3.info(TAG, "setFaqAt account status is not normal.", true);
            builder.set("Type", "2");
            return;
        }

        if (!"petalmail".equalsIgnoreCase(curAccountSp.getSupplier())) {
            Logger3.info(TAG, "Third part account no need AT.", true);
            builder.set("Type", "2");
            return;
        }

        // The token is looked up for userId, the address captured in onCreate, not for
        // curAccountSp.
        String accessToken = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(userId, false);
        if (ObjectUtils.isNull(accessToken)) {
            Logger3.error(TAG, "setFaqAt at is empty.", true);
            builder.set("Type", "2");
            return;
        }

        builder.set("accessToken", accessToken);
    }

    /**
     * Receives FAQ SDK callbacks for a non-silent init. haveSdkErr answers true only for the
     * "accessToken" key.
     */
    public class FaqSdkListener implements SdkListener {
        @Override
        public boolean haveSdkErr(String key) {
            return "accessToken".equals(key);
        }

        @Override
        public void onSdkErr(String key, String s) {
            Logger3.info(TAG, "faqSdk onSdkErr key == " + key, true);
        }

        /**
         * Codes 0 and 3 count as success and open the FAQ category page. Every other code is a
         * failure, and 5 and 6 also get their own toast.
         */
        @Override
        public void onSdkInit(int type, int code, String s) {
            Logger3.info(TAG, "faqSdk onSdkInit code == " + code + " & msg = " + s, true);
            if (code == 0 || code == 3) {
                Logger3.info(TAG, "faqSdk init success", true);
                // The callback thread is not controlled here, so the activity start is posted to
                // the UI thread. runOnUiThread runs it at once if already on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkFaqManager.getManager().goToFaqCateActivity(MailSettingActivity.this);
                    }
                });
            } else {
                Logger3.info(TAG, "faqSdk init failed", true);
                if (code == 5) {
                    showToast(getString(StringIds.petal_mail_dialog_network_error));
                } else if (code == 6) {
                    showToast(getString(StringIds.mail_setup_failed));
                }

                // Every failure code, including those without a toast, is reported as maintenance
                // data under "HELP_SERVICE" with the code and message.
                ReportManager reportManager = ReportManager.getInstance();
                String currentCountry = AccountUtils.getCurrentCountry();
                AnalyticsEventBuilder builder = new AnalyticsEventBuilder("HELP_SERVICE");
                builder.setErrorCode(code);
                builder.setErrorDesc(s);
                reportManager.reportMaintenanceData(currentCountry, builder);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps repeated within 800 ms are dropped before dispatch, for all three rows.
        if (ClickThrottle.isRapidRepeat(800L)) {
            return;
        }
        int viewId = view.getId();
        if (viewId == IdRes.cl_check_new_version) {
            Logger3.info(TAG, "onClick check the new version isUpdateChecking=" + isUpdateChecking, true);
            // isUpdateChecking blocks a second check until UpdateAppHandler clears it. The spinner
            // replaces the row icon in the meantime.
            if (!isUpdateChecking) {
                UpdateAppHandler handler = new UpdateAppHandler(this);
                UpgradeManager.checkUpgrade(this, handler, 0);
                showCheckUpdateProgress();
                isUpdateChecking = true;
            }
        } else if (viewId == IdRes.cl_help_service) {
            Logger3.info(TAG, "onClick help and service", true);
            showHelpAndService();
        } else if (viewId == IdRes.cl_about) {
            Logger3.info(TAG, "onClick about", true);
            // The activity's own launch intent is redirected by class name, so its extras travel
            // to the about screen.
            Intent intent = getIntent();
            intent.setClassName(getPackageName(), MailAboutActivity.class.getName());
            this.startActivity(intent);
        } else {
            Logger3.info(TAG, "onClick no", true);
        }
    }

    public final void showHelpAndService() {
        Logger3.info(TAG, "helpAndService", true);
        initFaqSdk(false);
    }

    /**
     * The two views swap visibility. INVISIBLE keeps the hidden view's layout space, so the row
     * does not shift between states.
     */
    public final void showCheckUpdateIcon() {
        findViewById(IdRes.check_update_right_icon).setVisibility(View.VISIBLE);
        findViewById(IdRes.check_update_right_progress).setVisibility(View.INVISIBLE);
    }

    public final void showCheckUpdateProgress() {
        findViewById(IdRes.check_update_right_icon).setVisibility(View.INVISIBLE);
        findViewById(IdRes.check_update_right_progress).setVisibility(View.VISIBLE);
    }

    public final void openAddAccount() {
        Logger3.info(TAG, "addNewAccount", true);
        AddAccountActivity.startAddAccount(this, "", true, addAccountCallback);
    }

    /**
     * Result of the add-account flow. Failure is only logged. Success processes the result, then
     * sets RESULT_OK with the result under "SuccessInfo" for whoever started this screen.
     */
    public LoginCallback<LoginResult> addAccountCallback = new LoginCallback<LoginResult>() {
        @Override
        public void onFailed(int retCode, LoginResult loginResult) {
            Logger3.error(TAG, "addNewAccount onFailed. retCode " + retCode, true);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            Logger3.info(TAG, "addNewAccount onSuccess.", true);
            onLoginSuccess(loginResult);
            Logger3.info(TAG, "addNewAccount printAllAccountSp", true);
            AccountManager.getInstance().printAllAccounts();
            Intent intent = new Intent();
            intent.putExtra("SuccessInfo", loginResult);
            setResult(Activity.RESULT_OK, intent);
        }
    };

    /**
     * Accepts any object and returns quietly on null or on a type other than LoginResult. Code
     * 11000002 shows the permission dialog, 11000001 shows the already-added dialog, and any other
     * code starts the agreement query for the returned address.
     */
    public final void onLoginSuccess(Object loginResult) {
        Logger3.info(TAG, "loginSuccess onSuccess result " + loginResult, false);
        if (ObjectUtils.isNull(loginResult)) {
            Logger3.info(TAG, "loginSuccess result null.", true);
            return;
        }
        Logger3.info(TAG, "loginSuccess ", true);
        if (loginResult instanceof LoginResult) {
            LoginResult result = (LoginResult)loginResult;
            Logger3.info(TAG, "loginSuccess retCode " + result.getCode(), true);
            if (result.getCode() == 11000001
                || result.getCode() == 11000002) {
                if (result.getCode() == 11000002) {
                    PermissionDialogBuilder.build(this).show();
                } else {
                    showAccountLoggedInRemind(result.getAddress());
                }
            } else {
                queryMailAgreement(result.getAddress());
            }
        }
    }

    public final void openAccountSetting(boolean showImproveStatus, AccountCache curAccountSp) {
        // Built from this activity's launch intent, so its existing extras (page_type among them)
        // go along with the address and the improve-state flag.
        Intent intent = getIntent();
        intent.putExtra("AccountAddress", curAccountSp.getAddress());
        intent.putExtra("SHOW_EXPERIENCE_IMPROVE_STATE", showImproveStatus);
        intent.setClassName(getPackageName(), AccountSettingActivity.class.getName());
        ActivityLauncher.launch(MailSettingActivity.this, intent);
    }

    public final void openThirdSetting(AccountCache curAccountSp) {
        Intent intent = getIntent();
        intent.putExtra("AccountAddress", curAccountSp.getAddress());
        intent.setClassName(getPackageName(), ThirdSettingActivity.class.getName());
        ActivityLauncher.launch(MailSettingActivity.this, intent);
    }

    @Override
    public void onScreenChanged(int type) {
        super.onScreenChanged(type);
        int rotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getRotation();
        if (displayRotation == rotation) {
            return;
        }
        displayRotation = rotation;
        UiUtils.applyNotchPadding(this, findViewById(IdRes.mail_setting_layout));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.info(TAG, "onActivityResult requestCode " + requestCode
            + ",resultCode " + resultCode, true);
        // Only request 16 with RESULT_CANCELED finishes this screen, so backing out of a direct
        // jump made by parseIntent also leaves the settings home. Other results are ignored.
        if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }


    /**
     * Receives the upgrade check result on the thread whose looper it was created on. The weak
     * reference means a pending message does not keep a finished activity reachable through this
     * field.
     */
    public class UpdateAppHandler extends Handler {

        public WeakReference<MailSettingActivity> activityRef;

        public UpdateAppHandler(MailSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger3.info("UpdateAppHandler", "UpdateAppHandler msg what=" + msg.what, true);
            MailSettingActivity mainActivity = activityRef.get();
            // Messages that arrive after the activity is gone or finishing are dropped without
            // touching views.
            if (mainActivity == null || mainActivity.isFinishing()) {
                return;
            }
            // The check row is restored and the guard cleared before the toast is chosen, so any
            // result, even one only logged below, allows a new check.
            showCheckUpdateIcon();
            isUpdateChecking = false;
            // 0 means no toast to show
            int resId = 0;
            // For example, what = 1 shows the latest-version toast, 0 the network error toast,
            // APP_INFO_UNKNOWN the check-failed toast and VERSION_ERROR exits with resId left at
            // 0. Any other value is only logged.
            switch (msg.what) {
                case 1:
                    resId = StringIds.mail_setting_is_latest;
                    break;
                case 0:
                    resId = StringIds.petal_mail_dialog_network_error;
                    break;
                case APP_INFO_UNKNOWN:
                    resId = StringIds.petal_mail_dialog_check_app_upgrade_fail;
                    break;
                case VERSION_ERROR:
                    exitApp();
                    break;
                default:
                    Logger3.info("UpdateAppHandler", "handleMessage no need to deal type=" + msg.what, true);
                    break;
            }
            if (resId != 0) {
                UiUtil.showToast(mainActivity, mainActivity.getString(resId));
            }

        }
    }

    /**
     * Address whose agreement query is pending, or null when none is.
     */
    public String pendingAgreementAccount;

    public boolean needQueryAgreementUpdate = false;

    /**
     * When the agreement utility says a request is needed, the query starts and the address is
     * stored as pending. Otherwise the flag is cleared and null is stored, because address is
     * nulled before the final assignment.
     */
    public final void queryMailAgreement(String address) {
        if (MailAgreementUtil.getInstance().shouldRequestTms(address)) {
            Logger3.info(TAG, "queryMailAgreement loginSuccess needQueryAgreementUpdate", true);
            MailAgreementUtil.getInstance().queryMailStatusIfIdle(this, address, false, agreementCallback);
            needQueryAgreementUpdate = true;
        } else {
            needQueryAgreementUpdate = false;
            address = null;
        }
        pendingAgreementAccount = address;
    }

    /**
     * The first two callbacks clear only the flag; pendingAgreementAccount is left as is, which is
     * harmless because loadAccounts checks the flag first. onAccountChanged reloads the list,
     * which may start the query again if it is still pending.
     */
    public MailAgreementUtil.AgreementCallback agreementCallback = new MailAgreementUtil.AgreementCallback() {
        @Override
        public void onAgreementSaved() {
            Logger3.info(TAG, "noNeedReSign callback", true);
            needQueryAgreementUpdate = false;
        }

        @Override
        public void onSignFinished() {
            Logger3.info(TAG, "reSignEnd callback", true);
            needQueryAgreementUpdate = false;
        }

        @Override
        public void onAccountChanged() {
            Logger3.info(TAG, "onAccountChange callback", true);
            loadAccounts();
        }
    };

    /**
     * Builds a dialog with only a negative button and shows it through addManagedDialog, so the
     * base activity tracks it.
     */
    public final void showAccountLoggedInRemind(String curAccount) {
        String msg = getString(StringIds.petal_mail_account_already_add);
        CustomDialog builder = new CustomDialog(MailSettingActivity.this);
        builder.setBodyText(msg)
            .setNegativeText(getString(StringIds.mail_common_known))
            .create();
        // The positive button and its divider are looked up after create() has built the dialog's
        // views, leaving the negative button alone.
        builder.findViewById(IdRes.button1).setVisibility(View.GONE);
        builder.findViewById(IdRes.sns_custom_dialog_line).setVisibility(View.GONE);
        builder.setListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                Logger3.info(TAG, "showAccountLoggedInRemind onPositiveClick ", true);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                Logger3.info(TAG, "showAccountLoggedInRemind onNegativeClick ", true);
                dialog.dismiss();
            }
        });
        if (!builder.isShowing()) {
            addManagedDialog(builder);
            builder.show();
        }
    }

    /**
     * The event is logged and the list reloaded. With ThreadMode.MAIN, delivery is already on the
     * main thread, so runOnUiThread runs the reload immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStateChangeEvent(AccountStateEvent accountStateEvent) {
        if (accountStateEvent == null) {
            Logger3.error(TAG, "onAccountStateChangeEvent event is null", true);
            return;
        }
        Logger3.info(TAG, "onAccountStateChangeEvent accountState "
            + accountStateEvent.getAccountState(), true);
        runOnUiThread(() -> loadAccounts());
    }

    public String userId;

    public boolean isUpdateChecking = false;

    public MailStatusChecker experienceImproveManager;

    public volatile boolean isDoingInitFaq = false;

    public boolean isFetchingExperienceStatus = false;

    /**
     * The guard flag stays set until either callback runs, so extra taps in between are ignored.
     * The query is keyed by "0001" and the tapped account's address.
     */
    public void checkExperienceImproveView(final AccountCache curAccountSp) {
        Logger3.info(TAG, "checkExperienceImproveViewStatus: ", true);
        if (isFetchingExperienceStatus ) {
            Logger3.info(TAG, "checkExperienceImproveViewStatus is fetching.", true);
            return;
        }
        isFetchingExperienceStatus = true;
        experienceImproveManager.queryMailStatus("0001", curAccountSp.getAddress(),
            new MailStatusCallback() {
            @Override
            public void onSuccess(SyncState syncState) {
                // A null state leaves both flags false, so the settings screen opens with the
                // improve view hidden. Flag one maps to plan support and flag two to view
                // visibility.
                isFetchingExperienceStatus = false;
                boolean supportExperienceImprovePlan = false;
                boolean showExperienceImproveView = false;
                if (!ObjectUtils.isNull(syncState)) {
                    supportExperienceImprovePlan = syncState.isFlagOne();
                    showExperienceImproveView = syncState.isFlagTwo();
                    Logger3.info(TAG, "checkExperienceImproveViewStatus supportExperienceImprovePlan "
                        + supportExperienceImprovePlan + ",showExperienceImproveView "
                        + showExperienceImproveView, true);
                } else {
                    Logger3.error(TAG, "checkExperienceImproveViewStatus fail", true);
                }
                // The screen opens before the flags are written to the cached account. The cached
                // show flag is what onFailure falls back on for later taps.
                openAccountSetting(showExperienceImproveView, curAccountSp);
                if (!ObjectUtils.isNull(curAccountSp)) {
                    curAccountSp.setShowExpImproveStatus(showExperienceImproveView);
                    curAccountSp.setExpImproveStatus(supportExperienceImprovePlan);
                } else {
                    Logger3.error(TAG, "curAccountSp is null.", true);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                Logger3.error(TAG, "checkExperienceImproveViewStatus onStatusFail", true);
                isFetchingExperienceStatus = false;
                // Returns without opening anything when ClickThrottle reports a rapid repeat.
                // Otherwise the screen opens with the show flag from the last successful query.
                if (ClickThrottle.isRapidRepeat(800L)) {
                    Logger3.error(TAG, "gotoSettingView unable to enter setting", true);
                    return;
                }
                if (!ObjectUtils.isNull(curAccountSp)) {
                    openAccountSetting(curAccountSp.isShowExpImproveStatus(), curAccountSp);
                } else {
                    Logger3.error(TAG, "curAccountSp is null.", true);
                }
            }
        });
    }

    /**
     * Returns at once without network. Otherwise, on the folder cache executor,
     * "syncClientCfgFlag" is set to 0 before the busy check, so the flag is reset even when the
     * sync is skipped.
     */
    public final void fetchCfgImmediately() {
        Logger3.info(TAG, " getCFGImmediately ", true);
        if (!NetworkUtils.isNetworkConnected(this)) {
            Logger3.error(TAG, " getCFGImmediately,have not net ", true);
            return;
        }

        ManagerProvider.getSecondaryManager().getFolderCache(userId).getExecutor().execute(() -> {
            SysSettingStore.getInstance().putValue("syncClientCfgFlag", 0);
            if (!ClientCfgManager.isClientCfgBusy()) {
                Logger3.info(TAG, " getCFGImmediately,NetworkThread begin ", true);
                ClientCfgManager.syncClientConfig(userId);
            }
        });
    }

    /**
     * Static forwarders below give outside callers access to instance members. Each setter stores
     * the value given and returns it.
     */
    public static void openAccountSettingFromAccount (MailSettingActivity settingActivity, boolean showImproveStatus,  final AccountCache curAccountSp) {
        settingActivity.openAccountSetting(showImproveStatus, curAccountSp);
    }

    public static boolean setFetchingExperienceStatus(MailSettingActivity settingActivity, boolean b) {
        settingActivity.isFetchingExperienceStatus = b;
        return b;
    }

    public static void refreshAccounts(MailSettingActivity settingActivity) {
        settingActivity.loadAccounts();
    }

    public static boolean setUpdateChecking(MailSettingActivity settingActivity, boolean b) {
        settingActivity.isUpdateChecking = b;
        return b;
    }

    public static boolean setNeedQueryAgreement(MailSettingActivity settingActivity, boolean b) {
        settingActivity.needQueryAgreementUpdate = b;
        return b;
    }

    public static void onLoginResult(MailSettingActivity settingActivity, Object loginResult2) {
        settingActivity.onLoginSuccess(loginResult2);
    }

    public static void refreshUpdateIcon(MailSettingActivity settingActivity) {
        settingActivity.showCheckUpdateIcon();
    }

    /**
     * A new signature is added when signaturesInfo is null, or when both its id and account are
     * null. Its name is the info's name or "default": null info adds "default", and info named
     * "Work" with null id and account adds "Work". Otherwise the existing id is modified with the
     * info's name.
     */
    public static void modifySignaturesFromServer(SignaturesInfo signaturesInfo, String account, String spEmail) {
        if (ObjectUtils.isNull(signaturesInfo) || (ObjectUtils.isNull(signaturesInfo.getSignatureId()) && ObjectUtils.isNull(account))) {
            String newName = ObjectUtils.isNull(signaturesInfo) || ObjectUtils.isNull(signaturesInfo.getName())
                ? "default" : signaturesInfo.getName();
            SignaturesListUtil.addSignatureOnServer(newName, account, spEmail, null);
            Logger3.info(TAG, "addSignaturesFromServer", true);
        } else {
            Logger3.info(TAG, "modifySignaturesFromServer", true);
            SignaturesListUtil.modifySignatureOnServer(signaturesInfo.getSignatureId(), signaturesInfo.getName(), account, spEmail, null);
        }
    }
}
