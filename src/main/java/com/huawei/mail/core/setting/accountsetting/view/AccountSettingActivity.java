/*
 * Shows and edits one mail account's settings: a header with nickname, address and avatar, the
 * signature state, two server-synced switches, and rows for the block list, the experience screen,
 * the account center and stopping the mail service. initData reads the address from the launch
 * intent and then loads the account record and the per-address executor holder that the use-case
 * requests and the account-center lookup run on. Signatures are read from the local database
 * first, and on the first pass the server copy is also fetched; whichever side has the later
 * update time overwrites the other. Stopping the service runs, in order, a confirmation dialog, a
 * password check, a status request, an agreement revoke and a logout, and failing steps turn the
 * switch back off.
 */
package com.huawei.mail.core.setting.accountsetting.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.network.usecase.QueryUserConfigUseCase;
import com.huawei.mail.common.network.usecase.RevokeMailAgreementCase;
import com.huawei.mail.common.network.usecase.SetMailStatusUseCase;
import com.huawei.mail.common.network.usecase.SetUserConfigUseCase;
import com.huawei.mail.common.network.usecase.SignaturesInfo;
import com.huawei.mail.core.setting.BaseAccountSettingActivity;
import com.huawei.mail.core.setting.blocklist.view.MailBlockListActivity;
import com.huawei.mail.core.setting.experience.view.ExperienceActivity;
import com.huawei.mail.core.setting.signature.MailSetSignaturesActivity;
import com.huawei.mail.core.view.CustomTextView;
import com.huawei.panshi.foundation.usecase.UseCase;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.Arrays;

import unnamed.AccountCenterCallback;
import unnamed.AccountCenterLauncher;
import unnamed.AccountCenterParams;
import unnamed.AccountCenterResult;
import unnamed.AccountHeadListener;
import unnamed.AccountHeadPresenter;
import unnamed.AccountRefreshPresenter;
import unnamed.AccountInvalidManager;
import unnamed.AccountCacheCleaner;
import unnamed.AccountManager;
import unnamed.ManagerProvider;
import unnamed.AccountRefreshListener;
import unnamed.ActivityLauncher;
import unnamed.AccountExecutors;
import unnamed.AvatarUrlHasher;
import unnamed.IdRes;
import unnamed.AttachmentDownloader;
import unnamed.BitmapHelper;
import unnamed.ClickGuard;
import unnamed.ResourceUtils;
import unnamed.UiUtil;
import unnamed.DrawableResources;
import unnamed.EventBus;
import unnamed.StringIds;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.MailServerStatusStore;
import unnamed.NetworkUtils;
import unnamed.ReportManager;
import unnamed.AnalyticsEventBuilder;
import unnamed.ColorRes;
import unnamed.AddressNickUtils;
import unnamed.SignatureCache;
import unnamed.SignaturesListUtil;
import unnamed.StringUtils2;
import unnamed.SysSettingStore;
import unnamed.TextFilterHelper;
import unnamed.TimeUtils;
import unnamed.UiUtils;
import unnamed.UseCaseExecutor;
import unnamed.AppContextHolder;

/**
 * AccountSettingUI
 *
 */
public class AccountSettingActivity extends BaseAccountSettingActivity implements AccountHeadListener, AccountRefreshListener {
    private static final String TAG = "AccountSettingActivityTag";

    /**
     * Request code for the signature editor; onActivityResult matches it to refresh the signature
     * label and reread the database.
     */
    private static final int REQUEST_CODE_SIGNATURES = 1011;


    /**
     * Signature last loaded for this account. It is set from the database callback, replaced by
     * the server copy when that copy has a later update time, and handed to the signature editor
     * on click.
     */
    public SignaturesInfo signaturesInfo;

    public ImageView headImageView;

    public TextView headText;

    public TextView mailPrivacyText;

    public TextView softSettingText;

    public TextView generalSettingText;

    public TextView nicknameText;

    public CustomTextView addressText;

    /**
     * Turning this on only opens the confirmation dialog. Failing steps of the stop flow call
     * setChecked(false), and switching it off triggers nothing by itself.
     */
    public HwSwitch stopServiceSwitch;

    public TextView notSetSignatureText;

    public HwSwitch loadExternalImgSwitch;

    public HwSwitch useNicknameSwitch;

    public View deleteAccountView;

    /**
     * True only until the signature editor returns. While it is true, each database signature load
     * also queries the server copy; onActivityResult clears it, so reloads after editing read the
     * database only.
     */
    public boolean refreshSignatures;

    /**
     * Starts true and is not reassigned in this class; setSignatures queries the server only while
     * it is true.
     */
    public boolean isPetalMail = true;

    /**
     * Built lazily by showStopMailServiceDialog and kept for reuse; dismissStopServiceDialog drops
     * it, so the next request builds a fresh one.
     */
    public AlertDialog stopServiceDialog;

    /**
     * Presenter constructed with this activity; setAccountHeadInfo uses it to load, download or
     * delete the avatar, passing avatarCache each time.
     */
    public AccountHeadPresenter avatarLoader;

    public AttachmentDownloader avatarCache;

    public View experienceLayout;

    public View experienceLine;

    /**
     * Loads the head for the current address on every resume.
     */
    public AccountRefreshPresenter headPresenter;

    /**
     * Assigned only in setAccountHeadInfo, from the secondary manager for the current address. The
     * use-case calls and the account-center jump take their executors from it, so it stays null
     * until a known address has been loaded.
     */
    public AccountExecutors backgroundExecutor;

    /**
     * Guards against opening the account center twice. It is set before the jump and cleared by
     * the callback, by an empty token and in onResume.
     */
    public boolean jumpingToAccountCenter;

    /**
     * Last switch whose change passed the guard. ClickGuard compares it with the incoming switch
     * using an interval of 300, and the toggle is undone when the guard reports a rapid click.
     */
    public CompoundButton lastCheckedButton;

