/*
 * Runs an OAuth sign-in for a mail account and turns the result into a stored account. onCreate
 * registers an AppAuthHelper under the "gmail" key, reads the extras, and launches that helper's
 * authorization intent with request code 100002. An OK result comes back through onActivityResult
 * to exchangeToken, which records the response in the helper's AuthState and asynchronously trades
 * the code for tokens. AuthStateCallback then validates the tokens on an executor, reads the
 * address from the ID token, and either switches to an existing account or verifies both mail
 * servers and saves a new one. activityCallback receives that outcome on the UI thread and passes
 * success on to the static loginCallback set by launch or launchForResult.
 */
package com.huawei.login.addaccount;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mail.base.BaseActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.NoClientAuthentication;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.ActivityLauncher;
import unnamed.ActivityUtils;
import unnamed.AddressMasker;
import unnamed.AppAuthHelper;
import unnamed.AvatarUrlHasher;
import unnamed.BaseUtil;
import unnamed.IdRes;
import unnamed.IdTokenEntity;
import unnamed.IdTokenParser;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.MailFolder;
import unnamed.MailInfo;
import unnamed.MailProvider;
import unnamed.ServerVerifier;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.ProviderRegistry;
import unnamed.SecurityType;
import unnamed.MailServer;
import unnamed.StringIds;

/**
 * 第三方账号登录-授权页面的activity
 */
public class OauthLoginActivity extends BaseActivity {
    private static final String TAG = "login-OauthLoginActivity";
    /**
     * Filled by readIntent from the "mailAddress" extra, then passed to the helper as the login
     * hint in startRealLogin.
     */
    public String mailAddress = "";
    /**
     * Set from the "supplier" extra and logged; onCreate passes the literal "gmail" key to
     * startRealLogin rather than this value.
     */
    public String supplier;

    /**
     * Supplier key to helper. onActivityResult looks helpers up by key, and onDestroy disposes the
     * auth service of each one.
     */
    public Map<String, AppAuthHelper> suppliers = new HashMap<>();

    /**
     * Static, so one callback is shared by all instances; each call to launch or launchForResult
     * replaces it before the activity starts.
     */
    public static LoginCallback<LoginResult> loginCallback;

    /**
     * Picks the helper by request code: 100001 looks up "microsoft" and 100002 looks up "gmail".
     * Both branches return early, so the activity stays open while the tokens are exchanged. A
     * non-OK result, or an OK result with any other code, falls through to finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The dialog stays up until activityCallback dismisses it on success or failure.
            showLoadingDialog(OauthLoginActivity.this, getString(StringIds.petal_mail_verifying_server_settings));
            if (requestCode == 100001) {
                handleAuthResponse(data, suppliers.get("microsoft"), activityCallback);
                return;
            }
            if (requestCode == 100002) {
                handleAuthResponse(data, suppliers.get("gmail"), activityCallback);
                return;
            }
        } else {
            Logger.i(TAG, " loginFail:onActivityResult errorCode = " + resultCode, true);
        }
        finish();
    }

    /**
     * The helper must be registered before startRealLogin fetches it by key. readIntent must run
     * first so that mailAddress is set for the login hint. Code 100002 matches the "gmail" branch
     * in onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, " onCreate ", true);
        super.onCreate(savedInstanceState);
        initView();
        BaseUtil.setFlagSecure(this.getWindow());
        suppliers.put("gmail", new AppAuthHelper(this, "gmail"));
        readIntent();
        // gmail登录授权
        startRealLogin(100002, "gmail");
    }

    @Override
    public void onDestroy() {
        // Helpers or services that are null are skipped rather than disposed.
        for (Map.Entry<String, AppAuthHelper> entry : suppliers.entrySet()) {
            AppAuthHelper appHelper = entry.getValue();
            if (appHelper != null && appHelper.getAuthService() != null) {
                appHelper.getAuthService().dispose();
            }
        }
        super.onDestroy();
    }

    /**
     * Builds a title-less layout with a transparent window background and a transparent status
     * bar.
     */
    public final void initView() {
        ActivityUtils.hideTitleBar(this);
        setContentView(LayoutRes2.activity_oauth_login_activty);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setStatusBarConfig(IdRes.oauth_login_layout, Color.TRANSPARENT, 0);
        applyStatusAndNavigationColors();
    }

    /**
     * Both extras are written by launch and launchForResult; the address is masked before it is
     * logged.
     */
    public final void readIntent() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        supplier = safeIntent.getStringExtra("supplier");
        mailAddress = safeIntent.getStringExtra("mailAddress");

