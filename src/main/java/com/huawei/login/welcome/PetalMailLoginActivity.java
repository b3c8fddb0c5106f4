/*
 * Drives sign-in on a transparent screen. onCreate reads the launch extras, builds the presenter
 * and starts sign-in, which either launches the account sign-in intent or asks the presenter to
 * retry. onActivityResult routes the results by request code to handlers for the picker, the unite
 * ID login, the agreement screen and the mail address screen; these pass auth codes to the
 * presenter or map failures to error codes. The presenter calls back through the
 * LoginResultHandler methods. Outcomes reach loginCallbackOnSuccess, which finishes after a delay,
 * or loginCallbackOnError, which shows an error dialog or finishes.
 */
package com.huawei.login.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.picker.AccountPickerManager;
import com.huawei.hms.support.picker.result.AuthAccountPicker;
import com.huawei.login.agreement.AgreementActivity;
import com.huawei.login.birthday.BirthdayDialogFragment;
import com.huawei.login.mailaddress.SetEmailAddressActivity;
import com.huawei.mail.base.BaseActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;

import unnamed.AccountApiImpl;
import unnamed.AccountManager;
import unnamed.AccountSyncTask;
import unnamed.ActivityLauncher;
import unnamed.ActivityUtils;
import unnamed.AddressMasker;
import unnamed.AccountUtils;
import unnamed.AnalyticsEventBuilder;
import unnamed.AnimRes;
import unnamed.AppContextHolder;
import unnamed.AuthCodeResult;
import unnamed.AuthError;
import unnamed.BirthdayResultCallback;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LockScreenUtils;
import unnamed.LoginCallback;
import unnamed.LoginDialogs;
import unnamed.LoginResult;
import unnamed.LoginResultHandler;
import unnamed.Logger;
import unnamed.MailLoginPresenter;
import unnamed.NetworkUtils;
import unnamed.PickerManager;
import unnamed.ReportManager;
import unnamed.SignInTask;
import unnamed.ResourceUtils;
import unnamed.SysSettingStore;
import unnamed.StringIds;
import unnamed.ThemeUtils;
import unnamed.Timings;
import unnamed.UiUtil;

public class PetalMailLoginActivity extends BaseActivity implements LoginResultHandler {
    /**
     * Static, so it outlives any single activity instance. setLoginCallback sets it, and
     * LoginSuccessTask and loginCallbackOnError check it for null before reporting through it.
     */
    public static LoginCallback loginCallback;

    /**
     * Read from the "transId" extra; it is passed to the presenter and the sign-in intent and
     * attached to each analytics event built here.
     */
    public String transId;

    /**
     * Comes from the "accountLoginType" extra and is -1 when absent. onCreate passes it to
     * jumpLoginActivity; in getAndStartSignInIntent, -1 selects request code 65541 and any other
     * value selects 65538.
     */
    public int accountLoginType;

    /**
     * When false, the picker result handler and showLoginLoadingDialog show no loading hint;
     * handleUniteIdLoginResult calls showLoadingDialog directly and does not check it.
     */
    public boolean showLoadingDialogFlag = true;

    /**
     * Used only to get the theme name passed to the sign-in intent.
     */
    public Context appContext = AppContextHolder.getInstance().getContext();

    public MailLoginPresenter presenter;

    /**
     * The hint fragment currently shown as the loading state, or null. showLoadingDialog replaces
     * it and dismissLoadingDialog clears it.
     */
    public LoginHintDialogFragment loginHintDialog;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. 0 means none yet, so
     * a first press falls into the toast branch.
     */
    public long lastBackClickTime = 0;