    /**
     * Account head photo callback
     **/
    @Override
    public void onUpdateAccountHead(Bitmap bitmap, ImageView view, TextView text, int modulus) {
        Logger3.info(TAG, "onUpdateAccountHead ", true);
        // A null bitmap leaves the header as it is.
        if (bitmap == null) {
            Logger3.warn(TAG, "onUpdateAccountHead is null", true);
            return;
        }

        // Accounts whose status is not 0 get the corner variant of the image. The same status test
        // dims the settings rows in setAccountHeadInfo, so the avatar and the greyed rows follow
        // the same state.
        Bitmap tmpHeadIcon =
                (curAccount.getStatus() != 0) ? BitmapHelper.toCornerBitmap(bitmap)
                        : bitmap;
        // The bitmap is shaped on the calling thread and only the view updates are posted to the
        // UI thread. There the initials text is hidden so the image shows.
        final Bitmap headIcon = BitmapHelper.toHeadBitmap(tmpHeadIcon, AccountSettingActivity.this);
        runOnUiThread(() -> {
            Logger3.info(TAG, "onUpdateAccountHead setImageBitmap", true);
            headText.setVisibility(View.GONE);
            headImageView.setImageBitmap(headIcon);
        });
    }

    /**
     * binding listeners
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        // These rows are dispatched by onClick in this class after the base listeners are bound.
        findViewById(IdRes.cl_general_signatures).setOnClickListener(this);
        findViewById(IdRes.cl_blocklist).setOnClickListener(this);
        findViewById(IdRes.cl_account).setOnClickListener(this);
        deleteAccountView.setOnClickListener(this);
        experienceLayout.setOnClickListener(this);

        // Only the on transition acts. The failing steps of the stop flow call setChecked(false),
        // which lands here with false and does nothing.
        stopServiceSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            Logger3.info(TAG, "onClick stop mail service isChecked " + isChecked, true);
            if (isChecked) {
                // stop mail service
                showStopMailServiceDialog();
            }
        });

        loadExternalImgSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Logger3.info(TAG, "onClick switchLoadExtImg isChecked " + isChecked, true);
            boolean isNetConnected = NetworkUtils.isNetworkConnected(AccountSettingActivity.this);
            // A rapid repeat or a missing connection undoes the toggle by restoring the value
            // stored on the account, so the switch shows the last value applied locally. Only the
            // no-network case also shows the error.
            if (ClickGuard.isRapidClick(
                    300L, buttonView, lastCheckedButton)
                    || !isNetConnected) {
                loadExternalImgSwitch.setChecked(curAccount.isLoadExtImg());
                if (!isNetConnected) {
                    Logger3.warn(TAG, "onClick switchLoadExtImg no network!", true);
                    UiUtil.showNetworkError(AccountSettingActivity.this);
                }
                return;
            }
            // Recorded only for accepted toggles, so the next rapid-click check compares against
            // the last switch that actually sent a request.
            lastCheckedButton = buttonView;
            // The key names the config field. The response handler in setUserConfig and
            // handleUserConfigFailure use the same key to choose which switch and account field to
            // update.
            setUserConfig("loadExtImg", isChecked);
        });

        useNicknameSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Logger3.info(TAG, "onClick send with nickname isChecked " + isChecked, true);
            boolean isNetConnected = NetworkUtils.isNetworkConnected(AccountSettingActivity.this);
            if (ClickGuard.isRapidClick(
                    300L, buttonView, lastCheckedButton)
                    || !isNetConnected) {
                // Same guard as the image switch, restoring the stored nickname preference
                // instead.
                useNicknameSwitch.setChecked(curAccount.isSendWithNickname());
                if (!isNetConnected) {
                    Logger3.warn(TAG, "onClick send with nickname no network!", true);
                    UiUtil.showNetworkError(AccountSettingActivity.this);
                }
                return;
            }
            lastCheckedButton = buttonView;
            setUserConfig("sendWithNickname", isChecked);
        });
    }

    /**
     * init views
     */
    @Override
    public void initViews() {
        super.initViews();
        findViewById(IdRes.mail_hwcolumn);
        headImageView = findViewById(IdRes.iv_head);
        headText = findViewById(IdRes.tv_head);
        mailPrivacyText = findViewById(IdRes.tv_mail_privacy);
        softSettingText = findViewById(IdRes.tv_setting_soft);
        generalSettingText = findViewById(IdRes.tv_setting_general);
        nicknameText = findViewById(IdRes.tv_nickname);
        addressText = findViewById(IdRes.tv_address);
        stopServiceSwitch = findViewById(IdRes.switch_stop_service);
        // Starts off whatever the account state; the service is stopped only through the dialog
        // flow.
        stopServiceSwitch.setChecked(false);
        experienceLayout = findViewById(IdRes.cl_experience);
        experienceLine = findViewById(IdRes.experience_line);
        notSetSignatureText = findViewById(IdRes.not_set_signature_tv);
        useNicknameSwitch = findViewById(IdRes.switch_use_nickname);
        loadExternalImgSwitch = findViewById(IdRes.switch_load_external_img);
        deleteAccountView = findViewById(IdRes.tv_delete_account);
        // In right-to-left layouts the nickname is aligned to the right edge.
        if (UiUtil.isRtl(this)) {
            nicknameText.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * init data
     */
    @Override
    public void initData() {
        super.initData();
        headPresenter = new AccountRefreshPresenter(this);
        avatarLoader = new AccountHeadPresenter(this);
        avatarCache = new AttachmentDownloader();
        // The address arrives as an intent extra. Without it, the account record, curAddress and
        // backgroundExecutor are not loaded here.
        String address = intent.getStringExtra("AccountAddress");
        if (StringUtils2.isEmpty(address)) {
            Logger3.info(TAG, "parseIntent key is empty.", true);
            return;
        }
        setAccountHeadInfo(address);
    }

    /**
     * set content view
     */
    @Override
    public void prepare() {
        super.prepare();
        // Inflates the layout whose views initViews looks up.
        setContentView(LayoutRes2.activity_account_setting);
    }

    public final void verifyPasswordForStop() {
        // Password, scopes and login source are empty strings; only the device UUID from the
        // settings store is filled in.
        String password = "";
        String uid = SysSettingStore.getInstance().getUuid();
        String scopes = "";
        String loginFrom = "";
        AccountCenterParams params = AccountCenterParams.create(password, uid, scopes, loginFrom);
        // Passes a token fetched without forcing a refresh and the fixed string "0"; the lambda
        // receives the verification result.
        AccountCenterLauncher.verifyPassword(this,
                accountStore.getAccessTokenWithRefresh(curAddress, false),
                "0",
                params,
                result -> {
                    // A successful check shows the progress dialog and starts the stop request,
                    // the same path onActivityResult takes for request 1001.
                    if (result.getResponse().isSuccess()) {
                        Logger3.info(TAG, " verify password success\uff0cbegin stop mail service", true);
                        showProgressDialogDelayed();
                        startStopMailService();
                        return;
                    }
                    Logger3.info(TAG, " verify password fail ", true);
                    // On failure the switch is turned off on the UI thread, so it can be switched
                    // on again for another attempt.
                    runOnUiThread(() -> {
                        if (useNicknameSwitch != null) {
                            stopServiceSwitch.setChecked(false);
                        }
                    });
                });
    }

    public final void clearCacheOrDatabase() {
        // The count still includes the account being removed. With 2 accounts, one remains: the
        // default account is switched, this one is logged out and the screen closes. With 1 or 0
        // accounts, nothing is left, and after logout the app restarts at the welcome screen.
        int accountSum = accountStore.getAllAccountInfo().size();
        Logger3.info(TAG, " clearCacheOrDatabase accountSum " + accountSum, true);
        if (accountSum > 1) {
            setDefaultAccount();
            AccountCacheCleaner.getInstance().logout(curAddress);
            finish();
            return;
        }

        AccountCacheCleaner.getInstance().logout(curAddress);
        BaseActivity.restartToWelcome(this);
    }

    public final void queryUserConfigs() {
        // The value passed as the first request field is the access token returned for the
        // address, fetched without forcing a refresh.
        String userAddress = accountStore.getAccessTokenWithRefresh(curAddress, false);
        QueryUserConfigUseCase.RequestValues requestValues =
                new QueryUserConfigUseCase.RequestValues(userAddress, curAddress);

        // Runs on the send executor of the per-address holder, so backgroundExecutor must already
        // have been set by setAccountHeadInfo.
        UseCaseExecutor executor = new UseCaseExecutor(backgroundExecutor.getSendExecutor());
        executor.execute(new QueryUserConfigUseCase(), requestValues,
                new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (bundle == null) {
                            Logger3.warn(TAG, "QueryUserConfigRequest bundle is null!", true);
                            return;
                        }

                        Logger3.info(TAG,
                                " QueryUserConfigRequest onSuccess "
                                        + bundle.getBoolean("loadExtImg"), true);
                        // Only retCode 0 applies the result. The image-loading, experience-improve
                        // and nickname flags are copied onto the account and both switches move to
                        // match; any other code is only logged.
                        if (bundle.getInt("retCode") == 0) {
                            curAccount.setLoadExtImg(bundle.getBoolean(
                                    "loadExtImg"));
                            curAccount.setExpImproveStatus(bundle.getBoolean(
                                    "expImprove"));
                            loadExternalImgSwitch.setChecked(bundle.getBoolean(
                                    "loadExtImg"));
                            curAccount.setSendWithNickname(bundle.getBoolean(
                                    "sendWithNickname"));
                            useNicknameSwitch.setChecked(bundle.getBoolean(
                                    "sendWithNickname"));
                            return;
                        }
                        Logger3.info(TAG, "QueryUserConfigRequest retCode error", true);
                    }

                    @Override
                    public void onError(Bundle errorData) {
                        Logger3.info(TAG, " QueryUserConfigRequest onError: code: "
                                + errorData.getInt("retCode"), true);
                        loadExternalImgSwitch.setChecked(loadExternalImgSwitch.isChecked());
                    }
                });
    }

