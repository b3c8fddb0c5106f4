/*
 * Implements the mail app's account operations against the account service: building the sign-in
 * intent, exchanging an authorization code for a login, refreshing the access token, fetching
 * account details and supported countries, and logging out. Most operations enqueue a request on
 * RequestAgent and answer through a RequestCallback. Its success or failure handler wraps the
 * response Bundle as AccountInfo and turns it into a LoginResult, ApiResult or MailInfo for the
 * caller's LoginCallback. Token state is shared through the AccountCache that AccountManager keeps
 * per mail address: expiry checks read it, refreshes write it, and cached results are rebuilt from
 * it. Requests and responses are paired with analytics events keyed by transId and a country code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.picker.AccountPickerManager;
import com.huawei.hms.support.picker.request.AccountPickerParams;
import com.huawei.hms.support.picker.request.AccountPickerParamsHelper;
import com.huawei.panshi.foundation.network.base.ErrorStatus;
import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;
import com.huawei.wisesecurity.ucs.sms.SmsClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds no account data of its own; all per-account state is read from and written to
 * AccountManager's caches, and system settings come from SysSettingStore.
 */
public class AccountApiImpl implements AccountApi {
    private static final String TAG = "AccountApiImpl";

    /**
     * Shared instance created when the class is loaded; the field is public and non-final, so code
     * that reassigns it changes what getInstance returns.
     */
    public static AccountApiImpl INSTANCE = new AccountApiImpl();

    /**
     * Application context captured once at construction; every RequestAgent lookup and RequestTask
     * builder in this class uses it.
     */
    public Context context;

    public static AccountApiImpl getInstance() {
        return INSTANCE;
    }

    public AccountApiImpl() {
        this.context = AppContextHolder.getInstance().getContext();
    }

    /**
     * Builds one of two sign-in intents that share the same scope list, H5 login URL, redirect URL
     * and device UUID. An accountLoginType of -1 selects the web picker through PickerManager; any
     * other value is passed to AccountPickerManager as its picker type. Example: with -1 the
     * PickerManager path runs and supportCountryCode is not attached; with any other value the HMS
     * picker intent gets the country list and three fixed extras.
     */
    @Override
    public Intent getSignInIntent2(Activity activity, String accountHint, String themeName,
                                  int accountLoginType, String supportCountryCode) {
        Logger3.info(TAG, " login-getSignInIntent accountLoginType = " + accountLoginType, true);
        List<Scope> scopes = buildScopes();
        String language = BaseUtil.getLocaleTag(context);
        String clientId = BaseUtil.getAppId(context);
        String globalDomain = GrsUrlManager.getInstance().getGlobalDomainUrl();
        //登陆帐中心回调地址
        String returnUrl = globalDomain + "/#/callback";
        // Locale tag, app id and theme are inserted as given after the hash fragment, with no URL
        // encoding, followed by a fixed ext_clientInfo parameter.
        String loginUrl = globalDomain + String.format("/#/appLogin?lang=%s&clientId=%s&themeName=%s&%s",
                language,
                clientId,
                themeName,
                "ext_clientInfo=HWID-Account-Picker-Ext-ClientInfo");

        Logger3.info(TAG, " login-h5LoginUrl = " + loginUrl, false);

        // The same device UUID goes into the device info of either picker;
        // AccountCenterParams.create gets empty strings for its other three arguments.
        String deviceId = SysSettingStore.getInstance().getUuid();
        Intent signInIntent;
        if (accountLoginType == -1) {
            Logger3.info(TAG, " login-getSignInIntent pickerType = h5", true);
            // Converts each Scope to its string form, since the web picker builder takes a String
            // array rather than Scope objects; the array is sized to match the scope list.
            List<String> newScopes = new ArrayList<>();
            for (Scope s : scopes) {
                newScopes.add(s.toString());
            }

            AuthParamsBuilder paramsBuilder = new AuthParamsBuilder();
            // Picker type 1 together with the explicit login and redirect URLs configures the
            // web-page flow, with an empty account hint.
            paramsBuilder.setPickerType(1);
            paramsBuilder.setLoginUrl(loginUrl);
            paramsBuilder.setRedirectUrl(returnUrl);
            paramsBuilder.setScopes(newScopes.toArray(new String[scopes.size()]));
            paramsBuilder.setAccountHint("");
            paramsBuilder.setDeviceInfo(AccountCenterParams.create(
                    "",
                    deviceId
                    , "", ""
            ));
            PickerManager manager = PickerManager.create(activity, paramsBuilder.build());
            signInIntent = manager.getSignInIntent();
        } else {
            Logger3.info(TAG, " login-getSignInIntent pickerType = " + accountLoginType, true);
            // This path asks for an authorization code, the profile and the mobile number in
            // addition to the scope list, and sends the same redirect and login URLs as the web
            // path.
            AccountPickerParams param = new AccountPickerParamsHelper(AccountPickerParams.DEFAULT_AUTH_REQUEST_PARAM).
                    setRedirecturl(returnUrl).
                    setAuthorizationCode().
                    setProfile().
                    setScopeList(scopes).
                    setMobileNumber().
                    setDeviceInfo(AccountCenterParams.create(
                            "",
                            deviceId
                            , "", ""
                    )).
                    setLoginUrl(loginUrl).createParams();
            // getService receives accountLoginType as the picker type; signIn returns the intent
            // that the extras below are added to.
            signInIntent = AccountPickerManager.getService(context, param, accountLoginType).signIn();
            // These four extras are set only on this path; supportCountryCode travels as passed,
            // the other three are constants.
            signInIntent.putExtra("isCountryCodeSucc", true);
            signInIntent.putExtra("petalMailSupportCountryList", supportCountryCode);
            signInIntent.putExtra("ui_style", 0);
            signInIntent.putExtra("petalMailFlag", 1);
        }

        return signInIntent;
    }