        Logger.i(TAG, "supplier = " + supplier, true);
        Logger.i(TAG, "address = " + AddressMasker.mask(mailAddress), true);
    }

    /**
     * Despite its name, resultCode is used as the request code, so it must match a branch in
     * onActivityResult. A helper must already be registered under supplier.
     */
    public final void startRealLogin(int resultCode, String supplier) {
        Logger.i(TAG, " startRealLogin ", true);
        AppAuthHelper appHelper = suppliers.get(supplier);
        // Called before getAuthIntent, so the hint is in place when the intent is requested.
        appHelper.updateLoginHint(supplier, mailAddress);
        SafePostAuthIntentHolder: {
        }
        SafeIntent safePostAuthIntent = new SafeIntent(appHelper.getAuthIntent());
        ActivityLauncher.startActivityForResult(this, safePostAuthIntent, resultCode);
        // 关闭过渡动画
        overridePendingTransition(0, 0);
    }

    /**
     * 处理授权结果并换取token
     */
    public void handleAuthResponse(Intent data, AppAuthHelper appHelper, LoginCallback authStateAction) {
        // Wraps the caller's LoginCallback in an AuthStateCallback, so every final AuthState, good
        // or bad, goes through the account flow.
        exchangeToken(appHelper, data, new AuthStateCallback(appHelper, authStateAction));
    }

    /**
     * 做换取RT/AT请求进行token换取
     */
    public void exchangeToken(AppAuthHelper appHelper, Intent data, Consumer<AuthState> authStateAction) {
        Logger.i(TAG, "Exchanging authorization code.", true);
        AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(data);
        AuthorizationException authException = AuthorizationException.fromIntent(data);
        // The response or exception is stored in the AuthState before the checks below. When a
        // check fails, the state passed on carries no tokens, validateAuthState rejects it, and
        // onFailed runs.
        appHelper.getAuthState().update(authorizationResponse, authException);
        String errMsgSummary;
        if (authorizationResponse == null) {
            errMsgSummary = " loginFail:Authorization Response is null.";
            Logger.e(TAG, errMsgSummary, true);
            // Failures still call authStateAction instead of returning silently; this is what lets
            // the loading dialog be dismissed through onFailed.
            authStateAction.accept(appHelper.getAuthState());
            return;
        }
        if (authException != null) {
            StringBuilder errStringBuilder = new StringBuilder();
            errStringBuilder.append("Exception do authorization. Exception code: ");
            errStringBuilder.append(authException.code);
            String errorString = errStringBuilder.toString();
            Logger.e(TAG, errorString, true);
            authStateAction.accept(appHelper.getAuthState());
            return;
        }
        Logger.i(TAG, "Do exchange RT/AT.", true);
        // The request runs asynchronously and the lambda runs once the token endpoint answers.
        // NoClientAuthentication sends no client credentials with it.
        appHelper.getAuthService().performTokenRequest(authorizationResponse.createTokenExchangeRequest(),
                NoClientAuthentication.INSTANCE, (tokenResponse, authException1) -> {
            Logger.i(TAG, "Do exchange RT/AT completed.", true);
            // Merges the tokens or the exception into the same AuthState that the consumer
            // receives.
            appHelper.getAuthState().update(tokenResponse, authException1);
            // 只记录token是否存在，不记录token内容
            Logger.i(TAG, " AT: " + (appHelper.getAuthState().getAccessToken() != null), false);
            Logger.i(TAG, " RT: " + (appHelper.getAuthState().getRefreshToken() != null), false);
            Logger.i(TAG, " IDToken: " + (appHelper.getAuthState().getIdToken() != null), false);
            authStateAction.accept(appHelper.getAuthState());
        });
    }

    /**
     * 启动授权登录页面
     */
    public static void launch(Context context, LoginCallback<LoginResult> loginCallback, String supplier,
                              String mailAddress) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity. The
        // callback is stored before startActivity, so it stays set even if the start throws;
        // errors are only logged, and the caller gets no signal.
        String errMsg = "ActivityNotFoundException error";
        try {
            setLoginCallback(loginCallback);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), OauthLoginActivity.class.getName());
            intent.putExtra("supplier", supplier);
            intent.putExtra("mailAddress", mailAddress);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, errMsg, true);
        } catch (Exception e) {
            Logger.e(TAG, "exception:" + e.getMessage(), true);
        }
    }

    /**
     * 以startActivityForResult方式启动授权登录页面
     */
    public static void launchForResult(Activity activity, LoginCallback<LoginResult> loginCallback, int requestCode,
                                       String supplier, String mailAddress) {
        // The caller's onActivityResult gets RESULT_OK only on success, from
        // activityCallback.onSuccess. The callback is stored before the start, as in launch.
        String errMsg = "ActivityNotFoundException error";
        try {
            setLoginCallback(loginCallback);
            Intent intent = new Intent(activity, OauthLoginActivity.class);
            intent.putExtra("supplier", supplier);
            intent.putExtra("mailAddress", mailAddress);
            activity.startActivityForResult(intent, requestCode);
            // 关闭过渡动画
            activity.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, errMsg, true);
        } catch (Exception e) {
            Logger.e(TAG, "exception:" + e.getMessage(), true);
        }
    }

    public static void setLoginCallback(LoginCallback<LoginResult> loginCallback) {
        OauthLoginActivity.loginCallback = loginCallback;
    }

    public static LoginCallback<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    /**
     * 连接服务器，检查收件和发件服务器是否能够正常访问
     * @param mailAddr 登录的邮箱地址
     * @param appHelper appAuth帮助类
     */
    public static boolean connectServer(String mailAddr, AppAuthHelper appHelper) {
        // Fills an incoming and an outgoing MailFolder from the supplier's server config, using
        // the address as id and the access token as name. Each server entry that lacks a security
        // type defaults to SSL. The method then blocks until ServerVerifier reports, so it must
        // run off the main thread; AuthStateCallback calls it from an executor. It returns false
        // when no provider is registered for the supplier.
        Logger.i(TAG, "connectServer", true);
        MailProvider provider = ProviderRegistry.getSupplierInfo(appHelper.getSupplier());
        if (ObjectUtils.isEmpty(provider)) {
            Logger.e(TAG, "connectServer EmailSupplierInfo is null", true);
            return false;
        }
        MailFolder accountIn = new MailFolder();
        MailFolder accountOut = new MailFolder();
        accountIn.setId(mailAddr);
        accountOut.setId(mailAddr);
        accountIn.setName(appHelper.fetchAccessToken());
        accountOut.setName(appHelper.fetchAccessToken());

        MailServer inSettings = provider.getServerConfig().getIncoming();
        if (inSettings != null) {
            accountIn.setFullPath(inSettings.getHost());
            accountIn.setLabel(inSettings.getPort());
            SecurityType inSecurityType = inSettings.getSecurityType() != null
                    ? inSettings.getSecurityType() : SecurityType.SSL;
            accountIn.setParentPath(inSecurityType.getValue());
        }
        accountIn.setPath(provider.getSupplier());
        accountIn.setAuthType(provider.getAuthConfig().getValue());
        MailServer outSettings = provider.getServerConfig().getOutgoing();
        if (outSettings != null) {
            accountOut.setFullPath(outSettings.getHost());
            accountOut.setLabel(outSettings.getPort());
            SecurityType outSecurityType = outSettings.getSecurityType() != null
                    ? outSettings.getSecurityType() : SecurityType.SSL;
            accountOut.setParentPath(outSecurityType.getValue());
        }
        accountOut.setPath(provider.getSupplier());
        accountOut.setAuthType(provider.getAuthConfig().getValue());

        // A one-element array lets the anonymous callback write the result. The latch count is 1
        // because onSuccess and onFailure each count down once.
        boolean[] connectResult = new boolean[1];
        CountDownLatch latch = new CountDownLatch(1);
        ServerVerifier.verify(accountIn, accountOut, new ServerVerifier.VerifyCallback() {
            /**
             * 表示连接验证成功
             */
            @Override
            public void onSuccess(MailFolder in, MailFolder out) {
                Logger.i(TAG, "connectServer  success", true);
                connectResult[0] = true;
                latch.countDown();
            }
            /**
             * 表示连接验证失败
             */
            @Override
            public void onFailure() {
                Logger.e(TAG, "connectServer  fail", true);
                connectResult[0] = false;
                latch.countDown();
            }
        });
        try {
            // No timeout: this returns only when a callback fires or the thread is interrupted.
            latch.await();
        } catch (InterruptedException wrappedException) {
            // If interrupted, the result stays false unless onSuccess has already set it.
            Logger.e(TAG, "connectServer InterruptedException", true);
        }
        return connectResult[0];
    }

    /**
     * 授权结果的回调
     */
    public static class AuthStateCallback implements Consumer<AuthState> {
        /**
         * Consumer that takes the final AuthState and does the account setup off the caller's
         * thread.
         */
        private static final String TAG = "login-PAppAuthConsumerAuthState";

        public LoginCallback callback;
        public AppAuthHelper provider;

        public AuthStateCallback(AppAuthHelper provider, LoginCallback callback) {
            this.provider = provider;
            this.callback = callback;
        }

        /**
         * Runs on the executor of the folder cache keyed by "". Each path that returns normally
         * ends in one onFailed or one onSuccess: invalid tokens or an empty address fail, an
         * existing address succeeds with code 11000002, a failed server check or a true
         * isLoadCompleted fails, and everything else saves the account and succeeds with 11000000.
         */
        @Override
        public void accept(AuthState authState) {
            ManagerProvider.getSecondaryManager().getFolderCache("")
                .getExecutor().execute(() -> {
                    Logger.i(TAG, "accept", true);
                    if (!validateAuthState(authState)) {
                        Logger.e(TAG, " loginFail: validateAuthState failed, call loginCallback onFailed.", true);
                        callback.onFailed(10000002, null);
                        return;
                    }
                    IdTokenParser parser = new IdTokenParser();
                    IdTokenEntity idToken = parser.parse(authState.getIdToken());
                    Logger.i(TAG, "get idTokenEntity: " + idToken, false);

                    MailInfo mailInfo = new MailInfo();
                    // The email, full name and preferred username go into the mailId, recipients
                    // and sender slots. saveAccount later reads recipients as the nickname and
                    // sender as the preferred username.
                    mailInfo.setMailId(idToken.getPayload().getEmail());
                    mailInfo.setRecipients(idToken.getPayload().getFullName());
                    mailInfo.setSender(idToken.getPayload().getPreferredUsername());

                    String mailAddr = mailInfo.getMailId();
                    if (TextUtils.isEmpty(mailAddr)) {
                        Logger.e(TAG, " loginFail: mail address of id token is null, loginCallback onFailed.", true);
                        callback.onFailed(10000002, null);
                        return;
                    }
                    // An account that already exists skips the server check; only its stored
                    // AuthState is replaced with the new tokens. onSuccess is called before
                    // changeAccount.
                    if (AccountManager.getInstance().isRepeatedLogin(mailAddr)) {
                        Logger.i(TAG, "mailAddr is in accountSp,not need connect ", true);
                        AccountCache accountCache =
                            ManagerProvider.getPrimaryManager().getAccountInfoByAddress(mailAddr);
                        if (!ObjectUtils.isEmpty(accountCache)) {
                            Logger.i(TAG, "update authState to sp", true);
                            accountCache.setAuthState(authState);
                        }
                        LoginResult result = new LoginResult();
                        result.setCode(11000002);
                        result.setAddress(mailInfo.getMailId());
                        callback.onSuccess(result);

                        AccountManager.getInstance().changeAccount(mailAddr);
                        return;
                    }

                    // Blocks this executor thread until both servers have been checked.
                    if (!connectServer(mailAddr, provider)) {
                        Logger.e(TAG, " connectServer error ", true);
                        callback.onFailed(100000012, null);
                        return;
                    }
                    // 产生本地的邮箱配置
                    AccountCache accountCache = AccountManager.getInstance().addAccount(mailAddr,
                            AvatarUrlHasher.hash(mailAddr), provider.getSupplier());
                    // A true value is treated as the account limit being reached, as the log line
                    // says.
                    if (accountCache.isLoadCompleted()) {
                        Logger.e(TAG, " loginFail: Account limit exceeded ", true);
                        callback.onFailed(100000010, null);
                        return;
                    }
                    saveAccount(authState, mailInfo, accountCache);
                    AccountManager.getInstance().setCurrentAddress(mailAddr);
                    // Queued on the new address's executor, so the success callback below does not
                    // wait for setDaoAccounts.
                    ManagerProvider.getSecondaryManager().getFolderCache(mailInfo.getMailId())
                        .getExecutor().execute(() -> Logger.i(TAG, "setDaoAccountsImp: "
                            + ManagerProvider.getTertiaryManager().setDaoAccounts(mailAddr), true));

                    Logger.i(TAG, "get AccountInfo success, call LoginCallBack onSuccess", true);
                    LoginResult loginResult = new LoginResult();
                    loginResult.setCode(11000000);
                    loginResult.setAddress(mailAddr);
                    callback.onSuccess(loginResult);
            });
        }

        /**
         * 保存用户信息
         */
        public final void saveAccount(AuthState authState, MailInfo mailInfo, AccountCache accountCache) {
            // Copies the provider's config into the cache. Servers are stored as "host:port", so
            // host h with port 993 gives "h:993". If no provider is found, it returns after
            // setting only the last-use time and nickname. The config must define both an incoming
            // and an outgoing server.
            accountCache.recordLastUseTime();
            accountCache.setNickName(mailInfo.getRecipients());
            MailProvider provider = ProviderRegistry.getSupplierInfo(accountCache.getSupplier());
            if (ObjectUtils.isEmpty(provider)) {
                Logger.e(TAG, "get supplier info from server_config.json failed!，"
                        + " supplier is: " + accountCache.getSupplier(), true);
                return;
            }
            // 设置imap端配置信息
            String inServer = provider.getServerConfig().getIncoming().getHost();
            String inPort = provider.getServerConfig().getIncoming().getPort();
            // 设置smtp端配置信息
            String outServer = provider.getServerConfig().getOutgoing().getHost();
            String outPort = provider.getServerConfig().getOutgoing().getPort();
            accountCache.setImapServer(String.format("%s:%s", inServer, inPort));
            accountCache.setSmtpServer(String.format("%s:%s", outServer, outPort));
            accountCache.setSupplier(provider.getSupplier());
            accountCache.setAvatar(provider.getAvatar());
            accountCache.setLoginKey(provider.getAuthConfig().getValue());
            accountCache.setLoadExtImg(false);
            accountCache.setSendWithNickname(true);
            accountCache.setStatus(0);
            accountCache.setAuthState(authState);
            accountCache.setConnectStatusSucceed();
            accountCache.setPreferredUsername(mailInfo.getSender());
            // 设置传输参数
            // A server entry without a security type falls back to SSL, as in connectServer.
            SecurityType inSecurityType = provider.getServerConfig().getIncoming().getSecurityType();
            SecurityType outSecurityType = provider.getServerConfig().getOutgoing().getSecurityType();
            accountCache.setImapSecurityType((inSecurityType != null ? inSecurityType : SecurityType.SSL).getValue());
            accountCache.setSmtpSecurityType((outSecurityType != null ? outSecurityType : SecurityType.SSL).getValue());
            // A first-add time that is already set is kept, so saving again does not reset it.
            if (accountCache.getFirstAddTime() == 0) {
                accountCache.recordFirstAddTime();
            }
        }

        /**
         * 校验authState，有效返回true，否则返回false
         */
        public final boolean validateAuthState(AuthState authState) {
            String errMsg = null;
            if (authState == null) {
                errMsg = "authState is null.";
            } else if (authState.getAuthorizationException() != null) {
                errMsg = "exception of AuthState is: " + authState.getAuthorizationException().getMessage();
            } else if (authState.getIdToken() == null) {
                errMsg = "Id token of authState is null.";
            } else if (ObjectUtils.isEmpty(authState.getAccessToken())) {
                errMsg = "Access token of authState is null.";
            } else if (ObjectUtils.isEmpty(authState.getRefreshToken())) {
                errMsg = "Refresh token of authState is null.";
            }
            if (errMsg != null) {
                Logger.e(TAG, errMsg, true);
                return false;
            }

            return true;
        }
    }

    /**
     * Results arrive from the AuthStateCallback executor, so each branch posts to the UI thread.
     * On failure the activity stays open with a connect-fail dialog, and the static loginCallback
     * is not told. On success that callback is told, the current account is marked connected with
     * status 0, and the activity finishes with RESULT_OK.
     */
    public LoginCallback<LoginResult> activityCallback = new LoginCallback<LoginResult>() {

        @Override
        public void onFailed(int errorCode, LoginResult t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, " loginFail:oauthLoginActivityCallback errorCode = " + errorCode, true);
                    dismissLoadingDialog();
                    showConnectFailDialog();
                }
            });
        }

        @Override
        public void onSuccess(LoginResult loginT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, " loginSuccess ", true);
                    if (getLoginCallback() != null) {
                        getLoginCallback().onSuccess(loginT);
                    }
                    AccountCache currAccount = AccountManager.getInstance().getCurrentAccountInfo();
                    if (!ObjectUtils.isEmpty(currAccount)) {
                        currAccount.setConnectStatusSucceed();
                        currAccount.setStatus(0);
                    }
                    dismissLoadingDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    };
}