    public final void enterAccountCenter() {
        Logger3.info(TAG, " enter account center ", true);
        // The network is checked against the application context. With no connection a toast is
        // shown and the jump flag is left untouched.
        boolean isNetConnected =
                NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext());
        if (!isNetConnected) {
            Logger3.warn(TAG, "isNetConnected = false", true);
            UiUtil.showToastByResId(AccountSettingActivity.this,
                    StringIds.petal_mail_dialog_network_error);
            return;
        }

        // A second tap while a jump is pending returns here.
        if (jumpingToAccountCenter) {
            return;
        }

        Logger3.info(TAG, " jump accountCenter ", true);
        jumpingToAccountCenter = true;

        jumpToAccountCenter();
    }

    public final void handleRevokeMailAgreement() {
        Logger3.info(TAG, " handleRevokeMailAgreement ", true);
        // Turns the switch off first, then logs the account out, which finishes this screen or
        // restarts the app. Last, it clears the login-state flag set when the stop began.
        stopServiceSwitch.setChecked(false);
        clearCacheOrDatabase();
        AccountInvalidManager.getInstance().setLoginState(curAddress, false);
    }

    public final void jumpToAccountCenter() {
        // The token lookup runs on the message executor; only the launch itself is posted back to
        // the UI thread.
        backgroundExecutor.getMessageExecutor().execute(() -> {
            String accountAddress = accountStore.getAccessTokenWithRefresh(curAddress, false);
            // Without a token the flag is reset, so a later tap can try again.
            if (StringUtils2.isEmpty(accountAddress)) {
                jumpingToAccountCenter = false;
                return;
            }

            // Launches with the device UUID, empty strings for the other parameters and the fixed
            // string "7"; the result comes back through accountCenterCallback.
            runOnUiThread(() -> AccountCenterLauncher.launchAccountCenter(AccountSettingActivity.this,
                    accountAddress,
                    AccountCenterParams.create("",
                            SysSettingStore.getInstance().getUuid(),
                            "",
                            ""),
                    "7",
                    accountCenterCallback));
        });
    }

    /**
     * Clears the jump flag and sets RESULT_CANCELED for the caller. On success, the account count
     * and the current-account check are read before logout, so both still include this account.
     * Example: with 3 accounts and this one current, it logs out, selects the earliest remaining
     * account and finishes. With 1 account it logs out and restarts at the welcome screen.
     */
    public AccountCenterCallback<AccountCenterResult> accountCenterCallback = result -> {
        jumpingToAccountCenter = false;
        setResult(RESULT_CANCELED);

        if (result.getResponse().isSuccess()) {
            int accountSize = accountStore.getAccountCount();
            boolean isFirstAccount = accountStore.isCurrentAccount(curAddress);

            AccountCacheCleaner.getInstance().logout(curAddress);

            Logger3.info(TAG, "invoke accountSize " + accountSize, true);
            // A count of 0 or 1 means no account remains after logout.
            if (accountSize <= 1) {
                BaseActivity.restartToWelcome(this);
                return;
            }

            if (isFirstAccount) {
                Logger3.info(TAG, "setFirstAddAccountToCur", true);
                accountStore.selectEarliestAccount();
            }
            finish();
        }
    };

    public final void revokeMailAgreement() {
        Logger3.info(TAG, "revokeMailAgreement", true);
        // The request carries null as its first value and the address as its second.
        RevokeMailAgreementCase.RequestValues requestValues =
                new RevokeMailAgreementCase.RequestValues(null, curAddress);

        UseCaseExecutor executor = new UseCaseExecutor(backgroundExecutor.getSendExecutor());
        // Success and error end the same way: both dialogs close and the account is removed
        // through handleRevokeMailAgreement. The error path first reports a maintenance event for
        // the address.
        executor.execute(new RevokeMailAgreementCase(), requestValues,
                new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle data) {
                        Logger3.info(TAG, "set mail agreement onSuccess callback", true);
                        dismissStopServiceDialog();
                        dismissProgressDialog();
                        handleRevokeMailAgreement();
                    }

                    @Override
                    public void onError(Bundle errorData) {
                        Logger3.info(TAG, "set mail agreement onError callback", true);
                        ReportManager operationLogger = ReportManager.getInstance();
                        AnalyticsEventBuilder maintenanceBuilder =
                                new AnalyticsEventBuilder("PETAL_MAIL_REVOKE_AGREEMENT");
                        maintenanceBuilder.setErrorDesc("revoke mail agreement error.");
                        operationLogger.reportMaintenance(curAddress, maintenanceBuilder);
                        dismissStopServiceDialog();
                        dismissProgressDialog();
                        handleRevokeMailAgreement();
                    }
                });
    }

    public final void dismissStopServiceDialog() {
        Logger3.info(TAG, "stopMailAlertDialogDismiss", true);
        // Dismisses only a showing dialog, but always drops the reference, so a later request
        // rebuilds it.
        if (stopServiceDialog != null && stopServiceDialog.isShowing()) {
            stopServiceDialog.dismiss();
        }
        stopServiceDialog = null;
    }

    /**
     * stopMailService
     */
    public final void startStopMailService() {
        Logger3.info(TAG, " start stopMailService ", true);
        // Marks the address's login state true for the duration of the stop. The two failure
        // branches of StopServiceCallback and handleRevokeMailAgreement set it back to false, and
        // onDestroy clears it as well.
        AccountInvalidManager.getInstance().setLoginState(curAddress, true);

        // Sends status "1" for the address; StopServiceCallback handles the response.
        SetMailStatusUseCase.RequestValues requestValues =
                new SetMailStatusUseCase.RequestValues("1", curAddress);

        UseCaseExecutor executor = new UseCaseExecutor(backgroundExecutor.getSendExecutor());
        executor.execute(new SetMailStatusUseCase(), requestValues, new StopServiceCallback());
    }

    /**
     * Handles the stop-status response. retCode 0 broadcasts the stopped state, saves it for the
     * address and continues with revokeMailAgreement. Any other code, or a failed call, hides the
     * progress dialog, turns the switch off, shows the setup-failed toast and clears the
     * login-state flag.
     */
    public class StopServiceCallback implements UseCase.UseCaseCallback {
        @Override
        public void onSuccess(Bundle data) {
            if (data == null) {
                Logger3.warn(TAG, "The bundle is null!", true);
                return;
            }
            Logger3.info(TAG, " SetEmailServiceCallBack onSuccess. stop mail service Success.", true);
            // retCode is read with a default of -1, so a bundle without the key takes the failure
            // branch.
            if (data.getInt("retCode", -1) == 0) {
                EventBus.getInstance().setMailServiceStopped(true);
                MailServerStatusStore.saveAccountMailStatus(curAddress, true);
                revokeMailAgreement();
                return;
            }

            dismissProgressDialog();
            stopServiceSwitch.setChecked(false);
            UiUtil.showToastByResId(AccountSettingActivity.this,
                    StringIds.mail_setup_failed);
            AccountInvalidManager.getInstance().setLoginState(curAddress, false);
        }

        @Override
        public void onError(Bundle errorData) {
            Logger3.info(TAG, " SetEmailServiceCallBack onError.", true);
            if (errorData != null) {
                Logger3.info(TAG, "SetEmailServiceCallBack onError. errorCode = "
                        + errorData.getInt("retCode"), true);
            }
            // The error path also drops the confirmation dialog, which the retCode failure branch
            // above does not touch.
            dismissStopServiceDialog();
            dismissProgressDialog();
            stopServiceSwitch.setChecked(false);
            UiUtil.showToastByResId(AccountSettingActivity.this,
                    StringIds.mail_setup_failed);
            AccountInvalidManager.getInstance().setLoginState(curAddress, false);
        }
    }

    /**
     * show mail service stop dialog
     */
    public final void showStopMailServiceDialog() {
        Logger3.info(TAG, "stopMailServiceDialog", true);
        // Built once and cached in stopServiceDialog. A later call only reshows a hidden instance
        // and does nothing while it is already showing.
        if (stopServiceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringIds.mail_setting_stop_mail_service);
            String buttonText = getString(StringIds.petal_mail_dialog_button_stop);
            SpannableString textSpan = new SpannableString(buttonText);
            // Colours the whole positive-button label with the colour resource.
            textSpan.setSpan(new ForegroundColorSpan(getColor(ColorRes.color_f65747)),
                    0, textSpan.length(), 0);
            builder.setPositiveButton(textSpan, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes before the network check, so a network failure leaves only
                    // the error message and the switch turned back off.
                    dialog.dismiss();
                    // judge network
                    if (!NetworkUtils.isNetworkConnected(AccountSettingActivity.this)) {
                        Logger3.warn(TAG, "onClick no network!", true);
                        UiUtil.showNetworkError(AccountSettingActivity.this);
                        stopServiceSwitch.setChecked(false);
                        return;
                    }
                    // verify password
                    verifyPasswordForStop();
                }
            });

            builder.setNegativeButton(
                    StringIds.petal_mail_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling turns the switch off, which the switch listener ignores.
                            stopServiceSwitch.setChecked(false);
                        }
                    });
            // Days shown in the message: 60 when the account's registration country is "CN",
            // otherwise 30. The value fills the format argument of the message string.
            int regDays = 30;
            if (curAccount.getRegCountry().equals("CN")) {
                regDays = 60;
            }

            builder.setMessage(getString(StringIds.petal_mail_dialog_stopmail_content, regDays));
            // Not cancelable, so the dialog closes only through its two buttons; each either
            // proceeds or turns the switch off.
            builder.setCancelable(false);
            stopServiceDialog = builder.create();
            stopServiceDialog.show();
            // Button backgrounds are set after show(), because AlertDialog.getButton returns null
            // until the dialog has been shown.
            stopServiceDialog
                    .getButton(AlertDialog.BUTTON_POSITIVE)
                    .setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
            stopServiceDialog
                    .getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
            addManagedDialog(stopServiceDialog);
        } else if (!stopServiceDialog.isShowing()) {
            // Reshowing repeats the background setup on the same buttons.
            stopServiceDialog.show();
            stopServiceDialog
                    .getButton(AlertDialog.BUTTON_POSITIVE)
                    .setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
            stopServiceDialog
                    .getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == IdRes.cl_general_signatures) {
            Logger3.info(TAG, "onClick signatures", true);
            // Reuses this activity's own intent as the launch intent, so any extras it carries are
            // passed on, including ones added by earlier clicks. The signature editor receives the
            // current signature and the address.
            Intent intent = getIntent();
            intent.putExtra("SignaturesInfo", signaturesInfo);
            intent.putExtra("AccountAddress", curAddress);
            intent.setClassName(getPackageName(), MailSetSignaturesActivity.class.getName());
            // Started for a result under REQUEST_CODE_SIGNATURES, so onActivityResult can refresh
            // the label.
            ActivityLauncher.startActivityForResult(this, intent, REQUEST_CODE_SIGNATURES);
        } else if (viewId == IdRes.cl_blocklist) {
            Logger3.info(TAG, "onClick block list", true);
            Intent intent = getIntent();
            intent.putExtra("AccountAddress", curAddress);
            intent.setClassName(getPackageName(), MailBlockListActivity.class.getName());
            startActivity(intent);
        } else if (viewId == IdRes.cl_experience) {
            Logger3.info(TAG, "onClick experience", true);
            Intent intent = getIntent();
            intent.putExtra("AccountAddress", curAddress);
            intent.setClassName(getPackageName(), ExperienceActivity.class.getName());
            startActivity(intent);
        } else if (viewId == IdRes.cl_account) {
            // jump to hw account center
            if (accountStore.isPetalMailAccount(curAddress)) {
                Logger3.info(TAG, "goto hw account center.", true);
                // Reached only when the store's account check above returns true; otherwise the
                // tap does nothing.
                enterAccountCenter();
            }
        } else {
            Logger3.info(TAG, "onClick no", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindListeners();
        updateExperienceVisibility(getIntent());
        // Set before the database read, so that its callback also queries the server on the first
        // load.
        refreshSignatures = true;
        SignaturesListUtil.getSignaturesFromDB(curAddress, dbSignaturesCallback);
        // Loads server-side switch values; it needs backgroundExecutor, which setAccountHeadInfo
        // assigns.
        queryUserConfigs();
        setState(1);

        // Applies the text-filter helper to the three text views with the two codes listed.
        TextFilterHelper.setupTextFilters(this, Arrays.asList("br", "pt"),
                Arrays.asList(softSettingText, generalSettingText, mailPrivacyText));
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode,
            Configuration config) {
         super.onMultiWindowModeChanged(isInMultiWindowMode, config);
    }

    @Override
    public void onDestroy() {
        // Clears the login-state flag for the address whenever the screen is destroyed, including
        // in the middle of a stop.
        AccountInvalidManager.getInstance().setLoginState(curAddress, false);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting here means a jump that did not report back does not block the next tap.
        jumpingToAccountCenter = false;
        headPresenter.loadHead(curAddress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.info(TAG, "onActivityResult", true);
        // Request 1001 is handled like the in-process password callback: RESULT_OK starts the stop
        // request with the progress dialog, and any other result turns the switch off.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Logger3.info(TAG, " verify password success\uff0cbegin stop mail service", true);
                showProgressDialogDelayed();
                // start stop mail service
                startStopMailService();
                return;
            }

            Logger3.info(TAG, " verify password fail ", true);
            stopServiceSwitch.setChecked(false);
            return;
        }

        if (requestCode == REQUEST_CODE_SIGNATURES) {
            // Any return from the signature editor ends the server refresh, so the reload below
            // reads the database only.
            refreshSignatures = false;
            if (resultCode != RESULT_OK) {
                return;
            }
            Logger3.info(TAG, "onActivityResult data " + data, true);
            // The label shows the not-set text when the returned data is empty and the set text
            // otherwise. The database is then reread to refresh signaturesInfo.
            updateNotSetSignatureText(StringUtils2.isEmpty(data));
            SignaturesListUtil.getSignaturesFromDB(curAddress, dbSignaturesCallback);
        }
    }

    /**
     * Database result handler; success and failure both pass whatever info was returned to
     * setSignatures.
     */
    public SignaturesListUtil.SignaturesCallback dbSignaturesCallback = new SignaturesListUtil.SignaturesCallback() {
        @Override
        public void onSuccess(SignaturesInfo signaturesInfo) {
            Logger3.info(TAG, "mDBCallBack onSuccess", true);
            setSignatures(signaturesInfo);
        }

        @Override
        public void onError(SignaturesInfo signaturesInfo) {
            Logger3.info(TAG, "mDBCallBack onFail", true);
            setSignatures(signaturesInfo);
        }
    };

    /**
     * Reconciles the server copy with the database copy held in signaturesInfo by comparing parsed
     * update times. Missing or unparsable times count as 0.
     */
    public SignaturesListUtil.SignaturesCallback serverSignaturesCallback = new SignaturesListUtil.SignaturesCallback() {
        @Override
        public void onSuccess(SignaturesInfo serverSignaturesInfo) {
            Logger3.info(TAG, "mGetServerCallBack onSuccess", true);

            if (!isPetalMail) {
                Logger3.info(TAG, "mGetServerCallBack not petalmail!", true);
            }

            String dbSignatures = "";
            String serverSignatures = "";
            long dbUpdateTime = 0;
            long serverUpdateTime = 0;

            if (!StringUtils2.isEmpty(signaturesInfo)) {
                dbUpdateTime =
                        TimeUtils.parseLongOrDefault(signaturesInfo.getUpdateTime(), 0L);
                dbSignatures = signaturesInfo.getInfo();
            }

            if (!StringUtils2.isEmpty(serverSignaturesInfo)) {
                serverUpdateTime =
                        TimeUtils.parseLongOrDefault(serverSignaturesInfo.getUpdateTime(), 0L);
                serverSignatures = serverSignaturesInfo.getInfo();
            }

            Logger3.info(TAG, "mGetServerCallBack dbSignatures " + dbSignatures
                    + ",serverSignatures " + serverSignatures, false);

            Logger3.info(TAG, "mGetServerCallBack dbUpdateTime " + dbUpdateTime
                    + ",serverUpdateTime " + serverUpdateTime, true);

            // If the server copy is newer, it is written to the database and becomes
            // signaturesInfo. Example: database time 100 and server time 200 take this branch, the
            // reverse takes the upload branch below, and equal times take neither.
            if (serverUpdateTime > dbUpdateTime) {
                SignaturesListUtil.updateSignatureInDb(serverSignaturesInfo, curAddress);
                signaturesInfo = serverSignaturesInfo;
            }

            // If the copy kept in signaturesInfo has no signature id and a server copy exists, it
            // takes the server's id.
            if (!StringUtils2.isEmpty(signaturesInfo)
                    && StringUtils2.isEmpty(signaturesInfo.getSignatureId())
                    && !StringUtils2.isEmpty(serverSignaturesInfo)) {
                signaturesInfo.setSignatureId(serverSignaturesInfo.getSignatureId());
            }

            // The label follows the server copy even when the database copy was newer.
            updateNotSetSignatureView(serverSignaturesInfo);

            // If the database copy is newer, the cache and the per-address map take the local
            // text. The database text, captured before any replacement above, is then pushed to
            // the server using the server copy's id and name.
            if (dbUpdateTime > serverUpdateTime) {
                SignatureCache.getInstance().setSignaturesInfo(signaturesInfo);
                SignatureCache.getInstance().getSignatureMap().put(curAddress,
                        (signaturesInfo.getInfo() != null) ? signaturesInfo.getInfo() : "");
                updateSignaturesToServer(serverSignaturesInfo, dbSignatures, curAddress);
            }
        }

        @Override
        public void onError(SignaturesInfo serverSignaturesInfo) {
            Logger3.info(TAG, "mGetServerCallBack onFail", true);
            updateNotSetSignatureView(serverSignaturesInfo);
        }
    };

    /**
     * updateSignaturesToServer
     */
    public static void updateSignaturesToServer(
            final SignaturesInfo serverSignaturesInfo,
            final String dbSignatures,
            final String account) {

        Logger3.info(TAG, "updateSignaturesToServer dbSignatures "
                + dbSignatures, false);
        // Adds a new server signature when there is no server copy, or when the server copy has no
        // id and the local text is empty; otherwise it modifies the server entry by its id.
        // Example: a null server copy with local text "Hi" adds a signature named "default"
        // containing "Hi".
        if (StringUtils2.isEmpty(serverSignaturesInfo)
                || (StringUtils2.isEmpty(serverSignaturesInfo.getSignatureId())
                && StringUtils2.isEmpty(dbSignatures))) {

            // The name falls back to "default" when there is no server copy or the copy has no
            // name.
            final String name =
                    StringUtils2.isEmpty(serverSignaturesInfo)
                            || StringUtils2.isEmpty(serverSignaturesInfo.getName())
                            ? "default"
                            : serverSignaturesInfo.getName();

            SignaturesListUtil.addSignatureOnServer(name, dbSignatures, account, null);
            Logger3.info(TAG, "addSignaturesFromServer", true);
            return;
        }

        Logger3.info(TAG, "modifySignaturesFromServer", true);
        SignaturesListUtil.modifySignatureOnServer(
                serverSignaturesInfo.getSignatureId(),
                serverSignaturesInfo.getName(),
                dbSignatures, account, null);
    }


    /**
     * Stores the given info and queries the server only while refreshSignatures is true. It always
     * passes the info on to updateNotSetSignatureView, which ignores empty info.
     */
    public void setSignatures(SignaturesInfo signaturesInfo) {
        this.signaturesInfo = signaturesInfo;

        if (!StringUtils2.isEmpty(signaturesInfo)) {
            Logger3.info(TAG, "setSignatures oldSignatures is empty? "
                    + StringUtils2.isEmpty(signaturesInfo.getInfo())
                    + ",oldUpdateTime " + signaturesInfo.getUpdateTime(), true);
        }

        if (!isPetalMail) {
            Logger3.info(TAG, "setSignatures not petalmail", true);
        } else {
            if (refreshSignatures) {
                Logger3.info(TAG, "setSignatures get sign from server.", true);
                SignaturesListUtil.querySignaturesFromServer(curAddress, serverSignaturesCallback);
            }
            Logger3.info(TAG, "setSignatures set signature state.", true);
        }

        updateNotSetSignatureView(signaturesInfo);
    }


    @Override
    public void setLoadImgEnabled(boolean isCanClick) {
        super.setLoadImgEnabled(isCanClick);
        Logger3.info(TAG, "setIsCanClick status " + isCanClick, true);
        // Rows show at alpha 0.9 when usable and 0.4 when not; setAccountHeadInfo passes true only
        // for account status 0.
        findViewById(IdRes.textView_sign_header).setAlpha(isCanClick ? 0.9f : 0.4f);
        notSetSignatureText.setAlpha(isCanClick ? 0.9f : 0.4f);
        useNicknameSwitch.setAlpha(isCanClick ? 0.9f : 0.4f);
        loadExternalImgSwitch.setAlpha(isCanClick ? 0.9f : 0.4f);
        stopServiceSwitch.setAlpha(isCanClick ? 0.9f : 0.4f);
        findViewById(IdRes.textview_block_header)
                .setAlpha(isCanClick ? 0.9f : 0.4f);
        findViewById(IdRes.textview_nick_header).setAlpha(isCanClick ? 0.9f : 0.4f);
        findViewById(IdRes.load_ext_text).setAlpha(isCanClick ? 0.9f : 0.4f);
        findViewById(IdRes.textview_licence_header)
                .setAlpha(isCanClick ? 0.9f : 0.4f);
        findViewById(IdRes.textView_disable_header).setAlpha(isCanClick ? 0.9f : 0.4f);
        findViewById(IdRes.iv_edit).setAlpha(isCanClick ? 0.9f : 0.4f);
        // Only the three switches and the experience row lose clickability; the other rows are
        // only dimmed.
        loadExternalImgSwitch.setClickable(isCanClick);
        stopServiceSwitch.setClickable(isCanClick);
        useNicknameSwitch.setClickable(isCanClick);
        experienceLayout.setClickable(isCanClick);
    }

    /**
     * Returns early for empty info or empty text, leaving the label in its previous state.
     * Otherwise the cache and the per-address map are updated on the UI thread and the label is
     * refreshed.
     */
    public final void updateNotSetSignatureView(SignaturesInfo signaturesInfo) {
        if (StringUtils2.isEmpty(signaturesInfo)
                || StringUtils2.isEmpty(signaturesInfo.getInfo())) {
            Logger3.info(TAG, "updateNotSetSignatureView signaturesInfo is "
                    + "empty or info is empty!", true);
            return;
        }

        runOnUiThread(() -> {
            Logger3.info(TAG, "updateNotSetSignatureView info " + signaturesInfo.getInfo(), false);
            SignatureCache.getInstance().setSignaturesInfo(signaturesInfo);
            SignatureCache.getInstance().getSignatureMap().put(curAddress,
                    (signaturesInfo.getInfo() != null) ? signaturesInfo.getInfo() : "");
            // The info is non-empty here, so this passes false and the set-signature text is
            // shown.
            updateNotSetSignatureText(StringUtils2.isEmpty(signaturesInfo.getInfo()));
        });
    }

    /**
     * True selects the not-set text and false selects the set text.
     */
    public final void updateNotSetSignatureText(boolean isSetedSignature) {
        if (isSetedSignature) {
            notSetSignatureText.setText(StringIds.mail_not_set_signatures);
        } else {
            notSetSignatureText.setText(StringIds.mail_seted_signatures);
        }
    }

    @Override
    public void refreshAccount() {
        Logger3.info(TAG, "refreshMoreAccount ", true);
        // Reloads the header from the store for the current address.
        setAccountHeadInfo(curAddress);
    }

    public final void setAccountHeadInfo(String key) {
        // Replaces curAccount from the store; an unknown address leaves curAddress and
        // backgroundExecutor as they were.
        curAccount = accountStore.getAccountInfoByAddress(key);
        if (StringUtils2.isEmpty(curAccount)) {
            Logger3.info(TAG, "setAccountHeadInfo mAccountInfo is empty.", true);
            return;
        }
        nicknameText.setText(AddressNickUtils.getDisplayName(curAccount));
        // curAddress is rebound to the record's address before the executor lookup, which uses it.
        curAddress = curAccount.getAddress();
        backgroundExecutor = ManagerProvider.getSecondaryManager().getFolderCache(curAddress);
        addressText.setMText(curAddress);
        addressText.setTextColor(getColor(ColorRes.petal_mail_expanded_title_color));
        Logger3.info(TAG, "setAccountHeadInfo ", true);

        // Status 0 enables the rows and any other status dims them; the status is also handed to
        // showAccountInvalidRemind.
        setLoadImgEnabled(curAccount.getStatus() == 0);
        useNicknameSwitch.setChecked(curAccount.isSendWithNickname());
        loadExternalImgSwitch.setChecked(curAccount.isLoadExtImg());
        showAccountInvalidRemind(curAccount.getStatus());
        // The initials text and its status-dependent background act as the fallback head, shown
        // while no image is set.
        headText.setText(AddressNickUtils.getInitial(curAccount.getNickName(),curAddress));
        headText.setBackground(
                UiUtils.getDrawableById(this, UiUtils.getHeadResource(
                        curAddress, curAccount.getIndex(), curAccount.getStatus())));
        String avatar = curAccount.getAvatar();

        // With no avatar, the cached icon is deleted, the image cleared and the initials shown.
        if (StringUtils2.isEmpty(avatar)) {
            Logger3.info(TAG, "setAccountHeadInfo avatar is empty.", true);
            avatarLoader.deleteAvatarIcon(avatarCache, curAccount);
            headImageView.setImageBitmap(null);
            headText.setVisibility(View.VISIBLE);
            return;
        }

        // Only accounts whose supplier equals this string load an image here. The hashed avatar is
        // compared with the stored 256 value to choose between loading the existing head and
        // downloading a new one.
        if ("petalmail".equals(curAccount.getSupplier())) {
            Logger3.info(TAG, "setAccountHeadInfo supplier is petalmail", true);
            final String avatarUrl = AvatarUrlHasher.hash(avatar);
            if (avatarUrl.equals(curAccount.getAvatar256())) {
                Logger3.info(TAG, "setAccountHeadInfo set avatar icon", true);
                avatarLoader.getAccountHead(avatarCache, null, null, curAccount);
            } else {
                avatarLoader.downloadAvatarIcon(avatarCache, null, null, curAccount);
            }
        }
    }

    public final void setUserConfig(String type, boolean statue) {
        // The token fetched without a forced refresh goes in as the first request field, and the
        // type key and requested state follow.
        String userAddress = accountStore.getAccessTokenWithRefresh(curAddress, false);
        SetUserConfigUseCase.RequestValues requestValues =
                new SetUserConfigUseCase.RequestValues(userAddress, type, statue, curAddress);

        UseCaseExecutor executor = new UseCaseExecutor(backgroundExecutor.getSendExecutor());
        executor.execute(new SetUserConfigUseCase(), requestValues,
                new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // A null bundle, a nonzero retCode and a failed call all go to
                        // handleUserConfigFailure, which restores the switch from the account.
                        if (bundle == null) {
                            Logger3.info(TAG, "setUserConfigs bundle is null!", true);
                            handleUserConfigFailure(type);
                            return;
                        }

                        Logger3.info(TAG, " SetUserConfigUseCase onSuccess "
                                + bundle.getBoolean("sendWithNickname"), true);

                        if (bundle.getInt("retCode") != 0) {
                            Logger3.warn(TAG, "SetUserConfigUseCase retCode error", true);
                            handleUserConfigFailure(type);
                            return;
                        }

                        // The switch is set from the value the server returned, not from the one
                        // requested.
                        if ("loadExtImg".equals(type)) {
                            curAccount.setLoadExtImg(
                                     bundle.getBoolean("loadExtImg"));
                            Logger3.info(TAG, " SetUserConfigUseCase onSuccess setLoadExtImg", true);
                            loadExternalImgSwitch.setChecked(
                                    bundle.getBoolean("loadExtImg"));
                            return;
                        }

                        if ("sendWithNickname".equals(type)) {
                            curAccount.setSendWithNickname(
                                    bundle.getBoolean("sendWithNickname"));
                            Logger3.info(TAG, " SetUserConfigUseCase onSuccess sendWithNickname", true);
                            useNicknameSwitch.setChecked(
                                    bundle.getBoolean("sendWithNickname"));
                        }
                    }

                    @Override public void onError(Bundle errorData) {
                        Logger3.info(TAG, " SetUserConfigUseCase onError: code: " + errorData
                                .getInt("retCode"), true);
                        handleUserConfigFailure(type);
                    }
                });
    }

    public final void handleUserConfigFailure(String type) {
        // With no account loaded, nothing is restored and no toast is shown.
        if (StringUtils2.isEmpty(curAccount)) {
            Logger3.info(TAG, "setUserConfigsFail mAccountInfo is empty.", true);
            return;
        }

        // An unrecognised type restores nothing but still shows the toast.
        if ("loadExtImg".equals(type)) {
            loadExternalImgSwitch.setChecked(curAccount.isLoadExtImg());
        } else if ("sendWithNickname".equals(type)) {
            useNicknameSwitch.setChecked(curAccount.isSendWithNickname());
        }
        // show toast
        UiUtil.showToastByResId(this, StringIds.mail_setup_failed);
    }

    public final void updateExperienceVisibility(Intent intent) {
        boolean isShowExperienceImprove = false;
        // A null intent, or one without the extra, hides the row; SafeIntent wraps the read of the
        // extra.
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            isShowExperienceImprove = safeIntent.getBooleanExtra("SHOW_EXPERIENCE_IMPROVE_STATE", false);
        }

        Logger3.info(TAG, "isShowExperienceImprove: " + isShowExperienceImprove, true);
        // Skipped when initViews has not found the views.
        if (experienceLayout != null && experienceLine != null) {
            if (isShowExperienceImprove) {
                experienceLayout.setVisibility(View.VISIBLE);
                experienceLine.setVisibility(View.VISIBLE);
            } else {
                experienceLayout.setVisibility(View.GONE);
                experienceLine.setVisibility(View.GONE);
            }
        }
    }
}