    /**
     * Builds a LoginResult that carries only an error; token, uid and session stay unset. Used for
     * local failures such as the encoding error (1000) and an unknown login status (1013).
     */
    public final LoginResult newLoginErrorResult(int errorCode, String errorMessage, String transId) {
        LoginResult result = new LoginResult();
        result.setCode(errorCode);
        result.setMessage(errorMessage);
        result.setTransId(transId);
        return result;
    }

    /**
     * Rebuilds a LoginResult from the cached account without any network call; see
     * fillLoginFromAccountSp for the uncached case.
     */
    public final LoginResult loadLoginFromSp(String transId, String mailAddress) {
        LoginResult info = new LoginResult();
        fillLoginFromAccountSp(info, transId, mailAddress);
        return info;
    }

    /**
     * Blocking token refresh: hands a latch and the result object to requestAccessTokenSync,
     * waits, then reports the response event with whatever the result holds.
     */
    public final LoginResult getAccessTokenAwait(String transId, String mailAddress, long timeout, TimeUnit timeUnit) {
        reportSiteEventBundle(mailAddress, "PETAL_MAIL_GET_AT_REQ", transId, null);
        // One count only: the success path and the final failure path of requestAccessTokenSync
        // each count down once, while a retry passes this same latch on without counting it down,
        // so the wait also covers the retry.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AccessTokenRequest request = new AccessTokenRequest(transId, mailAddress);

        final LoginResult loginResult = new LoginResult();
        // Set before the request so a timed-out or interrupted result still names the account.
        loginResult.setAddress(mailAddress);

        requestAccessTokenSync(request, loginResult, countDownLatch, transId);

        try {
            // A null timeUnit means wait without limit; timeout is then ignored.
            if (null == timeUnit) {
                countDownLatch.await();
            } else {
                // await returns false when the time runs out; the result then gets code 1023, and
                // fields the callback has not filled stay empty. Example: timeout 5 with
                // TimeUnit.SECONDS and no answer within five seconds gives code 1023.
                if (!countDownLatch.await(timeout, timeUnit)) {
                    Logger3.info(TAG, "enter getAccessTokenAwait has timeout.", true);
                    loginResult.setCode(1023);
                }
            }
        } catch (InterruptedException e) {
            Logger3.error(TAG, " getAccessTokenAwait InterruptedException ", true);
            // An interrupted wait is reported to the caller only as code 1024.
            loginResult.setCode(1024);
        }

        // Sent in every case, timeout and interrupt included, with loginResult's code and message.
        reportSiteEvent(mailAddress, "PETAL_MAIL_GET_AT_RSP", transId, loginResult);

        return loginResult;
    }

    /**
     * synchronized on this instance, so concurrent callers refresh one at a time and a later
     * caller sees the cache written by the earlier one. A forced call, an expired token or a token
     * inside the isAtExpireSoon window goes to the network with the given timeout; otherwise the
     * cached token is returned. A missing cache entry counts as expired, so it also goes to the
     * network.
     */
    @Override
    public synchronized LoginResult getAccessTokenWithTimeout(String mailAddress, boolean isForce, String transId, long timeoutLength, TimeUnit timeUnit) {
        Logger3.info(TAG, "enter getAccessTokenAwait with timeout, isForce : " + isForce, true);
        if (isForce || isAtExpired(mailAddress)) {
            Logger3.info(TAG, "request network. ", true);
            return getAccessTokenAwait(transId, mailAddress, timeoutLength, timeUnit);
        }

        //判断是否即将过期
        if (isAtExpireSoon(mailAddress)) {
            Logger3.info(TAG, "AT will expire soon", true);
            return getAccessTokenAwait(transId, mailAddress, timeoutLength, timeUnit);
        }

        // Reached only when the token is valid for at least the ten-minute window; no request is
        // made and no analytics event is sent.
        Logger3.info(TAG, "get login info from memory.", true);
        return loadLoginFromSp(transId, mailAddress);
    }

    /**
     * Scope URIs requested at sign-in, in a fixed order: mailbox, birthday, country, birthday
     * update, age range and the two account-list scopes. Both picker paths in getSignInIntent2 use
     * this list.
     */
    public final List<Scope> buildScopes() {
        List<Scope> scopes = new ArrayList<>();
        Scope mailboxScope = new Scope("https://www.huawei.com/auth/account/petal.email");
        scopes.add(mailboxScope);

        Scope birthdayScope = new Scope("https://www.huawei.com/auth/account/birthday");
        Scope countryScope = new Scope("https://www.huawei.com/auth/account/country");
        scopes.add(birthdayScope);
        scopes.add(countryScope);

        Scope updateBirthdayScope = new Scope("https://www.huawei.com/auth/account/updatebirthday");
        scopes.add(updateBirthdayScope);
        Scope ageRangeScope = new Scope("https://www.huawei.com/auth/account/age.range");
        scopes.add(ageRangeScope);

        //添加账号列表获取范围
        Scope accountListScopes = new Scope("https://www.huawei.com/auth/account/accountlist");
        scopes.add(accountListScopes);
        Scope securityaccountListScopes = new Scope("https://www.huawei.com/auth/account/security.accountlist");
        scopes.add(securityaccountListScopes);

        return scopes;
    }

    /**
     * Used when isRequestSuccess is true: copies code, msg, data and transId from the bundle.
     * fillErrorFromBundle handles the false case.
     */
    public final void fillResultFromBundle(ApiResult result, AccountInfo bundle) {
        result.setCode(bundle.getInt("code"));
        result.setMessage(bundle.getString("msg"));
        result.setData(bundle.getString("data"));
        result.setTransId(bundle.getString("transId"));
    }

    /**
     * transId and address are set before the lookup, so an uncached address still yields a result
     * carrying them, but with no token, uid, session or region.
     */
    public final void fillLoginFromAccountSp(LoginResult result, String transId, String mailAddress) {
        result.setTransId(transId);
        result.setAddress(mailAddress);

        AccountCache accountSp = AccountManager.getInstance().getAccountInfoByAddress(mailAddress);
        if (null == accountSp) {
            Logger3.error(TAG, "accountSp is null.", true);
            return;
        }

        result.setRegCountry(accountSp.getRegCountry());
        result.setAccessToken(accountSp.getAccessToken());
        result.setUid(accountSp.getUid());
        result.setSessionId(accountSp.getSessionId());
        result.setSendWithNickname(accountSp.isSendWithNickname());
    }

