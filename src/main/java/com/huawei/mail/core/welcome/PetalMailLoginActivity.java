/*
 * Runs the mail app's sign-in flow and reports the outcome through the static LoginCallback.
 * onCreate reads transId and accountLoginType from the launch intent, builds the view and a
 * LoginPresenter, then calls jumpLoginActivity to start sign-in. Child screens (account sign-in,
 * agreement, email address setup) return through onActivityResult, which picks a handler by
 * request code; each handler either hands an auth code to the presenter or turns the failure into
 * an error code for loginCallbackOnError. The presenter drives later steps through the LoginView
 * methods, and success or error ends in a callback notification, an error dialog, or finishing the
 * activity.
 */
package com.huawei.mail.core.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.picker.AccountPickerManager;
import com.huawei.hms.support.picker.result.AuthAccountPicker;
import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.mailaddress.SetEmailAddressActivity;
import com.huawei.mail.core.view.infer.BirthdayDialogFragment;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;

import unnamed.ReportParams;
import unnamed.DrawableResources;
import unnamed.d7;
import unnamed.EmptyCheckUtils;
import unnamed.AccountInfo;
import unnamed.IdRes;
import unnamed.ReportManager;
import unnamed.LoginResult;
import unnamed.LayoutRes2;
import unnamed.Constants;
import unnamed.ActivityLauncher;
import unnamed.LoginCallback;
import unnamed.LoginDialogs;
import unnamed.LoginErrorReporter;
import unnamed.Logger;
import unnamed.BirthdayCallback;
import unnamed.AccountMasker;
import unnamed.AccountManager;
import unnamed.LoginPresenter;
import unnamed.LoginView;
import unnamed.AuthError;
import unnamed.UniteIdAccount;
import unnamed.ToastUtils;
import unnamed.AppSettings;
import unnamed.DeviceInfoUtils;
import unnamed.CountryUtils;
import unnamed.AuthTask;
import unnamed.AuthResultParser;
import unnamed.UserInfoProvider;
import unnamed.ScreenUtils;
import unnamed.ActivityHelper;
import unnamed.SignInIntentFactory;
import unnamed.StringIds;

/**
 * 启动Petal Mail后登录的Activity
 */
public class PetalMailLoginActivity extends BaseActivity implements LoginView {

    private static final String TAG = "login-PetalMailLoginActivity";

    /**
     * Static, so one callback is shared by every instance of this activity; the success and error
     * paths check it for null first, so leaving it unset only skips the notification.
     */
    public static LoginCallback callback;

    /**
     * Created in initPresenter; dismissProgressDialog and the result handlers dereference it, so
     * it must exist before any of them run.
     */
    public LoginPresenter presenter;

    /**
     * Comes from the "transId" extra and is null if the extra is absent; it is passed to the
     * presenter and stamped on each LoginErrorReporter built here.
     */
    public String transId;

    /**
     * Defaults to -1 when the extra is missing; -1 hides the welcome layout and makes the sign-in
     * result come back under request code 65541 instead of 65538.
     */
    public int accountLoginType;

    // 非Activity的context
    public Context context = UserInfoProvider.getInstance().getContext();

    /**
     * Starts at 0, so the first back press is always farther than the interval from it and shows
     * the toast instead of exiting.
     */
    public long lastBackClickTime = 0L;

    public static LoginCallback getCallback() {
        return callback;
    }

    public static void setCallback(LoginCallback callback) {
        PetalMailLoginActivity.callback = callback;
    }

    /**
     * Static accessors that take the activity explicitly, letting outside code read its presenter
     * and context fields.
     */
    public static LoginPresenter getPresenter(PetalMailLoginActivity activity) {
        return activity.presenter;
    }

    public static Context getContext(PetalMailLoginActivity activity) {
        return activity.context;
    }

    /**
     * Reads transId, so parseIntent has to run first or the presenter gets null.
     */
    public final void initPresenter() {
        presenter = new LoginPresenter(this, transId);
    }