    /**
     * Returns the static callback typed as LoginCallback<LoginResult>; callers here may receive
     * null.
     */
    public static LoginCallback<LoginResult> getTypedLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback<LoginResult> loginCallback) {
        PetalMailLoginActivity.loginCallback = loginCallback;
    }

    /**
     * Two-press exit. If exitAccountCenter returns true, the press stops there. Otherwise the
     * press either shows the toast and restarts the timer, or exits the app.
     */
    public final void handleBackPress() {
        Logger.info("login-PetalMailLoginActivity", " clickBackExitApp ", true);
        if (exitAccountCenter()) {
            return;
        }
        // Example with interval T: after a toast at time t, a press at t + T/2 exits the app,
        // while a press at t + 2T shows the toast again and moves the mark to t + 2T.
        if (System.currentTimeMillis() - lastBackClickTime > Timings.BACK_EXIT_INTERVAL) {
            Logger.info("login-PetalMailLoginActivity", " two click back button current < 2s ", true);
            UiUtil.showToastByResId(this, StringIds.mail_press_again_exit);
            lastBackClickTime = System.currentTimeMillis();
        } else {
            Logger.info("login-PetalMailLoginActivity", " two click back button current > 2s ", true);
            BaseActivity.exitApp();
        }
    }

    /**
     * The presenter takes transId, so readIntentExtras must run first; onCreate keeps that order
     * and creates the presenter before jumpLoginActivity can use it.
     */
    public final void initPresenter() {
        presenter = new MailLoginPresenter(this, transId);
    }

    /**
     * Makes both the window background and the decor view transparent, so only the dialogs and the
     * hint appear over what lies beneath.
     */
    public final void initView() {
        ActivityUtils.hideTitleBar(this);
        setContentView(LayoutRes2.layout_petalmail_login);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setStatusBarConfig(IdRes.mail_welcome_layout, 0, 0);
        applyStatusAndNavigationColors();
    }

    /**
     * When the extras are missing, the login type becomes -1 and the loading flag becomes true.
     */
    public final void readIntentExtras() {
        SafeIntent intent = new SafeIntent(getIntent());
        transId = intent.getStringExtra("transId");
        Logger.info("login-PetalMailLoginActivity", " mTransId = " + transId, true);
        accountLoginType = intent.getIntExtra("accountLoginType", -1);
        Logger.info("login-PetalMailLoginActivity", " mAccountLoginType = " + accountLoginType, true);
        showLoadingDialogFlag = intent.getBooleanExtra("showLoginLoadingFlag", true);
    }

    /**
     * Returns null on API level 22 and below, and then jumpSetBirthdayDialog shows nothing.
     * Otherwise it builds a prompt that cannot be cancelled. The positive button opens
     * BirthdayDialogFragment with a BirthdayResultCallback that carries the same analytics
     * builder. The negative button dismisses the prompt and ends login with 10000003.
     */
    public final AlertDialog.Builder buildBirthdayDialog(Activity activity, LoginResult loginResult) {
        if (Build.VERSION.SDK_INT <= 22) {
            return null;
        }
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_SET_BIRTHDAY");
        builder.setTransId(transId);
        builder.setInterface("getSetBirthdayDialog");
        AlertDialog.Builder b = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
        b.setMessage(activity.getString(StringIds.mail_set_birthday_dialog_title));
        b.setPositiveButton(activity.getString(StringIds.mail_set_now), (dialogInterface, which) -> {
            Logger.info("login-PetalMailLoginActivity", " click birthdayDialog positive button ", true);
            ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(),
                    new AnalyticsEventBuilder(" set Birthday "));
            BirthdayDialogFragment fragment = BirthdayDialogFragment.newInstance(this,
                    loginResult, new BirthdayResultCallback(this, loginResult, builder, this));
            fragment.show(getFragmentManager(), "TAG_BIRTHDAY_DLG");
        });
        b.setNegativeButton(activity.getString(StringIds.petal_mail_dialog_cancel), (dialogInterface, which) -> {
            Logger.info("login-PetalMailLoginActivity", "user cancel set birthday", true);
            ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(),
                    new AnalyticsEventBuilder(" cancel: set Birthday "));
            dialogInterface.dismiss();
            loginCallbackOnError("", 10000003);
        });
        b.setCancelable(false);
        return b;
    }

    public final void handlePickerActivityResult(int resultCode, Intent data) {
        Logger.info("login-PetalMailLoginActivity", " enter handlePickerActivityResult ", true);
        // The hint shows only when the flag allows it and resultCode is not 0
        // (Activity.RESULT_CANCELED); a cancelled picker still goes through the parsing below.
        if (showLoadingDialogFlag && resultCode != 0) {
            showLoadingDialog(this, getString(StringIds.petal_mail_dialog_logging));
        } else {
            Logger.info("login-PetalMailLoginActivity", "handlePickerActivityResult showLoadingDialogFlag = false or user cancel, no need show loading dialog", true);
        }
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_PICKER_LOGIN");
        builder.setTransId(transId);
        builder.setInterface("handlePickerActivityResult");
        // A null task and an empty auth code both fall through to the 10000002 error at the end. A
        // failed task goes to handleLoginFailure. Only a successful task with a code continues
        // login.
        SignInTask<AuthAccountPicker> authHuaweiIdTask = AccountPickerManager.parseAuthResultFromIntent(data);
        if (authHuaweiIdTask != null) {
            if (authHuaweiIdTask.isSuccessful()) {
                builder.setErrorDesc(" getAuthCode success by picker ");
                ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
                Logger.info("login-PetalMailLoginActivity", " getAuthCode success by picker ", true);
                String authorizationCode = authHuaweiIdTask.getResult().getAuthorizationCode();
                if (!TextUtils.isEmpty(authorizationCode)) {
                    // An account attribute of 0 is only logged as a system account; both kinds
                    // continue the same way.
                    if (authHuaweiIdTask.getResult().getAccountAttr() == 0) {
                        Logger.info("login-PetalMailLoginActivity", "isSystemAccount: true", true);
                    }
                    // The presenter takes over with the auth code; returning skips the error call
                    // at the end of the method.
                    presenter.getAtFromAuthCode(authorizationCode, true);
                    return;
                } else {
                    Logger.error("login-PetalMailLoginActivity", "loginFail: authCode is null", true);
                }
            } else {
                // With no exception, errorCode stays 0 with the fixed message, and
                // handleLoginFailure maps 0 to 10000002.
                int errorCode = 0;
                String errorMsg = "authHuaweiIdTask exception is null";
                Exception exception = authHuaweiIdTask.getException();
                if (exception != null) {
                    errorCode = ((ApiException) exception).getStatusCode();
                    errorMsg = exception.getMessage();
                }
                String errorDesc = " loginFail: pickerSdk failed, Petal-errorCode = " + errorCode
                        + "; msg = " + errorMsg;
                builder.setErrorCode(errorCode);
                builder.setErrorDesc(errorDesc);
                Logger.error("login-PetalMailLoginActivity", errorDesc, true);
                handleLoginFailure(builder, errorCode);
                return;
            }
        } else {
            Logger.error("login-PetalMailLoginActivity", " loginFail: handlePickerActivityResult authHuaweiIdTask is null ", true);
            builder.setErrorCode(0);
            builder.setErrorDesc(" loginFail: handlePickerActivityResult authHuaweiIdTask is null ");
            ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
        }
        loginCallbackOnError("", 10000002);
    }

    @Override
    public void jumpSetEmailAddress(LoginResult loginResult) {
        Logger.info("login-PetalMailLoginActivity", " enter jump SetEmailAddressActivity ", true);
        try {
            Intent intent = new Intent(this, SetEmailAddressActivity.class);
            intent.putExtra("accessToken", loginResult.getAccessToken());
            intent.putExtra("siteDomain", loginResult.getSiteDomain());
            intent.putExtra("anonymousInfo", presenter.userId);
            ActivityLauncher.startActivityForResult(this, intent, 65539);
            // Both animation resources are 0, so the screen switch has no transition.
            overridePendingTransition(0, 0);
        } catch (Exception exception) {
            Logger.error("login-PetalMailLoginActivity", " SetEmailAddressActivity exception: exception = " + exception.getMessage(), true);
        }
    }

    @Override
    public void loginCallbackOnSuccess(String mailAddress, int resultCode) {
        Logger.info("login-PetalMailLoginActivity", " loginCallbackOnSuccess resultCode = " + resultCode, true);
        AccountSyncTask task = new AccountSyncTask(mailAddress);
        task.start();
        uiHandler.postDelayed(new LoginSuccessTask(this, mailAddress, resultCode), 1000L);
    }

    /**
     * Maps an SDK error code to a login error. 2012 or 6 is reported and becomes 10000003, which
     * is logged as a user cancel. 2005 stays 2005, logged as no network. Anything else becomes
     * 10000002. For example, 2005 makes loginCallbackOnError show the no-network dialog, while 7
     * becomes 10000002 and the common error dialog. Only the 2012 and 6 branch reports the builder
     * here.
     */
    public final void handleLoginFailure(AnalyticsEventBuilder builder, int loginErrorCode) {
        int errorCode;
        if (loginErrorCode != 2012 && loginErrorCode != 6) {
            if (loginErrorCode == 2005) {
                errorCode = 2005;
                Logger.error("login-PetalMailLoginActivity", " loginFail: login failed, no network", true);
            } else {
                errorCode = 10000002;
                Logger.error("login-PetalMailLoginActivity", " loginFail: pickerSdk failed, picker inner error", true);
            }
        } else {
            Logger.error("login-PetalMailLoginActivity", " loginFail: login failed, user cancel startLogin ", true);
            ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
            errorCode = 10000003;
        }
        loginCallbackOnError("", errorCode);
    }

    @Override
    public void showLoginLoadingDialog() {
        if (!showLoadingDialogFlag) {
            Logger.info("login-PetalMailLoginActivity", "showLoadingDialogFlag = false", true);
            return;
        }
        showLoadingDialog(this, getString(StringIds.petal_mail_dialog_logging));
    }

    /**
     * Handles the result of AgreementActivity, request code 65537. RESULT_OK lets the presenter
     * continue. RESULT_CANCELED ends with 10000003 and passes the presenter's mail address, so
     * that account is removed if the address is non-empty. 1 ends with 10000002 and no account is
     * removed. Any other code does nothing.
     */
    public void handleRegisterAgreementActivityResult(int resultCode, Intent data) {
        Logger.info("login-PetalMailLoginActivity", " enter handleRegisterAgreementActivityResult ", true);
        if (resultCode == -1) {
            Logger.info("login-PetalMailLoginActivity", " agree agreement ", true);
            presenter.guideUserNextStep();
        } else if (resultCode == 0) {
            Logger.info("login-PetalMailLoginActivity", " not agree agreement ", true);
            loginCallbackOnError(presenter.getMailAddress(), 10000003);
        } else if (resultCode == 1) {
            Logger.info("login-PetalMailLoginActivity", " regCountry is null ", true);
            loginCallbackOnError(null, 10000002);
        }
    }

    @Override
    public void getAndStartSignInIntent(int accountLoginType, String supportCountryCode) {
        Logger.info("login-PetalMailLoginActivity", " getAndStartSignInIntent accountLoginType = " + accountLoginType, true);
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_INTENT");
        builder.setTransId(transId);
        builder.setInterface("getAndStartSignInIntent: getSignInIntent");
        builder.setErrorDesc("enter hwid startLogin activity");
        ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
        String theme = ThemeUtils.getThemeName(appContext);
        int requestCode = accountLoginType == -1 ? 65541 : 65538;
        // This text stays for ActivityNotFoundException; any other exception replaces it with its
        // own message before the failure is logged.
        String errorType = "ActivityNotFoundException error";
        try {
            Intent intent = AccountApiImpl.getInstance().getSignInIntent2(this, transId, theme, accountLoginType,
                    supportCountryCode);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(0, 0);
            return;
        } catch (ActivityNotFoundException ignored) {
        } catch (Exception exception) {
            errorType = "exception:" + exception.getMessage();
        }
        // A launch failure is logged and ends the login as 10000002.
        Logger.error("login-PetalMailLoginActivity", errorType, true);
        loginCallbackOnError("", 10000002);
    }

    @Override
    public void jumpSetBirthdayDialog(LoginResult loginResult) {
        Logger.info("login-PetalMailLoginActivity", " enter jumpSetBirthdayDialog ", true);
        ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(),
                new AnalyticsEventBuilder("enter SetBirthdayDialog"));
        AlertDialog.Builder builder = buildBirthdayDialog(this, loginResult);
        if (builder != null && !isFinishing()) {
            AlertDialog dialog = builder.create();
            UiUtil.setDialogCutoutMode(dialog);
            dialog.show();
            dialog.getButton(-1).setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
            dialog.getButton(-2).setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
        }
    }

    @Override
    public void loginCallbackOnError(String account, int errorCode) {
        Logger.info("login-PetalMailLoginActivity", " loginFail: loginCallbackOnError errorReason = " + errorCode, true);
        PetalMailLoginActivity activity;
        cleanUpAllDialogs();
        if (!TextUtils.isEmpty(account)) {
            Logger.info("login-PetalMailLoginActivity", " delete account = " + AddressMasker.mask(account), true);
            AccountManager.getInstance().removeAccount(account);
        }
        // Each dialog branch reads the activity back from this reference before passing it on.
        WeakReference<PetalMailLoginActivity> activityRef = new WeakReference<>(this);
        // Error codes with their own dialog return here; the rest close the activity
        switch (errorCode) {
            case 10000000:
            case 2005:
                LoginDialogs.showNoNetworkDialog(activityRef.get(), getTypedLoginCallback());
                return;

            case 10000002:
                activity = activityRef.get();
                LoginDialogs.showCommonErrorDialog(activity, 10000002, getTypedLoginCallback());
                return;

            case 10000004:
                activity = activityRef.get();
                LoginDialogs.showCancelBirthdayDialog(activity, getTypedLoginCallback());
                return;

            case 10000007:
                activity = activityRef.get();
                LoginDialogs.showCountryUnsupportedDialog(activity, getTypedLoginCallback());
                return;

            case 10000008:
                activity = activityRef.get();
                LoginDialogs.showInvalidAccountDialog(activity, getTypedLoginCallback());
                return;

            case 10000009:
                activity = activityRef.get();
                LoginDialogs.showChildRefuseDialog(activity, getTypedLoginCallback());
                return;

            // The callback receives 100000010 unchanged, and the loading hint is dismissed before
            // the activity finishes.
            case 100000010:
                if (getTypedLoginCallback() != null) {
                    getTypedLoginCallback().onFailed(100000010, null);
                }
                dismissLoadingDialog();
                break;

            // Every code not listed above is reported to the callback as 10000003, and the
            // activity result is set to 0, Activity.RESULT_CANCELED.
            default:
                if (getTypedLoginCallback() != null) {
                    getTypedLoginCallback().onFailed(10000003, null);
                }
                setResult(0);
                break;
        }
        overridePendingTransition(0, AnimRes.anim_rtl_exit);
        finish();
    }

    /**
     * Handles the unite ID sign-in result, request code 65541. A null task ends with 10000002, and
     * success passes the auth code to the presenter. Failures go through handleLoginFailure,
     * except code 7 with the message "ok".
     */
    public final void handleUniteIdLoginResult(int resultCode, Intent data) {
        Logger.info("login-PetalMailLoginActivity", " enter handleUniteIdLoginResult ", true);

        AnalyticsEventBuilder builder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_UNITE_ID_LOGIN");
        builder.setTransId(transId);
        builder.setInterface("handleUniteIdLoginResult");

        // A cancelled result only skips the hint; the parsing below still runs for it.
        if (resultCode == Activity.RESULT_CANCELED) {
            Logger.info("login-PetalMailLoginActivity", "handleUniteIdLoginResult user cancel, no need show loading dialog", true);
        } else {
            overridePendingTransition(0, AnimRes.anim_rtl_exit);
            showLoadingDialog(this, getString(StringIds.petal_mail_dialog_logging));
        }

        SignInTask<AuthCodeResult> authHuaweiIdTask = PickerManager.parseUniteIdResult(data);
        if (authHuaweiIdTask == null) {
            Logger.error("login-PetalMailLoginActivity", " loginFail: handleUniteIdLoginResult authHuaweiIdTask is null ", true);
            builder.setErrorCode(0);
            builder.setErrorDesc(" loginFail: handleUniteIdLoginResult authHuaweiIdTask is null ");
            ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
            loginCallbackOnError("", 10000002);
            return;
        }
        if (authHuaweiIdTask.isSuccessful()) {
            builder.setErrorDesc("  getAuthCode success by uniteId ");
            ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
            Logger.info("login-PetalMailLoginActivity", "  getAuthCode success by uniteId ", true);
            String at = ((AuthCodeResult) authHuaweiIdTask.getResult()).getAuthCode();
            // The auth code goes to the presenter with the same second argument as in the picker
            // path.
            presenter.getAtFromAuthCode(at, true);
        } else {
            int errorCode = 0;
            String errorMsg = "authHuaweiIdTask exception is null";
            // With no exception, code 0 and the fixed message remain, and handleLoginFailure maps
            // 0 to 10000002.
            AuthError exception = (AuthError) authHuaweiIdTask.getException();
            if (exception != null) {
                errorCode = exception.getErrorCode();
                errorMsg = exception.getErrorMessage();
            }
            String errorDesc = " loginFail: unite id login failed, code = " + errorCode + "; msg = " + errorMsg;
            Logger.error("login-PetalMailLoginActivity", errorDesc, true);
            builder.setErrorCode(errorCode);
            builder.setErrorDesc(errorDesc);
            if (errorCode == 7 && "ok".equals(errorMsg)) {
                // Start the login again with the unite ID login type
                cleanUpAllDialogs();
                jumpLoginActivity(-1);
                return;
            }
            handleLoginFailure(builder, errorCode);
        }
    }

    @Override
    public void jumpRegisterAgreementActivity(String regCountry) {
        Logger.info("login-PetalMailLoginActivity", " enter jumpRegisterAgreementActivity ", true);
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("noticeGranularity", "noticeForRegisterArea");
        intent.putExtra("regCountry", regCountry);
        ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(),
                new AnalyticsEventBuilder("enter AgreementActivity"));
        ActivityLauncher.startActivityForResult(this, intent, 65537);
    }

    /**
     * This screen is transparent, so its loading state is the login hint: no dim, no frame, and
     * back can't close it.
     */
    @Override
    public void showLoadingDialog(Activity activity, String message) {
        // Adding a fragment to a finishing or destroyed activity is skipped, so calls that arrive
        // late show nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The previous hint is dismissed first, so only the newest hint fragment is tracked in
        // loginHintDialog.
        dismissLoadingDialog();
        loginHintDialog = LoginHintDialogFragment.newInstance(message);
        loginHintDialog.show(getFragmentManager(), "TAG_LOGIN_HINT_DLG");
    }

    @Override
    public void dismissLoadingDialog() {
        // Clears the base loading state as well as the hint fragment. Because the field is set to
        // null, a second call skips the fragment, as happens when finishLogin and
        // loginCallbackOnError call this after cleanUpAllDialogs.
        super.dismissLoadingDialog();
        if (loginHintDialog != null) {
            loginHintDialog.dismiss();
            loginHintDialog = null;
        }
    }

    /**
     * Maps the SetEmailAddressActivity result, request code 65539. RESULT_OK asks the presenter to
     * check the account info. 0 and 11000 end with 10000003. 11001 to 11004 end with 10000007, the
     * country-unsupported dialog. Anything else ends with 10000002. Example: 11003 shows the
     * country-unsupported dialog, while 11005 shows the common error dialog.
     */
    public void handleSetMailAddressResult(int resultCode) {
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_SET_MAIL_ADDRESS");
        builder.setTransId(transId);
        builder.setInterface("handleResultAfterSetMailAddress");
        String stepInfo = "jumpSetPetalMailActivity result resultCode = " + resultCode;
        builder.setErrorDesc(stepInfo);
        Logger.info("login-PetalMailLoginActivity", stepInfo, true);
        if (resultCode == Activity.RESULT_OK) {
            Logger.info("login-PetalMailLoginActivity", " set petal mail address success ", true);
            presenter.getAccountInfoCheckPetalMail();
        } else if (resultCode == 0) {
            Logger.info("login-PetalMailLoginActivity", " set petal mail address fail: resultCode = 0 ", true);
            loginCallbackOnError("", 10000003);
        } else if (resultCode == 11000) {
            Logger.info("login-PetalMailLoginActivity", " set petal mail address fail: user cancel ", true);
            loginCallbackOnError("", 10000003);
        } else if (resultCode == 11001 ||
                resultCode == 11002 ||
                resultCode == 11003 ||
                resultCode == 11004) {
            loginCallbackOnError("", 10000007);
        } else {
            Logger.info("login-PetalMailLoginActivity", " set petal mail address fail", true);
            loginCallbackOnError("", 10000002);
        }
    }

    /**
     * Starts sign-in and also restarts it. With no network, login ends with 10000000 and the
     * no-network dialog. With a stored support country code, the sign-in intent is launched
     * directly. Otherwise the presenter's retryLogin receives the type.
     */
    public void jumpLoginActivity(int type) {
        Logger.info("login-PetalMailLoginActivity", " enter jumpLoginActivity，accountLoginType = " + type, true);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Logger.error("login-PetalMailLoginActivity", " loginFail: supportCountryCode ", true);
            loginCallbackOnError("", 10000000);
            return;
        }
        String supportCountryCode = SysSettingStore.getInstance().getSupportCountryCode();
        if (!TextUtils.isEmpty(supportCountryCode)) {
            getAndStartSignInIntent(type, supportCountryCode);
        } else {
            presenter.retryLogin(type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches the one used when starting that screen: 65538 is the picker,
        // 65541 the unite ID login, 65537 the agreement and 65539 the mail address. Unknown codes
        // go only to super.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("login-PetalMailLoginActivity", " enter onActivityResult requestCode = " + requestCode, true);
        if (requestCode == 65538) {
            handlePickerActivityResult(resultCode, data);
        } else if (requestCode == 65541) {
            handleUniteIdLoginResult(resultCode, data);
        } else if (requestCode == 65537) {
            handleRegisterAgreementActivityResult(resultCode, data);
        } else if (requestCode == 65539) {
            handleSetMailAddressResult(resultCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // lockOrientation is applied again here and on every resume.
        lockOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("login-PetalMailLoginActivity", " enter PetalMailLoginActivity  onCreate. ", true);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initView();
        initPresenter();
        jumpLoginActivity(accountLoginType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes only to handleBackPress, and super.onKeyDown is not called for it;
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        Logger.info("login-PetalMailLoginActivity", " enter PetalMailLoginActivity  onResume.", true);
        super.onResume();
        lockOrientation();
        // While LockScreenUtils reports the screen as locked, the decor view is made full-screen
        // immersive on each resume.
        if (LockScreenUtils.isLocked(this)) {
            UiUtil.setFullScreenImmersive(getWindow().getDecorView());
        }
    }
}