    /**
     * Fetches profile details using the address and an existing LoginResult. On success the
     * response is mapped into MailInfo; on failure the caller gets an ApiResult and its code.
     */
    @Override
    public void getAccountInfo(String mailAddress, final LoginResult loginResult, final LoginCallback loginCallback) {
        Logger3.info(TAG, "enter getAccountInfo", true);
        reportDefaultEventBundle("PETAL_MAIL_GET_ACCOUNT_REQ", mailAddress, null);
        GetAccountInfoHttpRequest request = new GetAccountInfoHttpRequest(mailAddress, loginResult);
        RequestAgent.getInstance(context).addTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger3.info(TAG, "getAccountInfo onSuccess.", true);
                AccountInfo accountInfo = new AccountInfo(bundle);
                MailInfo info = newAccountInfoFromBundle(accountInfo);
                // Overwrites the timestamp that newAccountInfoFromBundle set from the response uid
                // with the uid from the caller's LoginResult.
                info.setTimestamp(loginResult.getUid());
                loginCallback.onSuccess(info);
                // Success events carry no code or message because the bundle argument is null.
                reportDefaultEventBundle("PETAL_MAIL_GET_ACCOUNT_RSP", mailAddress, null);
            }

            @Override
            public void onFailure(Bundle bundle) {
                Logger3.error(TAG, "getAccountInfo onFail.", true);

                AccountInfo accountInfo = new AccountInfo(bundle);

                // isRequestSuccess picks which fields describe the failure: true reads code and
                // msg from the bundle, false reads the ErrorStatus stored under requestError. The
                // same split recurs in every failure handler of this class.
                ApiResult result = accountInfo.getBoolean("isRequestSuccess") ? newResult(accountInfo) : newErrorResultFromBundle(accountInfo);
                loginCallback.onFailed(result.getCode(), result);
                reportDefaultEvent("PETAL_MAIL_GET_ACCOUNT_RSP", mailAddress, result);
            }
        }).build());
    }

    /**
     * Unlike getAccountInfo, session, uid and site domain are passed in directly. The success
     * callback receives the AccountInfo wrapper itself rather than a MailInfo.
     */
    @Override
    public void getAccountInfoAfterLogin(String mailAddress, String sessionId, long uid, String siteDomain, LoginCallback loginCallback) {
        Logger3.info(TAG, "enter getAccountInfoAfterLogin", true);

        // siteDomain fills the mail-address slot of reportSiteEventBundle, so the region comes
        // from a cache lookup by that value and falls back to the device-level country code when
        // nothing matches.
        reportSiteEventBundle(siteDomain, "PETAL_MAIL_GET_ACCOUNT_REQ", mailAddress, null);
        GetAccountInfoHttpRequest request = new GetAccountInfoHttpRequest(mailAddress, sessionId, uid, siteDomain);
        RequestAgent.getInstance(context).addTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onFailure(Bundle bundle) {
                Logger3.error(TAG, "getAccountInfoAfterLogin onFail.", true);
                AccountInfo accountInfo = new AccountInfo(bundle);
                ApiResult result = accountInfo.getBoolean("isRequestSuccess") ? newResult(accountInfo) : newErrorResultFromBundle(accountInfo);
                loginCallback.onFailed(result.getCode(), result);
                reportSiteEvent(siteDomain, "PETAL_MAIL_GET_ACCOUNT_RSP", mailAddress, result);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                Logger3.info(TAG, "getAccountInfoAfterLogin onSuccess.", true);
                AccountInfo accountInfo = new AccountInfo(bundle);
                loginCallback.onSuccess(accountInfo);
                reportSiteEventBundle(siteDomain, "PETAL_MAIL_GET_ACCOUNT_RSP", mailAddress, null);
            }
        }).build());
    }

    /**
     * Reports against the device-level country code from AccountUtils, whatever account the event
     * concerns.
     */
    public final void reportDefaultEvent(String veventName, String transId, ApiResult result) {
        String defaultCountryCode = AccountUtils.getCountryCode();
        reportLoginEvent(defaultCountryCode, veventName, transId, result);
    }

    /**
     * Reports against the account's registration country when the address is cached, else the
     * device-level code. Example: a cached address goes to the tracker of its regCountry; an
     * unknown address goes to the tracker of AccountUtils.getCountryCode().
     */
    public final void reportSiteEvent(String mailAddress, String eventName, String transId, ApiResult result) {
        AccountCache accountCache = AccountManager.getInstance().getAccountInfoByAddress(mailAddress);
        String regCountry = null == accountCache ? AccountUtils.getCountryCode() : accountCache.getRegCountry();
        reportLoginEvent(regCountry, eventName, transId, result);
    }

    /**
     * Login with type 1 rather than the auth-code type 0, using the third parameter as the site
     * domain; after construction the request's transId is overwritten with the first parameter.
     * Only loginStatus 0 is accepted here, and any other status, 1 included, fails with 1013, so
     * this step never starts a further login.
     */
    public final void crossSiteIdLogin(final String mailAddress,  final String transId, final String eventName, final LoginCallback loginCallback) {
        Logger3.info(TAG, "crossSiteIdLogin...", true);
        LoginParams params = new LoginParams();
        params.setSiteDomain(eventName);
        params.setLoginType(1);
        params.setClientInfo(UcsClientFactory.getDeviceInfo());
        HttpRequest request = new LoginRequest(true, transId, params);
        request.setTransId(mailAddress);
        RequestAgent.getInstance(context).addTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onFailure(Bundle bundle) {
                Logger3.info(TAG, "crossSiteIdLogin onFail", true);
                AccountInfo accountInfo = new AccountInfo(bundle);
                ApiResult result = accountInfo.getBoolean("isRequestSuccess") ? newResult(accountInfo) : newErrorResultFromBundle(accountInfo);
                loginCallback.onFailed(result.getCode(), result);
                reportDefaultEvent("PETAL_MAIL_LOGIN_RSP", mailAddress, result);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                AccountInfo accountInfo = new AccountInfo(bundle);

                // A missing loginStatus reads as 0, so a response without it is treated as a
                // completed login.
                int loginStatus = accountInfo.getInt("loginStatus", 0);
                Logger3.info(TAG, "crossSiteIdLogin onSuccess, login status=" + loginStatus, true);
                if (0 == loginStatus) {
                    // The UCS binding runs before the caller is told of success; a bind failure is
                    // only logged inside bindUcsUserFromBundle and does not change the outcome.
                    bindUcsUserFromBundle(accountInfo);
                    LoginResult info = newLoginInfoFromBundle(accountInfo);
                    loginCallback.onSuccess(info);
                } else {
                    Logger3.warn(TAG, "login unknown status: " + loginStatus, true);
                    loginCallback.onFailed(1013,
                            newLoginErrorResult(1013, "login unknown status: " + loginStatus, mailAddress));
                }

                // Reported to the device-level tracker for both branches of onSuccess, with the
                // bundle's code and msg.
                reportDefaultEventBundle("PETAL_MAIL_LOGIN_RSP", mailAddress, accountInfo);
            }
        }).build());
    }

    /**
     * Bundle flavor of reportSiteEvent: same region lookup, with code and msg taken from the
     * AccountInfo instead of an ApiResult.
     */
    public final void reportSiteEventBundle(String mailAddress, String eventName, String transId, AccountInfo bundle) {
        AccountCache accountCache = AccountManager.getInstance().getAccountInfoByAddress(mailAddress);
        String regCountry = null == accountCache ? AccountUtils.getCountryCode() : accountCache.getRegCountry();
        reportLoginEventBundle(regCountry, eventName, transId, bundle);
    }

    /**
     * Non-blocking refresh: logs the request event, then hands the caller's callback to
     * requestAccessTokenCallback, which also handles retries.
     */
    public final void requestAccessToken(String transId, String mailAddress, LoginCallback callback) {
        reportSiteEventBundle(mailAddress, "PETAL_MAIL_GET_AT_REQ", transId, null);
        requestAccessTokenCallback(new AccessTokenRequest(transId, mailAddress), callback, transId);
    }

    /**
     * Bundle flavor of reportDefaultEvent; a null bundle reports the event without error fields.
     */
    public final void reportDefaultEventBundle(String eventName, String transId, AccountInfo bundle) {
        String defaultCountryCode = AccountUtils.getCountryCode();
        reportLoginEventBundle(defaultCountryCode, eventName, transId, bundle);
    }

    /**
     * Fetches the supported-country list, sending the data version stored by the last successful
     * fetch. Success stores the new list and version together. A server answer with code 20000071
     * is served from the stored list.
     */
    @Override
    public void getSupportCountryCode(final String transId, LoginCallback loginCallback) {
        Logger3.info(TAG, "getSupportCountryCode start.", true);
        reportDefaultEventBundle("PETAL_MAIL_SUPPORT_CODE_REQ", transId, null);
        CountrySupportRequest request = new CountrySupportRequest(transId, SysSettingStore.getInstance().getSupportCountryCodeVersion());
        RequestAgent.getInstance(context).addSyncTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                AccountInfo accountInfo = new AccountInfo(bundle);

                String countryCode = accountInfo.getString("support_country_list");
                Logger3.info(TAG, " getSupportCountryCode success. countryCode = " + countryCode, false);

                // Version and list are written together, so the version sent on the next request
                // matches the list kept locally.
                long dataVer = accountInfo.getLong("dataVer");
                SysSettingStore.getInstance().setSupportCountryCodeVersion(dataVer);
                SysSettingStore.getInstance().setSupportCountryCode(countryCode);

                Logger3.info(TAG, " getSupportCountryCode success.countryCode.length = " +  countryCode.length(), true);
                reportDefaultEventBundle("PETAL_MAIL_SUPPORT_CODE_RSP", transId, accountInfo);
                // The callback runs after the store is updated, so code reading SysSettingStore
                // inside it already sees the new list.
                loginCallback.onSuccess(countryCode);
            }

            @Override
            public void onFailure(Bundle bundle) {
                AccountInfo accountInfo = new AccountInfo(bundle);
                ApiResult result = null;
                int errorCode = 0;
                String errorMsg = null;
                if (accountInfo.getBoolean("isRequestSuccess")) {
                    result = newResult(accountInfo);
                    // Example: isRequestSuccess true with code 20000071 counts as success; the
                    // caller receives the list saved by the last successful fetch, and the
                    // response event still carries code 20000071.
                    if (20000071 == result.getCode()) { //数据版本未变化，取缓存
                        Logger3.info(TAG, "getSupportCountryCode success", true);
                        String countryCode = SysSettingStore.getInstance().getSupportCountryCode();
                        loginCallback.onSuccess(countryCode);
                    } else {//数据变化有异常
                        // Any other server code is a failure, with code and message read straight
                        // from the bundle.
                        result = newResult(accountInfo);
                        errorCode = accountInfo.getInt("code");
                        errorMsg = accountInfo.getString("msg");
                        Logger3.info(TAG, "getSupportCountryCode onFail, errorCode : " + errorCode, true);
                        Logger3.info(TAG, "getSupportCountryCode onFail, errorMsg : " + errorMsg, true);
                        loginCallback.onFailed(errorCode, result);
                    }
                } else {
                    // Here the ApiResult comes from the ErrorStatus, while the code passed
                    // separately to onFailed is read from the bundle's code key.
                    result = newErrorResultFromBundle(accountInfo);
                    errorCode = accountInfo.getInt("code");
                    errorMsg = accountInfo.getString("msg");
                    Logger3.info(TAG, "getSupportCountryCode onFail, errorCode : " + errorCode, true);
                    Logger3.info(TAG, "getSupportCountryCode onFail, errorMsg : " + errorMsg, true);
                    loginCallback.onFailed(errorCode, result);
                }

                // Reported after each of the three branches, the cached-list success included,
                // with the result built above.
                reportDefaultEvent("PETAL_MAIL_SUPPORT_CODE_RSP", transId, result);
            }
        }).build());
    }

    /**
     * Callback counterpart of getAccessTokenWithTimeout with the same three-way choice, but not
     * synchronized and without a wait. On the cached path onSuccess is called directly, before
     * this method returns.
     */
    public void getAccessToken(String mailAddress, boolean isForce, String transId, LoginCallback loginCallback) {
        Logger3.info(TAG, "enter getAccessToken , isForce : " + isForce, true);
        if (isForce || isAtExpired(mailAddress)) {
            Logger3.info(TAG, "request network. ", true);
            requestAccessToken(transId, mailAddress, loginCallback);
            return;
        }

        //判断是否即将过期
        if (isAtExpireSoon(mailAddress)) {
            Logger3.info(TAG, "AT will expire soon", true);
            requestAccessToken(transId, mailAddress, loginCallback);
            return;
        }

        Logger3.info(TAG, "get login info from memory.", true);
        loginCallback.onSuccess(loadLoginFromSp(transId, mailAddress));
    }

    /**
     * Submits the refresh with addSyncTask and reports back only through info and the latch. On
     * success the cache is refreshed first and info is then filled from the cache, so info holds
     * what was stored. A retryable failure re-submits the same request object through this method.
     * Any other failure fills info with the failure details, sends the failure broadcast and
     * releases the latch.
     */
    public final void requestAccessTokenSync(final AccessTokenRequest request, final LoginResult info, final CountDownLatch countDownLatch, final String transId) {
        RequestAgent.getInstance(context).addSyncTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger3.info(TAG, " mailAddress = " + AddressMasker.mask(request.getAddress()), true);
                Logger3.info(TAG, "getAccessToken onSuccess.", true);
                AccountInfo accountInfo = new AccountInfo(bundle);

                // When the address has no cached account, refreshAccountSpFromBundle stores
                // nothing and info ends up with only transId and address.
                refreshAccountSpFromBundle(accountInfo, request.getAddress());
                fillLoginFromAccountSp(info, transId, request.getAddress());
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(Bundle bundle) {
                Logger3.info(TAG, " mailAddress = " + AddressMasker.mask(request.getAddress()), true);
                Logger3.info(TAG, "getAccessToken onFail.", true);
                AccountInfo accountInfo = new AccountInfo(bundle);

                int retCode = accountInfo.getInt("code");
                int time = accountInfo.getInt("requestTimes");
                // Example: code 20021802 with requestTimes 1 retries; the same code with
                // requestTimes 2, or any code outside the three, ends the attempt. requestTimes is
                // read from the response and never changed here.
                if (isRetryableCodeAndTimes(retCode, time)) {
                    Logger3.warn(TAG, "invalid timestamp, retry silentSignIn", true);
                    requestAccessTokenSync(request, info, countDownLatch, transId);
                } else {
                    if (accountInfo.getBoolean("isRequestSuccess")) {
                        fillResultFromBundle(info, accountInfo);
                    } else {
                        fillErrorFromBundle(info, accountInfo);
                    }
                    // Broadcast only on final failure, never before a retry; isRequestSuccess
                    // chooses between the refused action and the unknown-error action.
                    sendAtFailBroadcast(request.getAddress(), accountInfo.getBoolean("isRequestSuccess"));
                    countDownLatch.countDown();
                }
            }
        }).build());
    }

    /**
     * Asynchronous twin of requestAccessTokenSync using addTask. With a null callback the cache is
     * still refreshed on success, but a failure is not retried and an empty ApiResult is reported.
     */
    public final void requestAccessTokenCallback(final AccessTokenRequest request, final LoginCallback callback, final String transId) {
        RequestAgent.getInstance(context).addTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger3.info(TAG, " mailAddress = " + AddressMasker.mask(request.getAddress()), true);
                Logger3.info(TAG, "getAccessToken onSuccess.", true);
                AccountInfo accountInfo = new AccountInfo(bundle);

                refreshAccountSpFromBundle(accountInfo, request.getAddress());
                // The caller receives values read back from the cache, not the raw bundle, so an
                // uncached address yields a result without token data.
                LoginResult info = loadLoginFromSp(transId, request.getAddress());
                if (null != callback) {
                    callback.onSuccess(info);
                }
                reportDefaultEventBundle("PETAL_MAIL_GET_AT_RSP", transId, accountInfo);
            }

            @Override
            public void onFailure(Bundle bundle) {
                Logger3.info(TAG, " mailAddress = " + AddressMasker.mask(request.getAddress()), true);
                Logger3.error(TAG, "getAccessToken onFail.", true);
                AccountInfo accountInfo = new AccountInfo(bundle);

                ApiResult result = new ApiResult();
                if (null != callback) {
                    int time = accountInfo.getInt("requestTimes");
                    int retCode = accountInfo.getInt("code");

                    if (isRetryableCodeAndTimes(retCode, time)) {
                        Logger3.warn(TAG, "invalid timestamp, retry silentSignIn", true);
                        // Returning here skips the broadcast and the response event; they are sent
                        // by whichever attempt finally fails.
                        requestAccessTokenCallback(request, callback, transId);
                        return;
                    }

                    result = accountInfo.getBoolean("isRequestSuccess") ? newResult(accountInfo) : newErrorResultFromBundle(accountInfo);
                    callback.onFailed(result.getCode(), result);
                }
                sendAtFailBroadcast(request.getAddress(), accountInfo.getBoolean("isRequestSuccess"));
                // With a callback the event carries the failure code; without one, result is a
                // fresh ApiResult with no fields set.
                reportDefaultEvent("PETAL_MAIL_GET_AT_RSP", transId, result);
            }
        }).build());
    }

    /**
     * The token could not be had: a refusal by the server means the sign-in has expired, any other
     * failure is an unknown error. The app's receivers show the matching dialog.
     */
    public final void sendAtFailBroadcast(String mailAddress, boolean isRefused) {
        Intent intent = new Intent(isRefused ? "com.huawei.petalmail.OBTAIN_ACCESS_TOKEN_FAIL"
                : "com.huawei.petalmail.action_at_unknow_error");
        intent.putExtra("address", mailAddress);
        // The address extra tells receivers which account the failed token belongs to.
        BroadcastSender.send(AppContextHolder.getInstance().getContext(), intent.getAction(), intent);
    }

    /**
     * Binds the logged-in user to a UCS SMS client configured with the analytics domain for the
     * account's registration country, passing the encrypted token and uid from the login response.
     * Only UcsException is caught and logged, so login continues without the binding.
     */
    public final void bindUcsUserFromBundle(AccountInfo accountInfo) {
        try {
            String regCountry = accountInfo.getString("regCountry");
            String hianalyticsDomainUrl = GrsUrlManager.getInstance().getHianalyticsDomainUrl(regCountry);
            SmsClient client = UcsClientFactory.createSmsClient(AppContextHolder.getInstance().getContext(), hianalyticsDomainUrl);
            String encryptedUcsRt = accountInfo.getString("encryptedUcsRT");
            // uid is passed to bindUser as its decimal string form.
            String uid = String.valueOf(accountInfo.getLong("uid"));

            Logger3.info(TAG, "encryptedUcsRt = ******", false);
            Logger3.info(TAG, "userId = " + uid, false);

            Logger3.info(TAG, "encryptedUcsRT bind user", true);
            client.bindUser(encryptedUcsRt, uid);
        } catch (UcsException e) {
            Logger3.error(TAG, "bind user failed, exception = " + e.getMessage(), true);
        }
    }

    /**
     * Updates the cached account with the refreshed session, token and preference flags. Session
     * and token are overwritten as received, while the IMAP and SMTP servers change only when the
     * response names them, so an empty value keeps the previous server. Missing preference flags
     * default to true.
     */
    public final void refreshAccountSpFromBundle(AccountInfo accountInfo, String mailAddress) {
        Logger3.info(TAG, " refreshAccountSp ", true);

        long uid = accountInfo.getLong("uid", 0L);
        String smtp = accountInfo.getString("siteSMTPServer", "");
        String imap = accountInfo.getString("siteIMAPServer", "");
        long expireTime = accountInfo.getLong("timestamp", 0L);
        int requestTimes = accountInfo.getInt("requestTimes", 0);
        String at = accountInfo.getString("accessToken");
        String sessionId = accountInfo.getString("sessionId");
        boolean isLoadExtImg = accountInfo.getBoolean("loadExtImg", true);
        boolean isSendWithNickname = accountInfo.getBoolean("sendWithNickname", true);

        AccountCache accountSp = AccountManager.getInstance().getAccountInfoByAddress(mailAddress);
        if (null == accountSp) {
            Logger3.error(TAG, "accountSp is null.", true);
            return;
        }

        accountSp.setSessionId(sessionId);
        accountSp.setAccessToken(at);
        accountSp.setSendWithNickname(isSendWithNickname);
        accountSp.setLoadExtImg(isLoadExtImg);
        if(!TextUtils.isEmpty(imap)) {
            accountSp.setImapServer(imap);
            Logger3.info(TAG, " imap = " + imap, true);
        }
        if(!TextUtils.isEmpty(smtp)) {
            accountSp.setSmtpServer(smtp);
            Logger3.info(TAG, " smtp = " + smtp, true);
        }
    }

    /**
     * Retry is allowed only for three server codes and only while requestTimes is at most 1.
     * Example: (20020008, 0) and (20020008, 1) give true; (20020008, 2) and (1000, 0) give false.
     */
    public final boolean isRetryableCodeAndTimes(int retCode, int time) {
        Logger3.info(TAG, "retCode:" + retCode + ", requestTimes:" + time, true);
        boolean isRetryableCode = (20021802 == retCode
                || 20021111 == retCode
                || 20020008 == retCode);
        return(isRetryableCode && (time <= 1));
    }

    /**
     * A missing cache entry counts as expiring soon, which sends callers to the network. Expiry is
     * compared against SystemClock.elapsedRealtime, milliseconds since boot, so the stored expiry
     * must be on that clock.
     */
    public final boolean isAtExpireSoon(String mailAddress) {
        AccountCache accountSp = AccountManager.getInstance().getAccountInfoByAddress(mailAddress);
        if (null == accountSp) {
            Logger3.error(TAG, "accountSp is null.", true);
            return true;
        }

        long expireTime = accountSp.getAccessTokenExpireTime();
        long nowInSecond = SystemClock.elapsedRealtime();
        Logger3.info(TAG, "isAtExpireSoon expireTime = " + expireTime + ", now = " + nowInSecond, true);
        // only a token that is still valid but expires within ten minutes counts as expiring soon
        if (nowInSecond < expireTime && (expireTime - nowInSecond) < 600000L) {
            // Example: expireTime 1,000,000 and now 500,000 leave a gap of 500,000 below 600,000,
            // so true; with now 300,000 the gap is 700,000 and the result is false; once now
            // passes expireTime this returns false and isAtExpired reports the expiry.
            return true;
        }

        return false;
    }

    /**
     * Reuses MailInfo's mail setters to carry profile fields: nickname to recipients, avatar URL
     * to subject, uid to timestamp, transId to summary, hashed username to date, anonymous info to
     * body text, and three integer flags to attachment count, status and priority. Readers must
     * apply the same mapping.
     */
    public final MailInfo newAccountInfoFromBundle(AccountInfo bundle) {
        MailInfo info = new MailInfo();
        info.setRecipients(bundle.getString("nickName"));
        info.setAttachmentCount(bundle.getInt("isChildRefuse"));
        info.setStatus(bundle.getInt("needBirthday"));
        info.setPriority(bundle.getInt("needPetalMail"));
        info.setSubject(bundle.getString("avatarUrl"));
        String mailAddr = bundle.getString("mailAddr");
        info.setMailId(mailAddr);
        Logger3.info(TAG, "getAccountInfo address = " + AddressMasker.mask(mailAddr), true);
        info.setTimestamp(bundle.getLong("uid"));
        info.setSummary(bundle.getString("transId"));
        info.setDate(bundle.getString("hashUsername"));
        info.setBodyText(bundle.getString("anonymousInfo"));
        return info;
    }

    /**
     * Used when isRequestSuccess is false: code and message come from the ErrorStatus stored under
     * requestError, transId from the bundle.
     */
    public final void fillErrorFromBundle(ApiResult apiResult, AccountInfo bundle) {
        ErrorStatus error = (ErrorStatus) bundle.getObject("requestError");
        apiResult.setCode(error.getErrorCode());
        apiResult.setMessage(error.getErrorMessage());
        apiResult.setTransId(bundle.getString("transId"));
    }

    /**
     * Ends the server session for an account whose supplier is petalmail. It returns without a
     * request when the address is not cached, the uid is 0, the session is empty, or the supplier
     * differs. The UCS user is removed only in onSuccess; failures are logged and reported.
     */
    @Override
    public void logout(final String transId, final String userEmailAddress) {

        AccountCache accountSp = AccountManager.getInstance().getAccountInfoByAddress(userEmailAddress);
        if (null == accountSp || 0 == accountSp.getUid() || TextUtils.isEmpty(accountSp.getSessionId())) {
            Logger3.error(TAG, "logout accountSp uid or session is null.", true);
            return;
        }

        if (!"petalmail".equals(accountSp.getSupplier())) {
            Logger3.info(TAG, "clear only petal mail account server while logout", true);
            return;
        }

        Logger3.info(TAG, "clear account server while logout", true);
        // uid, region and the single-account flag are read before the request runs, so the
        // callback uses values from the moment logout was called.
        final long uid = accountSp.getUid();
        final String regCountry = accountSp.getRegCountry();
        // Computed while this account is still cached; true when it is the only petalmail account,
        // and passed to removeUcsUser as its third argument.
        final boolean bRemoveHashUsername = isOnlyPetalMailAccount();

        reportSiteEvent(userEmailAddress, "PETAL_MAIL_LOGOUT_REQ", transId, null);
        // The request carries the device UUID and the cached account as a whole.
        LogoutRequest request = new LogoutRequest(transId, SysSettingStore.getInstance().getUuid(), accountSp);
        RequestAgent.getInstance(context).addSyncTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger3.info(TAG, "clearAccount onSuccess", true);
                UcsClientFactory.removeUcsUser(String.valueOf(uid), regCountry, bRemoveHashUsername);
                AccountInfo accountInfo = new AccountInfo(bundle);
                reportDefaultEventBundle("PETAL_MAIL_LOGOUT_RSP", transId, accountInfo);
            }

            @Override
            public void onFailure(Bundle bundle) {
                AccountInfo accountInfo = new AccountInfo(bundle);

                ApiResult result;
                if (accountInfo.getBoolean("isRequestSuccess")) {
                    result = newResult(accountInfo);
                    Logger3.error(TAG, "clearAccount onFail, retCode : " + result.getCode(), true);
                    Logger3.error(TAG, "clearAccount onFail, msg :" + result.getMessage(), false);
                } else {
                    result = newErrorResultFromBundle(accountInfo);
                    Logger3.error(TAG, "clearAccount onFail, retCode : " + result.getCode(), true);
                    Logger3.error(TAG, "clearAccount onFail, msg :" + result.getMessage(), false);
                }

                reportSiteEvent(userEmailAddress, "PETAL_MAIL_LOGOUT_RSP", transId, result);
            }
        }).build());
    }

    /**
     * Sends one analytics event to the tracker for the given country, tagged with transId. Error
     * code and description are added only when a result is given, so request events carry neither.
     */
    public final void reportLoginEvent(String country, String veventName, String transId, ApiResult apiResult) {
        AnalyticsEventBuilder report = new AnalyticsEventBuilder(veventName);
        String iUUID = transId;

        report.setTransId(iUUID);
        if (null != apiResult) {
            report.setErrorCode(apiResult.getCode());
            report.setErrorDesc(apiResult.getMessage());
        }

        AnalyticsTracker tracker = AnalyticsTracker.getTracker(country);
        tracker.report(report);
    }

    /**
     * Converts the bundle's code and msg into an ApiResult so bundle-based events share
     * reportLoginEvent's format.
     */
    public final void reportLoginEventBundle(String country, String veventName, String transId, AccountInfo bundle) {
        if (null != bundle) {
            ApiResult result = new ApiResult();
            result.setCode(bundle.getInt("code"));
            result.setMessage(bundle.getString("msg"));

            reportLoginEvent(country, veventName, transId, result);
        } else {
            reportLoginEvent(country, veventName, transId, null);
        }
    }

    /**
     * Exchanges an authorization code for a login with login type 0. loginStatus 0 completes the
     * login here and 1 starts a second login in crossSiteIdLogin with values from this response.
     * Any other status fails with 1013.
     */
    @Override
    public void getAtFromAuthCode(final String transId, String authCode, final LoginCallback callback) {
        Logger3.info(TAG, "getAtFromAuthCode, transId=" + transId, true);
        reportDefaultEventBundle("PETAL_MAIL_LOGIN_REQ", transId, null);
        LoginParams params = new LoginParams();
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below handles a
            // case the runtime does not produce; on failure the caller gets 1000 and no request is
            // sent.
            authCode = URLEncoder.encode(authCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger3.error(TAG, "getAtFromAuthCode encode error. " + e.getMessage(), true);
            callback.onFailed(1000, newLoginErrorResult(1000, "encode authCode error", transId));
            return;
        }
        params.setAuthCode(authCode);
        params.setLoginType(0);
        params.setTransId(transId);
        params.setClientInfo(UcsClientFactory.getDeviceInfo());
        LoginRequest request = new LoginRequest(params);
        RequestAgent.getInstance(context).addTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onFailure(Bundle bundle) {
                Logger3.error(TAG, "getAtFromAuthCode onFail", true);
                AccountInfo accountInfo = new AccountInfo(bundle);
                ApiResult result;
                if (accountInfo.getBoolean("isRequestSuccess")) {
                    Logger3.error(TAG, "getAtFromAuthCode onFail but request success", true);
                    result = newResult(accountInfo);
                } else {
                    Logger3.error(TAG, "getAtFromAuthCode onFail but request fail", true);
                    result = newErrorResultFromBundle(accountInfo);
                }
                callback.onFailed(result.getCode(), result);
                reportDefaultEvent("PETAL_MAIL_LOGIN_RSP", transId, result);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                AccountInfo accountInfo = new AccountInfo(bundle);

                // A missing loginStatus reads as 0, so a response without it completes the login
                // on this path.
                int loginStatus = accountInfo.getInt("loginStatus", 0);
                Logger3.info(TAG, "getAtFromAuthCode success, loginStatus=" + loginStatus, true);
                if (0 == loginStatus) {
                    bindUcsUserFromBundle(accountInfo);
                    LoginResult info = newLoginInfoFromBundle(accountInfo);
                    callback.onSuccess(info);
                } else if (1 == loginStatus) {
                    String cloudServer = accountInfo.getString("siteDomain");
                    String rt = accountInfo.getString("encrypedRT");
                    // The caller's callback is handed on unchanged, so it receives the second
                    // login's result instead of this one. transId, the returned siteDomain and
                    // encrypedRT fill the three string parameters in that order.
                    crossSiteIdLogin(transId, cloudServer, rt, callback);
                } else {
                    Logger3.warn(TAG, "login unknown status: " + loginStatus, true);
                    callback.onFailed(1013,
                            newLoginErrorResult(1013, "login unknown status: " + loginStatus, transId));
                }
                // Reported for every loginStatus, 1 included.
                reportDefaultEventBundle("PETAL_MAIL_LOGIN_RSP", transId, accountInfo);
            }
        }).build());
    }

    /**
     * 收件帐号是否只有eMail帐号
     */
    public final boolean isOnlyPetalMailAccount() {
        // Counts accounts whose supplier is petalmail; a count of 0 or 1 yields true. Example: one
        // such account plus one from another supplier gives true, two such accounts give false.
        int nEmailCount = 0;

        for (AccountCache accountInfor : AccountManager.getInstance().getAllAccountInfo().values()) {
            if ("petalmail".equals(accountInfor.getSupplier())) {
                nEmailCount++;
            }
        }

        if (nEmailCount <= 1) {
            return true;
        }

        return false;
    }

    /**
     * Expired means the stored expiry is strictly before elapsedRealtime, so an equal value still
     * counts as valid. A missing cache entry counts as expired.
     */
    public final boolean isAtExpired(String mailAddress) {
        AccountCache accountSp = AccountManager.getInstance().getAccountInfoByAddress(mailAddress);
        if (null == accountSp) {
            Logger3.error(TAG, "accountSp is null.", true);
            return true;
        }

        long expireTime = accountSp.getAccessTokenExpireTime();
        long nowInSecond = SystemClock.elapsedRealtime();
        Logger3.info(TAG, "isAtExpired expireTime = " + expireTime + ", now = " + nowInSecond, true);
        if (expireTime < nowInSecond) {
            return true;
        }

        return false;
    }

    /**
     * Fresh ApiResult filled from a server answer, for failure handlers where isRequestSuccess is
     * true.
     */
    public final ApiResult newResult(AccountInfo info) {
        ApiResult result = new ApiResult();
        fillResultFromBundle(result, info);
        return result;
    }

    /**
     * Fresh ApiResult filled from the stored ErrorStatus, for failure handlers where
     * isRequestSuccess is false.
     */
    public final ApiResult newErrorResultFromBundle(AccountInfo info) {
        ApiResult errorResult = new ApiResult();
        fillErrorFromBundle(errorResult, info);
        return errorResult;
    }

    /**
     * Builds the login result straight from the response bundle; unlike the token refresh paths,
     * nothing is written to AccountCache here. loadExtImg defaults to true when absent, while
     * sendWithNickname uses getBoolean without an explicit default. Session and token appear
     * masked in the logs.
     */
    public final LoginResult newLoginInfoFromBundle(AccountInfo bundle) {
        long uid = bundle.getLong("uid");
        String at = bundle.getString("accessToken");
        String session = bundle.getString("sessionId");
        String regCountry = bundle.getString("regCountry");
        String siteDomain = bundle.getString("siteDomain");

        String imapServer = bundle.getString("siteIMAPServer");
        String smtpServer = bundle.getString("siteSMTPServer");
        boolean isLoadExtImg = bundle.getBoolean("loadExtImg", true);
        boolean isSendWithNickname = bundle.getBoolean("sendWithNickname");
        Logger3.info(TAG, "uid =  " + uid, false);
        Logger3.info(TAG, "session =  ******", false);
        Logger3.info(TAG, "accessToken =  ******", false);
        Logger3.info(TAG, "regCountry =  " + regCountry, false);
        Logger3.info(TAG, "siteDomain =  " + siteDomain, false);
        Logger3.info(TAG, "imapServer =  " + imapServer, false);
        Logger3.info(TAG, "smtpServer =  " + smtpServer, false);
        Logger3.info(TAG, "loadExtImg =  " + isLoadExtImg, false);
        Logger3.info(TAG, "sendWithNickName =  " + isSendWithNickname, false);

        LoginResult info = new LoginResult();
        info.setUid(uid);
        info.setAccessToken(at);
        info.setSessionId(session);
        info.setRegCountry(regCountry);
        info.setSiteDomain(siteDomain);
        info.setImapServer(imapServer);
        info.setSmtpServer(smtpServer);
        info.setLoadExtImg(isLoadExtImg);
        info.setSendWithNickname(isSendWithNickname);

        return info;
    }
}