    public final void initView() {
        ActivityHelper.setupActivity(this);
        setContentView(LayoutRes2.layout_mail_open);

        // accountLoginType为-1时隐藏欢迎页面
        View welcomeLayout = findViewById(IdRes.mail_welcome_layout);
        // Relies on accountLoginType already being parsed; with the default -1 the welcome layout
        // is removed from layout entirely rather than just hidden.
        welcomeLayout.setVisibility(accountLoginType == -1 ? View.GONE : View.VISIBLE);

        // 设置Activity根view背景透明
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        adjustLayout(IdRes.mail_welcome_layout, 0, 0);
        setupWindow();
    }

    public final void parseIntent() {
        SafeIntent intent = new SafeIntent(getIntent());
        transId = intent.getStringExtra("transId");
        Logger.info(TAG, " mTransId = " + transId, true);

        // A missing extra yields -1, which selects the unite-id sign-in path later in
        // startSignInIntent.
        accountLoginType = intent.getIntExtra("accountLoginType", -1);
        Logger.info(TAG, " mAccountLoginType = " + accountLoginType, true);
    }

    /**
     * 生日选择对话框
     *
     * @param activity 该对话框所属上下文
     */
    public final AlertDialog.Builder buildSetBirthdayDialog(final Activity activity, final AccountInfo accountInfo) {
        // On API level 22 and below no dialog is built; jumpSetBirthdayDialog checks for null and
        // then shows nothing.
        if (Build.VERSION.SDK_INT <= 22) {
            return null;
        }

        // 生日选择统计
        final LoginErrorReporter setBirdayReporter = new LoginErrorReporter("LOGIN_ERROR_SIGNIN_SET_BIRTHDAY");
        setBirdayReporter.setTransId(transId);
        setBirdayReporter.setMethodName("getSetBirthdayDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ToastUtils.getDialogTheme(activity));
        // 提示用户设置生日信息
        builder.setMessage(activity.getString(StringIds.mail_set_birthday_dialog_title));
        // 设置生日 按钮
        builder.setPositiveButton(activity.getString(StringIds.mail_set_now), (dialog, which) -> {
            Logger.info(TAG, " click birthdayDialog positive button ", true);
            ReportManager.getInstance().report(ReportParams.getDefault(), new LoginErrorReporter(" set Birthday "));
            BirthdayDialogFragment birthdayDialogFragment = BirthdayDialogFragment.newInstance(PetalMailLoginActivity.this,
                    accountInfo, new BirthdayCallback(PetalMailLoginActivity.this, accountInfo, setBirdayReporter,
                            PetalMailLoginActivity.this));
            birthdayDialogFragment.show(getFragmentManager(), "TAG_BIRTHDAY_DLG");
        });
        // 取消 按钮
        builder.setNegativeButton(activity.getString(StringIds.petal_mail_dialog_cancel), (dialog, which) -> {
            Logger.info(TAG, "user cancel set birthday", true);
            ReportManager.getInstance().report(ReportParams.getDefault(),
                    new LoginErrorReporter(" cancel: set Birthday "));
            dialog.dismiss();
            // An empty guid means no account is deleted, and 10000003 falls to the default branch
            // of loginCallbackOnError: onFail(10000003), RESULT_CANCELED, finish.
            loginCallbackOnError("", 10000003);
        });
        // Back and outside touches cannot dismiss the dialog, so the user must choose one of the
        // two buttons.
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Handles request code 65537 from jumpRegisterAgreementActivity. Unlike most error paths it
     * passes the presenter's guid, so on refusal loginCallbackOnError deletes that account when
     * the guid is non-empty.
     */
    public void handleRegisterAgreementResult(int resultCode, Intent resultData) {
        Logger.info(TAG, " enter handleRegisterAgreementActivityResult ", true);
        if (resultCode == Activity.RESULT_OK) {
            Logger.info(TAG, " agree agreement ", true);

            // The agree time is stored before continueLogin so the presenter already holds it when
            // the login continues.
            presenter.setAgreeTime(System.currentTimeMillis());
            presenter.continueLogin();

        } else {
            Logger.info(TAG, " not agree agreement ", true);
            loginCallbackOnError(presenter.getGuid(), 10000003);
        }
    }

    /**
     * Has four outcomes: no task gives error 10000002; a successful task with a non-empty auth
     * code goes to presenter.loginByAuthCode; a successful task with an empty code falls through
     * to the 10000002 call at the end; a failed task goes through handleLoginFail.
     */
    public final void handlePickerResult(Intent data) {
        Logger.info(TAG, " enter handlePickerActivityResult ", true);
        String loginErrorMessage;

        LoginErrorReporter pickerReporter = new LoginErrorReporter("LOGIN_ERROR_SIGNIN_PICKER_LOGIN");
        pickerReporter.setTransId(transId);
        pickerReporter.setMethodName("handlePickerActivityResult");

        // 从data中解析登录结果(授权信息Task)
        AuthTask<AuthAccountPicker> authHuaweiIdTask = AccountPickerManager.parseAuthResultFromIntent(data);
        if (authHuaweiIdTask == null) {
            Logger.error(TAG, " loginFail: handlePickerActivityResult authHuaweiIdTask is null ", true);
            loginErrorMessage = " loginFail: handlePickerActivityResult authHuaweiIdTask is null ";
            pickerReporter.setErrorCode(0);
            pickerReporter.setMessage(loginErrorMessage);
            ReportManager.getInstance().report(ReportParams.getDefault(), pickerReporter);
            loginCallbackOnError("", 10000002);
            return;
        }

        if (authHuaweiIdTask.isSuccessful()) {
            pickerReporter.setMessage(" getAuthCode success by picker ");
            ReportManager.getInstance().report(ReportParams.getDefault(), pickerReporter);

            Logger.info(TAG, " getAuthCode success by picker ", true);
            AuthAccountPicker authAccountPicker = authHuaweiIdTask.getResult();
            String authCode = authAccountPicker.getAuthorizationCode();
            if (!TextUtils.isEmpty(authCode)) {
                // The account attribute is only logged; it does not change how the login proceeds.
                if (authAccountPicker.getAccountAttr() == 0) {
                    Logger.info(TAG, "isSystemAccount: true", true);
                }

                // Returning here is what skips the fall-through error call at the end of the
                // method.
                presenter.loginByAuthCode(authCode, true);
                return;
            }
            Logger.error(TAG, "loginFail: authCode is null", true);
        } else {
            Exception exception = authHuaweiIdTask.getException();
            // If the task carries no exception, errorCode stays 0, which handleLoginFail maps to
            // 10000002.
            int errorCode = 0;
            String errorMsg = "authHuaweiIdTask exception is null";
            if (exception != null) {
                // The status code from the ApiException decides the mapping in handleLoginFail,
                // for example 2012 becomes a user cancel.
                errorCode = ((ApiException) exception).getStatusCode();
                errorMsg = exception.getMessage();
            }
            loginErrorMessage = " loginFail: pickerSdk failed, Petal-errorCode = " + errorCode + "; msg = " + errorMsg;
            pickerReporter.setErrorCode(errorCode);
            pickerReporter.setMessage(loginErrorMessage);

            Logger.error(TAG, loginErrorMessage, true);

            handleLoginFail(pickerReporter, errorCode);
            return;
        }

        // Reached only when the picker succeeded but returned an empty auth code.
        loginCallbackOnError("", 10000002);
    }

    @Override
    public void jumpSetEmailAddress(AccountInfo accountInfo) {
        // 设置邮箱地址
        Logger.info(TAG, " enter jump SetEmailAddressActivity ", true);
        // The screen is started for request code 65539, so its result comes back to
        // handleSetMailAddressResult; if starting it throws, the exception is only logged and no
        // error callback is made.
        try {
            Intent setEmailAddressIntent = new Intent(PetalMailLoginActivity.this, SetEmailAddressActivity.class);
            setEmailAddressIntent.putExtra("accessToken", accountInfo.getAccessToken());
            setEmailAddressIntent.putExtra("siteDomain", accountInfo.getSiteDomain());
            setEmailAddressIntent.putExtra("anonymousInfo", presenter.anonymousInfo);

            ActivityLauncher.startForResult(PetalMailLoginActivity.this, setEmailAddressIntent, 65539);
            // Passing 0 for both animations turns off the transition when the screen opens.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Logger.error(TAG, " SetEmailAddressActivity exception: exception = " + e.getMessage(), true);
        }
    }

    /**
     * Maps an SDK error code to a login error code: 2012 or 6 become 10000003 and only that branch
     * sends the reporter; 2005 passes through unchanged and leads to the network error dialog;
     * anything else becomes 10000002. Example: errorCode 6 leads to onFail(10000003),
     * RESULT_CANCELED and finish.
     */
    public final void handleLoginFail(LoginErrorReporter reporter, int errorCode) {
        String loginErrorMessage;
        int loginFailErrorCode = 10000002;
        if (errorCode == 2012 || errorCode == 6) {
            loginErrorMessage = " loginFail: login failed, user cancel startLogin ";
            Logger.error(TAG, loginErrorMessage, true);
            ReportManager.getInstance().report(ReportParams.getDefault(), reporter);
            loginFailErrorCode = 10000003;
        } else if (errorCode == 2005) {
            loginErrorMessage = " loginFail: login failed, no network";
            Logger.error(TAG, loginErrorMessage, true);
            loginFailErrorCode = 2005;
        } else {
            loginErrorMessage = " loginFail: pickerSdk failed, picker inner error";
            Logger.error(TAG, loginErrorMessage, true);
        }
        loginCallbackOnError("", loginFailErrorCode);
    }

    @Override
    // 登录成功回调
    public void loginCallbackOnSuccess(String guid, int errorCode) {
        Logger.info(TAG, " loginCallbackOnSuccess resultCode = " + errorCode, true);
        // guid不为空时才设置
        if (!TextUtils.isEmpty(guid)) {
            AccountManager.getInstance().setCurrentAccount(guid);
        }
        LoginResult result = new LoginResult();
        result.setGuid(guid);
        result.setResultCode(errorCode);

        if (!EmptyCheckUtils.isEmpty(getCallback())) {
            getCallback().onSuccess(result);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void startSignInIntent(int accountLoginType, String siteDomain) {
        // The reporter is sent before the sign-in screen is started, so an attempt is logged even
        // if the screen never returns.
        Logger.info(TAG, " getAndStartSignInIntent accountLoginType = " + accountLoginType, true);
        LoginErrorReporter signinReporter = new LoginErrorReporter("LOGIN_ERROR_SIGNIN_INTENT");
        signinReporter.setTransId(transId);
        signinReporter.setMethodName("getAndStartSignInIntent: getSignInIntent");
        signinReporter.setMessage("enter hwid startLogin activity");
        ReportManager.getInstance().report(ReportParams.getDefault(), signinReporter);

        String countryIsoCode = DeviceInfoUtils.getCountryIsoCode(context);
        // accountLoginType为-1时结果由统一账号登录处理，否则由picker处理
        int cmdType = accountLoginType == -1 ? 65541 : 65538;
        Intent loginIntent = SignInIntentFactory.getInstance().createSignInIntent(PetalMailLoginActivity.this,
                transId, countryIsoCode, accountLoginType, siteDomain);
        startActivityForResult(loginIntent, cmdType);
        overridePendingTransition(0, 0);
    }

    /**
     * Same structure as handlePickerResult but for the unite-id path: a null task gives 10000002,
     * success passes the account's auth code to the presenter, and failure goes through
     * handleLoginFail unless it matches the retry case below.
     */
    public final void handleUniteIdLoginResult(Intent data) {
        Logger.info(TAG, " enter handleUniteIdLoginResult ", true);
        String loginErrorMessage;

        LoginErrorReporter reporter = new LoginErrorReporter("LOGIN_ERROR_SIGNIN_UNITE_ID_LOGIN");
        reporter.setTransId(transId);
        reporter.setMethodName("handleUniteIdLoginResult");

        AuthTask authHuaweiIdTask = AuthResultParser.parseAuthResult(data);
        if (authHuaweiIdTask == null) {
            Logger.error(TAG, " loginFail: handleUniteIdLoginResult authHuaweiIdTask is null ", true);
            loginErrorMessage = " loginFail: handleUniteIdLoginResult authHuaweiIdTask is null ";
            reporter.setErrorCode(0);
            reporter.setMessage(loginErrorMessage);
            ReportManager.getInstance().report(ReportParams.getDefault(), reporter);
            loginCallbackOnError("", 10000002);
            return;
        }

        if (authHuaweiIdTask.isSuccessful()) {
            reporter.setMessage("  getAuthCode success by uniteId ");
            ReportManager.getInstance().report(ReportParams.getDefault(), reporter);

            Logger.info(TAG, "  getAuthCode success by uniteId ", true);
            UniteIdAccount account = (UniteIdAccount) authHuaweiIdTask.getResult();
            String authCode = account.getAuthCode();
            presenter.loginByAuthCode(authCode, true);
        } else {
            int errorCode = 0;
            String errorMsg = "authHuaweiIdTask exception is null";
            AuthError authError = (AuthError) authHuaweiIdTask.getException();
            if (authError != null) {
                errorCode = authError.getErrorCode();
                errorMsg = authError.getErrorMessage();
            }
            loginErrorMessage = " loginFail: unite id login failed, code = " + errorCode + "; msg = " + errorMsg;

            Logger.error(TAG, loginErrorMessage, true);
            reporter.setErrorCode(errorCode);
            reporter.setMessage(loginErrorMessage);

            // Error code 7 with message "ok" restarts sign-in with type -1, which again uses
            // request code 65541 instead of failing; the reporter is not sent on this path.
            if (errorCode == 7 && "ok".equals(errorMsg)) {
                jumpLoginActivity(-1);
                return;
            }

            // All other failures, including errorCode 0 when the error object is null, go through
            // the same mapping as the picker path.
            handleLoginFail(reporter, errorCode);
        }
    }

    @Override
    public void jumpSetBirthdayDialog(AccountInfo accountInfo) {
        Logger.info(TAG, " enter jumpSetBirthdayDialog ", true);
        // 生日选择进入统计
        ReportManager.getInstance().report(ReportParams.getDefault(), new LoginErrorReporter("enter SetBirthdayDialog"));
        AlertDialog.Builder alertDialog = buildSetBirthdayDialog(PetalMailLoginActivity.this, accountInfo);
        // Showing a dialog on a finishing activity has no valid window, so the dialog is skipped
        // in that case.
        if (alertDialog != null && !isFinishing()) {
            AlertDialog dialog = alertDialog.create();
            ToastUtils.setDialogStyle(dialog);
            dialog.show();
            // Dialog buttons exist only after show(), so the backgrounds are set after the dialog
            // is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(
                    d7.c(PetalMailLoginActivity.this, DrawableResources.sns_btn_click_bg));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(
                    d7.c(PetalMailLoginActivity.this, DrawableResources.sns_btn_click_bg));
        }
    }

    @Override
    // 登录失败处理
    public void loginCallbackOnError(String guid, int errorCode) {
        Logger.info(TAG, " loginFail: loginCallbackOnError errorReason = " + errorCode, true);
        dismissProgressDialog();
        // guid不为空时删除该账号
        if (!TextUtils.isEmpty(guid)) {
            Logger.info(TAG, " delete account = " + AccountMasker.mask(guid), true);
            AccountManager.getInstance().deleteAccount(guid);
        }
        WeakReference<PetalMailLoginActivity> weakReference = new WeakReference<>(this);

        // 根据错误码弹对应对话框，否则回调并关闭页面
        if (errorCode == 2005 || errorCode == 10000000) {
            // 2005 comes from handleLoginFail and 10000000 from the unsupported-country check in
            // jumpLoginActivity; both open the network error dialog.
            LoginDialogs.showNetworkErrorDialog(weakReference.get(), getCallback());
        } else if (errorCode == 10000002) {
            LoginDialogs.showLoginErrorDialog(weakReference.get(), 10000002, getCallback());
        } else if (errorCode == 10000004) {
            LoginDialogs.showAccountErrorDialog(weakReference.get(), getCallback());
        } else if (errorCode == 10000007) {
            LoginDialogs.showMailAddressErrorDialog(weakReference.get(), getCallback());
        } else if (errorCode == 10000008) {
            LoginDialogs.showAccountDisabledDialog(weakReference.get(), getCallback());
        } else if (errorCode == 10000009) {
            LoginDialogs.showAccountUnavailableDialog(weakReference.get(), getCallback());
        } else if (errorCode == 10000010) {
            if (getCallback() != null) {
                getCallback().onFail(10000010, null);
            }
            finish();
        } else {
            if (getCallback() != null) {
                getCallback().onFail(10000003, null);
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void showProgressDialog() {
        Logger.info(TAG, " showProgressDialog ", true);
        super.showLoading();
    }

    /**
     * Also clears the presenter's loading flag, so the presenter must already exist when any error
     * path calls this.
     */
    @Override
    public void dismissProgressDialog() {
        Logger.info(TAG, " dismissProgressDialog ", true);
        super.dismissLoading();
        presenter.setLoading(false);
    }

    /**
     * Handles request code 65539 from the email address screen. RESULT_OK lets the presenter
     * continue; RESULT_CANCELED (0) and 11000 become 10000003; 11001 to 11004 become 10000007; any
     * other code becomes 10000002. Example: 11002 opens the mail address error dialog.
     */
    public void handleSetMailAddressResult(int resultCode) {
        LoginErrorReporter reporter = new LoginErrorReporter("LOGIN_ERROR_SIGNIN_SET_MAIL_ADDRESS");
        reporter.setTransId(transId);
        reporter.setMethodName("handleResultAfterSetMailAddress");
        reporter.setMessage("jumpSetPetalMailActivity result resultCode = " + resultCode);
        Logger.info(TAG, "jumpSetPetalMailActivity result resultCode = " + resultCode, true);
        if (resultCode == Activity.RESULT_OK) {
            Logger.info(TAG, " set petal mail address success ", true);
            presenter.onMailAddressSet();
            return;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger.info(TAG, " set petal mail address fail: resultCode = 0 ", true);
            loginCallbackOnError("", 10000003);
            return;
        } else if (resultCode == 11000) {
            Logger.info(TAG, " set petal mail address fail: user cancel ", true);
            loginCallbackOnError("", 10000003);
            return;
        } else if (resultCode == 11001
                || resultCode == 11002
                || resultCode == 11003
                || resultCode == 11004) {
            loginCallbackOnError("", 10000007);
            return;
        } else {
            Logger.info(TAG, " set petal mail address fail", true);
            loginCallbackOnError("", 10000002);
            return;
        }
    }

    /**
     * Checks the country first; if it is not supported the login ends with 10000000 before any
     * sign-in screen opens.
     */
    public void jumpLoginActivity(int accountLoginType) {
        Logger.info(TAG, " enter jumpLoginActivity，accountLoginType = " + accountLoginType, true);
        // 判断是否为支持的地区
        if (!CountryUtils.isSupportedCountry(PetalMailLoginActivity.this)) {
            Logger.error(TAG, " loginFail: supportCountryCode ", true);
            loginCallbackOnError("", 10000000);
            return;
        }

        // 获取已保存的site_domain信息
        String siteDomain = AppSettings.getInstance().getSiteDomain();
        // With a saved site domain sign-in starts at once; otherwise the presenter is asked for
        // the domain with the same login type.
        if (!TextUtils.isEmpty(siteDomain)) {
            startSignInIntent(accountLoginType, siteDomain);
        } else {
            presenter.requestSiteDomain(accountLoginType);
        }
    }

    @Override
    public void jumpRegisterAgreementActivity() {
        Logger.info(TAG, " enter jumpRegisterAgreementActivity ", true);
        // Started for request code 65537, so the user's choice comes back to
        // handleRegisterAgreementResult.
        Intent jumpEnvironmentIntent = new Intent(PetalMailLoginActivity.this, AgreementActivity.class);
        jumpEnvironmentIntent.putExtra("noticeGranularity", "noticeForRegisterArea");
        ReportManager.getInstance().report(ReportParams.getDefault(), new LoginErrorReporter("enter AgreementActivity"));
        ActivityLauncher.startForResult(this, jumpEnvironmentIntent, 65537);
    }

    // 在onResume之前执行
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, " enter onActivityResult requestCode = " + requestCode, true);
        // Each request code matches one screen started by this activity; any other code is ignored
        // after the super call.
        if (65538 == requestCode) {
            handlePickerResult(data);
        } else if (65541 == requestCode) {
            handleUniteIdLoginResult(data);
        } else if (65537 == requestCode) {
            handleRegisterAgreementResult(resultCode, data);
        } else if (65539 == requestCode) {
            handleSetMailAddressResult(resultCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is recomputed after rotation or a size change, because the activity handles
        // these changes itself and is not recreated.
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, " enter PetalMailLoginActivity  onCreate. ", true);
        super.onCreate(savedInstanceState);
        // The order matters: parseIntent fills accountLoginType and transId, initView reads the
        // first, initPresenter reads the second, and jumpLoginActivity needs the presenter.
        parseIntent();
        initView();
        initPresenter();

        jumpLoginActivity(accountLoginType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key goes to clickBackExitApp and is not passed to super.
            case KeyEvent.KEYCODE_BACK:
                clickBackExitApp();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        Logger.info(TAG, " enter PetalMailLoginActivity  onResume.", true);
        super.onResume();
        updateLayout();
        // Runs after updateLayout on each resume, and only when ScreenUtils reports that
        // adaptation is needed.
        if (ScreenUtils.isAdaptNeeded()) {
            ToastUtils.adaptDecorView(getWindow().getDecorView());
        }
    }


    /**
     * Exits on a double press: the first press, or any press later than TWO_CLICK_INTERVAL after
     * the stored time, shows a toast and stores its time; a press within the interval calls
     * BaseActivity.exitApp. Example: presses at t and t plus half the interval exit; a third press
     * after a long pause only shows the toast again.
     */
    public final void clickBackExitApp() {
        Logger.info(TAG, " clickBackExitApp ", true);
        // When the base class says to ignore back presses, the stored time is left unchanged as
        // well.
        if (shouldIgnoreBackPress()) {
            return;
        }
        long onClickTime = System.currentTimeMillis();
        if (onClickTime - lastBackClickTime > Constants.TWO_CLICK_INTERVAL) {
            Logger.info(TAG, " two click back button current < 2s ", true);
            ToastUtils.showToast((Context) this, StringIds.mail_press_again_exit);
            lastBackClickTime = onClickTime;
        } else {
            Logger.info(TAG, " two click back button current > 2s ", true);
            BaseActivity.exitApp();
        }
    }
}
