/*
 * Runs a mail-account sign-in as a chain of asynchronous steps. An auth code is exchanged for a
 * LoginResult, account details are fetched and written into an AccountCache, and the server mail
 * status is checked. Depending on per-account flags, the user is then sent to set a birthday, set
 * an address or accept an agreement, or the mail service is started and the agreement signed. Each
 * step runs as a Runnable on an executor obtained from ManagerProvider, and its callback starts
 * the next step: getAtFromAuthCode, getAccountInfo, parseAccountInfo, queryMailStatus,
 * handleMailStatus, popupResignAgreement, guideUserNextStep, startMailService, signMailAgreement.
 * The steps pass data through the presenter's fields: loginInfo, mailAddress, isFirstAdd and the
 * three state ints are set early and read by later steps. Outcomes reach the user through the
 * LoginResultHandler, as success or error codes or as jumps to other screens.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.mail.common.network.usecase.SetMailAgreementCase;
import com.huawei.mail.common.network.usecase.SetMailStatusUseCase;
import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Keeps all per-attempt state in fields that steps read and write from inside Runnables and
 * request callbacks; nothing here is synchronized or reset between attempts except the flags noted
 * below.
 */
public class MailLoginPresenter {
    private static final String TAG = "login-PetalMailLoginPresenter";

    /**
     * Receives every reported outcome; many calls to it are made from inside Runnables handed to
     * executors and from request callbacks, not from the code that created the presenter.
     */
    public LoginResultHandler view;

    /**
     * Taken from AppContextHolder in the constructor rather than from the caller; used for the
     * GlobalCfgManager lookups in clearAccount and isEqualsRomAndReg.
     */
    public Context context;

    /**
     * Set by setLoginInfo after a successful token exchange; the account-check entry point returns
     * early when it is null, while isEqualsRomAndReg and popupResignAgreement read it without a
     * check, so they require it to be set.
     */
    public LoginResult loginInfo;

    /**
     * Starts empty and is replaced in parseAccountInfo by the id from MailInfo; until then
     * executors and reports that use it are keyed by the empty string.
     */
    public String mailAddress = "";

    /**
     * Account string passed to every AccountApiImpl request and used as the transaction id on
     * analytics events.
     */
    public String loginAccount;

    /**
     * Starts true and is only turned false in parseAccountInfo when the cached account already has
     * a first-add time; it chooses between success codes 11000000 and 11000001 and decides whether
     * later failures end the login or let a returning account in.
     */
    public Boolean isFirstAdd = true;

    public String userId;

    /**
     * Filled from MailInfo.getAttachmentCount in parseAccountInfo; a value of 1 makes
     * getAccountInfo fail with 10000009.
     */
    public int childState = 0;

    /**
     * Filled from MailInfo.getStatus; a value of 1 routes through popupResignAgreement and, if no
     * agreement screen is needed, to the birthday dialog in guideUserNextStep.
     */
    public int birthdayState = 0;

    /**
     * Filled from MailInfo.getPriority; a value of 1 leads to jumpSetEmailAddress, but only when
     * birthdayState is not also 1.
     */
    public int addressState = 0;

    /**
     * Reset at the start of parseAccountInfo and set when the new cache entry reports
     * isLoadCompleted; getAccountInfo checks it right after parsing so no further step runs once
     * that error has been sent.
     */
    public boolean accountLimitExceeded = false;

    /**
     * Written only by isEqualsRomAndReg, set when a country code or region is empty;
     * popupResignAgreement reads it to tell an already reported error apart from a plain region
     * mismatch, since both return false.
     */
    private boolean countryCheckFailed = false;

    /**
     * Stores the view and the account; the context is not a parameter but comes from the app-wide
     * holder.
     */
    public MailLoginPresenter(LoginResultHandler loginView, String account) {
        view = loginView;
        context = AppContextHolder.getInstance().getContext();
        loginAccount = account;
    }

    /**
     * 更新配置
     */
    public final void clearAccount() {
        // Starts three refreshes keyed by mailAddress (client config sync, background global
        // config request, operation-account fetch), so it only makes sense after parseAccountInfo
        // has set the address; getAccountInfo calls it last, after initSyncRunner and
        // queryMailStatus.
        ClientCfgManager.syncClientConfig(mailAddress);
        GlobalCfgManager.getInstance(context).requestGlobalCfgInBackground(mailAddress);
        OperationAccountUtil.getInstance().fetchOperationAccounts(mailAddress);
    }

    /**
     * True for exactly five fixed return codes, e.g. 20020008 gives true and 20020004 gives false;
     * getAtFromAuthCode uses it to allow a single repeat of the token exchange.
     */
    public boolean isIgnorableError(int retCode) {
        return retCode == 1022
                || retCode == 20020008
                || retCode == 20021111
                || retCode == 20020003
                || retCode == 20020001;
    }

    /**
     * Requests the supported country codes for loginAccount on the shared message executor and
     * passes this presenter and the original retCode to SupportCountryCodeCallback, which decides
     * what happens next.
     */
    public void retryLogin(int retCode) {
        ManagerProvider.getSecondaryManager().getFolderCache("").getMessageExecutor().execute(() -> {
            AccountApiImpl.getInstance().getSupportCountryCode(loginAccount,
                    new SupportCountryCodeCallback(this, retCode));
        });
    }

    /**
     * Queued on the account's message executor, then sends SetMailAgreementCase (first value 1,
     * the caller's isFirstSign; startMailService passes 4) on the send executor. Success marks
     * terms signed, makes the address current and reports 11000000 or 11000001 by isFirstAdd. On
     * error a first-add account goes to stopMailServiceAndExit, while a returning account is still
     * marked signed, has its tms request time removed and is let in with 11000001; both error
     * branches also report the code and description.
     */
    public void signMailAgreement(final int isFirstSign, final String account) {
        Logger3.info(TAG, " enter signMailAgreement ", true);
        AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_START_MAIL_SERVER");
        eventBuilder.setTransId(loginAccount);
        eventBuilder.setInterface("signMailAgreement");

        // set mail agreement
        ManagerProvider.getSecondaryManager().getFolderCache(account).getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().reportMaintenance(account, new AnalyticsEventBuilder(" signMailAgreement "));
                final SetMailAgreementCase.RequestValues requestValues = new SetMailAgreementCase.RequestValues(1,
                        isFirstSign, account);
                final UseCaseExecutor useCaseExecutor =
                        new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache(account).getSendExecutor());
                useCaseExecutor.execute(new SetMailAgreementCase(), requestValues, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Logger3.info(TAG, " signMailAgreement onSuccess callback ", true);
                        ReportManager.getInstance()
                                .reportMaintenance(account, new AnalyticsEventBuilder(" signMailAgreement success "));
                        // Looks the cache up by the presenter's mailAddress, not by the account
                        // parameter; on the startMailService path both are the same value.
                        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(getMailAddress());
                        if (!ObjectUtils.isNull(accountSp)) {
                            accountSp.setTermsSigned(true);
                        } else {
                            Logger3.error(TAG, "accountSp is null.", true);
                        }
                        ManagerProvider.getPrimaryManager().setCurrentAddress(getMailAddress());
                        if (isFirstAdd) {
                            view.loginCallbackOnSuccess(getMailAddress(), 11000000);
                        } else {
                            view.loginCallbackOnSuccess(getMailAddress(), 11000001);
                        }
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // Yields -1 when the bundle carries no retCode; the same default is used
                        // again for the report below.
                        int errorCode = bundle.getInt("retCode", -1);
                        if (isFirstAdd) {
                            Logger3.error(TAG, " loginError:signMailAgreement error. isFirstSign = true，"
                                    + "errorCode = " + errorCode, true);
                            stopMailServiceAndExit(account);
                        } else {
                            Logger3.error(TAG, " signMailAgreement error. isFirstSign = false, "
                                    + "errorCode = " + errorCode, true);
                            AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(getMailAddress());
                            if (!ObjectUtils.isNull(accountSp)) {
                                accountSp.setTermsSigned(true);
                                accountSp.removeTmsRequestTime();
                            } else {
                                Logger3.error(TAG, "accountSp is null.", true);
                            }
                            view.loginCallbackOnSuccess(getMailAddress(), 11000001);
                        }
                        AnalyticsEventBuilder agreementEvent = new AnalyticsEventBuilder("PETAL_MAIL_SET_AGREEMENT");
                        agreementEvent.setErrorCode(bundle.getInt("retCode", -1));
                        agreementEvent.setErrorDesc(bundle.getString("retDesc", "sign agreement failed."));
                        ReportManager.getInstance().reportMaintenance(account, agreementEvent);
                    }
                });

            }
        });
    }

    /**
     * get account info
     * @param loginResult the login result
     */
    public void getAccountInfo(final LoginResult loginResult) {
        // Fetches account info on the shared message executor. After parseAccountInfo writes the
        // cache and fields, the outcome is chosen in order: a limit error stops here, childState 1
        // fails with 10000009, birthdayState or addressState 1 goes to the agreement check, and
        // otherwise sync, status query and config refresh run on the account's executor.
        Logger3.info(TAG, " enter getAccountInfo ", true);
        AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_GET_ACCOUNT_INFO");
        eventBuilder.setInterface("getAccountInfo");
        eventBuilder.setTransId(loginAccount);

        ManagerProvider.getSecondaryManager().getFolderCache("").getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AccountApiImpl.getInstance().getAccountInfo(loginAccount,
                        loginResult, new LoginCallback() {
                    @Override
                    public void onFailed(int retCode, Object obj) {
                        String errorDesc = "loginError: getAccountInfoCallback onFailed. retCode = " + retCode;
                        Logger3.error(TAG, errorDesc, true);
                        eventBuilder.setErrorDesc(errorDesc);
                        eventBuilder.setErrorCode(retCode);
                        ReportManager.getInstance().reportMaintenance(mailAddress, eventBuilder);

                        // Return code 1001 becomes view code 10000000; any other failure becomes
                        // 10000002, both with an empty address.
                        if (1001 == retCode) {
                            view.loginCallbackOnError("", 10000000);
                        } else {
                            view.loginCallbackOnError("", 10000002);
                        }
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        Logger3.info(TAG, " getAccountInfoCallback onSuccess. ", true);
                        MailInfo mailInfo = (MailInfo) obj;

                        parseAccountInfo(loginResult, mailInfo);
                        // parseAccountInfo has already sent 100000010 to the view, so returning
                        // here keeps the view from receiving a second outcome.
                        if (accountLimitExceeded) {
                            return;
                        }

                        if (childState == 1) {
                            Logger3.error(TAG, " loginFail: The login account is a child account. ", true);
                            view.loginCallbackOnError("", 10000009);
                        } else if (birthdayState == 1 || addressState == 1) {
                            view.dismissLoadingDialog();
                            popupResignAgreement();
                        } else {
                            // The three calls run in sequence inside one Runnable, so the inbox
                            // sync is started before the status query, and both read the address
                            // parseAccountInfo just set.
                            ManagerProvider.getSecondaryManager().getFolderCache(getMailAddress()).getExecutor()
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            initSyncRunner(mailInfo.getMailId());
                                            queryMailStatus();
                                            clearAccount();
                                        }

                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies token and server values from the LoginResult and account values from the MailInfo
     * getters as they stand. Only when the mail id is non-empty does it register the account with
     * AccountManager, fill its cache, load config and queue the DAO setup and store connection.
     * The state ints and userId are set even when the id is empty.
     */
    public final void parseAccountInfo(LoginResult loginResult, MailInfo mailInfo) {
        Logger3.info(TAG, " enter parseAccountInfo ", true);
        // Cleared first so a true value from an earlier call cannot stop this attempt.
        accountLimitExceeded = false;
        //parse loginResult
        long accountUid = loginResult.getUid();
        String sessionId = loginResult.getSessionId();
        String at = loginResult.getAccessToken();
        String regCountry = loginResult.getRegCountry();
        String siteDomain = loginResult.getSiteDomain();
        String imapServer = loginResult.getImapServer();
        String smtpServer = loginResult.getSmtpServer();
        boolean loadExtImg = loginResult.isLoadExtImg();
        boolean sendWithNickname = loginResult.isSendWithNickname();

        //parse mailInfo
        String nickName = mailInfo.getRecipients();
        // These three values drive the branches in getAccountInfo and guideUserNextStep; each is
        // compared only against 1.
        childState = mailInfo.getAttachmentCount();
        birthdayState = mailInfo.getStatus();
        addressState = mailInfo.getPriority();
        String avatarUrl = mailInfo.getSubject();

        //parse user
        mailAddress = mailInfo.getMailId();
        Logger3.info(TAG, " parseAccountInfo, address =  " + AddressMasker.mask(mailAddress), true);
        String cUTk = mailInfo.getSummary();
        String brandName = mailInfo.getDate();
        userId = mailInfo.getBodyText();

        if (!TextUtils.isEmpty(mailAddress)) {
            AccountCache accountSp = AccountManager.getInstance().addAccount(mailAddress,
                    brandName, "petalmail");
            // An entry that reports isLoadCompleted right after addAccount is treated as over the
            // limit: 100000010 goes to the view with the address, and none of the fields below are
            // written.
            if (accountSp.isLoadCompleted()) {
                // check if the account has load completed
                Logger3.error(TAG, " loginFail: Account limit exceeded ", true);
                accountLimitExceeded = true;
                view.loginCallbackOnError(mailAddress, 100000010);
                return;
            }
            accountSp.recordLastUseTime();
            accountSp.setUid(accountUid);
            accountSp.setRegCountry(regCountry);
            accountSp.setNickName(nickName);
            accountSp.setSiteDomain(siteDomain);
            accountSp.setImapServer(imapServer);
            accountSp.setSmtpServer(smtpServer);
            accountSp.setLoadExtImg(loadExtImg);
            accountSp.setSendWithNickname(sendWithNickname);
            accountSp.setSupplier("petalmail");
            accountSp.setImapSecurityType(SecurityType.SSL.getValue());
            accountSp.setSmtpSecurityType(SecurityType.SSL.getValue());
            accountSp.setLoginKey(AccountType.PetalMail.getValue());
            accountSp.setAvatar(avatarUrl);
            accountSp.setAccessToken(at);
            accountSp.setStatus(0);
            accountSp.setSessionId(sessionId);
            accountSp.setTransId(cUTk);
            // A first-add time of 0 marks a new account and records the time now; any other value
            // means it was added before, so isFirstAdd turns false and later steps use the
            // returning-account codes.
            if (0 == accountSp.getFirstAddTime()) {
                accountSp.recordFirstAddTime();
            } else {
                isFirstAdd = false;
            }

            // Config is loaded and setDaoAccounts is queued before the store connection is queued
            // on the same account executor.
            ConfigLoader.loadConfig(mailAddress);
            AccountManager.getInstance().logAccountInfo(accountSp);
            setDaoAccounts(mailAddress);

            ManagerProvider.getSecondaryManager().getFolderCache(mailAddress).getExecutor().execute(() -> {
                // An IllegalStateException from connectStore is logged and not rethrown, so the
                // rest of the login continues; other exceptions are not caught here.
                try {
                    Logger3.info(TAG, "connectImapStore begin", true);
                    ManagerProvider.getSecondaryManager().getMailbox(mailAddress).connectStore();
                } catch (IllegalStateException e) {
                    Logger3.error(TAG, "connectImapStore fail" + e.getMessage(), true);
                }
            });
        }
    }

    /**
     * Starts one INBOX pull-down refresh for all messages, with 25 as the count argument and a
     * null second argument, through the IMAP manager returned for the address.
     */
    public final void initSyncRunner(String address) {
        Logger3.info(TAG, "initSyncRunner ", true);
        PetalMailImapManager syncRunner = ManagerProvider.getSecondaryManager().getAccount(
                address, AppContextHolder.getInstance().getContext());

        RefreshConfig config =
                new RefreshConfig(address, "INBOX", RefreshConfig.RefreshType.PULL_DOWN_REFRESH,
                        RefreshConfig.MessageFilter.ALL_MESSAGES, 25);
        syncRunner.syncMessagesFromServer(config, null);
    }

    /**
     * get access token from authcode.
     */
    public void getAtFromAuthCode(final String authCode, final boolean flag) {
        // Exchanges authCode for a LoginResult on the shared message executor. flag allows one
        // repeat: an ignorable code with flag true makes the method call itself with false and
        // return. For example, 20020003 first triggers the retry, and 20020003 again falls through
        // to 10000002. On success the result is stored before getAccountInfo continues the chain.
        Logger3.info(TAG, " enter getAtFromAuthCode, flag = " + flag, true);
        ManagerProvider.getSecondaryManager().getFolderCache("").getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_GET_AT");
                eventBuilder.setTransId(loginAccount);
                eventBuilder.setInterface("getAtFromAuthCode");

                AccountApiImpl.getInstance().getAtFromAuthCode(loginAccount, authCode,
                        new LoginCallback() {
                            @Override
                            public void onFailed(int retCode, Object obj) {
                                String errorDesc = " loginFail: getAtFromAuthCode onFailed: retCode = " + retCode;
                                eventBuilder.setErrorCode(retCode);
                                eventBuilder.setErrorDesc(errorDesc);

                                Logger3.error(TAG, errorDesc, true);
                                // These three codes are checked before isIgnorableError, so
                                // 20020004, 20020014 and 1001 never cause a retry and map to
                                // 10000008, 10000007 and 10000000.
                                if (retCode == 20020004) {
                                    Logger3.error(TAG, " loginFail: NATION_NOT_SUPPORT_ERROR ", true);
                                    view.loginCallbackOnError("", 10000008);
                                } else if (retCode == 20020014) {
                                    Logger3.error(TAG, " loginFail: EXSTING_ACCOUNT_MISSING_INFORMATION ", true);
                                    view.loginCallbackOnError("", 10000007);
                                } else if (1001 == retCode) {
                                    Logger3.error(TAG, " loginFail: NO_NETWORK_CONNECTION_EXCEPTION ", true);
                                    view.loginCallbackOnError("", 10000000);
                                } else {
                                    if (isIgnorableError(retCode) && flag) {
                                        // 最多允许retry一次
                                        getAtFromAuthCode(authCode, false);
                                        return;
                                    }
                                    view.loginCallbackOnError("", 10000002);
                                }
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                Logger3.info(TAG, " getAtFromAuthCode onSuccess: get access token success", true);
                                LoginResult loginResult = (LoginResult) obj;
                                setLoginInfo(loginResult);
                                getAccountInfo(loginResult);
                            }
                        });
            }

        });
    }

    /**
     * Maps the status title "0", "1", "2", "3", "4" to 1, 2, 3, 4, 0, and anything else to -1.
     * Values 0 and 1 report and go to popupResignAgreement. Value 2 marks terms signed, sets the
     * current address and succeeds with 11000000 or 11000001. Every other value, a null status and
     * a null title reach the shared error tail. Example: "1" gives 2 and succeeds, while "4" gives
     * 0 and asks for the agreement.
     */
    public final void handleMailStatus(SyncState mailStatus, AnalyticsEventBuilder eventBuilder) {
        String statusDesc;
        if (ObjectUtils.isNull(mailStatus)) {
            statusDesc = "mailStatus is null";
            eventBuilder.setErrorDesc(statusDesc);
        } else {
            String status = mailStatus.getTitle();
            if (!ObjectUtils.isNull(status)) {
                Logger3.info(TAG, " mailService status is " + status, true);
                int intStatus;
                switch (status) {
                    case "0":
                        intStatus = 1;
                        break;
                    case "1":
                        intStatus = 2;
                        break;
                    case "2":
                        intStatus = 3;
                        break;
                    case "3":
                        intStatus = 4;
                        break;
                    case "4":
                        intStatus = 0;
                        break;
                    default:
                        intStatus = -1;
                }
                // Each successful branch returns early so that it skips the error tail at the end
                // of the method.
                if (intStatus == 0) {
                    eventBuilder.setErrorDesc("queryMailStatus: stop ,need resign");
                    ReportManager.getInstance().reportMaintenance(mailAddress, eventBuilder);
                    popupResignAgreement();
                    return;
                } else if (intStatus == 1) {
                    eventBuilder.setErrorDesc("queryMailStatus: init, need sign");
                    ReportManager.getInstance().reportMaintenance(mailAddress, eventBuilder);
                    popupResignAgreement();
                    return;
                } else if (intStatus == 2) {
                    eventBuilder.setErrorDesc("queryMailStatus: init, need sign");
                    ReportManager.getInstance().reportMaintenance(mailAddress, eventBuilder);
                    AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(mailAddress);
                    if (!ObjectUtils.isNull(accountSp)) {
                        accountSp.setTermsSigned(true);
                        ManagerProvider.getPrimaryManager().setCurrentAddress(mailAddress);

                        Logger3.error(TAG, "loginSuccess: mIsFirstAdd = " + isFirstAdd, true);
                        if (isFirstAdd) {
                            view.loginCallbackOnSuccess(getMailAddress(), 11000000);
                        } else {
                            Logger3.error(TAG, " loginSuccess: Repeated login", true);
                            view.loginCallbackOnSuccess(getMailAddress(), 11000001);
                        }
                        return;
                    } else {
                        // With no cache entry the login cannot be marked signed, so this case
                        // falls to the error tail.
                        statusDesc = " loginFail: accountSp is null.";
                    }
                } else {
                    statusDesc = " status is deleted, this should never happened! ";
                    eventBuilder.setErrorDesc(statusDesc);
                }
            } else {
                statusDesc = "getBlockStatus is null";
                eventBuilder.setErrorDesc(statusDesc);
            }
        }
        // Shared tail for every case that did not return: the description is logged and 10000002
        // is sent with an empty address.
        Logger3.error(TAG, statusDesc, true);
        view.loginCallbackOnError("", 10000002);
    }

    /**
     * check if can get account info from petal mail.
     */
    public void getAccountInfoCheckPetalMail() {
        // Shows the loading dialog, then repeats the account-info request with the stored
        // loginInfo on the shared message executor, passing this presenter and the event to the
        // callback class, which handles the result. If loginInfo is null it only logs and returns,
        // with no view callback.
        view.showLoginLoadingDialog();
        Logger3.info(TAG, " enter getAccountInfoCheckPetalMail", true);
        AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_GET_ACCOUNT_INFO");
        eventBuilder.setTransId(loginAccount);
        eventBuilder.setInterface("getAccountInfoCheckPetalMail");

        ManagerProvider.getSecondaryManager().getFolderCache("").getMessageExecutor().execute(() -> {
            LoginResult loginResult = getLoginInfo();
            if (loginResult == null) {
                Logger3.error(TAG, " loginInfo is null ", true);
                return;
            }

            AccountApiImpl.getInstance().getAccountInfo(loginAccount, loginResult,
                    new PetalMailAccountCallback(this, loginResult, eventBuilder));
        });
    }

    public void setLoginInfo(LoginResult loginResult) {
        // Later steps read this value through getLoginInfo, so it must be set before
        // getAccountInfo's chain reaches the agreement check.
        loginInfo = loginResult;
    }

    /**
     * return error code to stop this account.
     */
    public final void stopMailServiceAndExit(final String account) {
        // Requests mail status "1" for the account on its send executor; both the success and the
        // error callback send 10000002 with the account, so a failed first agreement always ends
        // as a login error.
        ManagerProvider.getSecondaryManager().getFolderCache(account).getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger3.info(TAG, " enter stopMailServiceAndExit run ", true);
                AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_REQUEST_STOP_MAIL_SERVER");
                eventBuilder.setTransId(loginAccount);
                eventBuilder.setInterface("stopMailServiceAndExit");

                SetMailStatusUseCase.RequestValues requestValues = new SetMailStatusUseCase.RequestValues("1",
                        account);
                UseCaseExecutor useCaseExecutor =
                        new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache(account).getSendExecutor());
                useCaseExecutor.execute(new SetMailStatusUseCase(), requestValues, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        String errorDesc = "loginError:stop mail service onSuccess: retCode:"
                                + bundle.getInt("retCode", -1);
                        Logger3.info(TAG, errorDesc, true);
                        eventBuilder.setErrorDesc(errorDesc);
                        ReportManager.getInstance().reportMaintenance(account, eventBuilder);
                        view.loginCallbackOnError(account, 10000002);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        String errorDesc = "loginError:stop mail service onError: errorCode = "
                                + bundle.getInt("retCode", -1);
                        eventBuilder.setErrorDesc(errorDesc);
                        Logger3.error(TAG, errorDesc, true);
                        ReportManager.getInstance().reportMaintenance(account, eventBuilder);
                        view.loginCallbackOnError(account, 10000002);
                    }
                });
            }
        });
    }

    public LoginResult getLoginInfo() {
        return loginInfo;
    }

    /**
     * Queued on the account's executor; only the return value of setDaoAccounts is logged, and no
     * outcome reaches the view.
     */
    public final void setDaoAccounts(final String address) {
        ManagerProvider.getSecondaryManager().getFolderCache(address).getExecutor().execute(()
                -> Logger3.info(TAG, "setDaoAccountsImp: " + ManagerProvider.getTertiaryManager().setDaoAccounts(address),
                true));
    }

    public String getMailAddress() {
        // Callbacks call this instead of capturing the field, so they read the address as it is
        // when they run; each call logs a masked form.
        Logger3.info(TAG, " getMailAddress address = " + AddressMasker.mask(mailAddress), true);
        return mailAddress;
    }

    /**
     * 判断rom, reg能否匹配
     *
     * @return true表示相同
     */
    public final boolean isEqualsRomAndReg() {
        // Maps the device country code and the registration country from loginInfo to regions with
        // mapCountryArea (default "") and compares them ignoring case. An empty code or region
        // sets countryCheckFailed, sends 10000002 and returns false. Otherwise the result is true
        // only for equal regions, e.g. two different country codes that map to the same region
        // return true.
        Logger3.info(TAG, " enter isEqualsRomAndReg ", true);
        // Reset on each call so a failure from an earlier check does not stop popupResignAgreement
        // now.
        countryCheckFailed = false;
        String romCountryCode = AccountUtils.getRomCountryCode();
        String regCountryCode = getLoginInfo().getRegCountry();
        Logger3.info(TAG, " romCountryCode = " + romCountryCode, true);
        Logger3.info(TAG, " regCountryCode = " + regCountryCode, true);
        AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_COUNTRY_CODE");
        eventBuilder.setTransId(loginAccount);
        eventBuilder.setInterface("isEqualsRomAndReg");
        if (TextUtils.isEmpty(romCountryCode) || TextUtils.isEmpty(regCountryCode)) {
            Logger3.error(TAG, "romCountryCode is null or regCountryCode is null", true);
            eventBuilder.setErrorDesc("romCountryCode is null or regCountryCode is null");
            countryCheckFailed = true;
            view.loginCallbackOnError(getMailAddress(), 10000002);
            return false;
        } else {
            String romRegion = GlobalCfgManager.getInstance(context).mapCountryArea(romCountryCode, "");
            String regRegion = GlobalCfgManager.getInstance(context).mapCountryArea(regCountryCode, "");
            Logger3.info(TAG, " romRegion = " + romRegion, true);
            Logger3.info(TAG, " regRegion = " + regRegion, true);

            if (TextUtils.isEmpty(romRegion) || TextUtils.isEmpty(regRegion)) {
                Logger3.error(TAG, "loginError:romCountryCode is null or regCountryCode is null", true);
                eventBuilder.setErrorDesc("loginError:romCountryCode is null or regCountryCode is null");
                countryCheckFailed = true;
                view.loginCallbackOnError(getMailAddress(), 10000002);
                return false;
            }
            if (!romRegion.equalsIgnoreCase(regRegion)) {
                Logger3.info(TAG, " regRegion != regRegion " + regRegion, true);
                return false;
            } else {
                Logger3.info(TAG, " regRegion == regRegion " + regRegion, true);
                return true;
            }
        }
    }

    /**
     * Birthday takes priority over address; loading is dismissed before either jump. With neither
     * flag set, the mail service is started, which leads on to signing the agreement.
     */
    public void guideUserNextStep() {
        if (birthdayState == 1) {
            Logger3.info(TAG, " account: need set birthday, guide the user to set the birthday ", true);
            view.dismissLoadingDialog();
            view.jumpSetBirthdayDialog(loginInfo);
        } else if (addressState == 1) {
            Logger3.info(TAG, " account: mail address is null, jumpSetPetalMailActivity ", true);
            view.dismissLoadingDialog();
            view.jumpSetEmailAddress(loginInfo);
        } else {
            // need request agree agreement
            startMailService();
        }
    }

    /**
     * Skips the agreement screen only when the regions match and isRomAgreedUsed is false, going
     * to guideUserNextStep. A region mismatch, or a match with isRomAgreedUsed true, opens the
     * agreement screen with the registration country.
     */
    public void popupResignAgreement() {
        Logger3.info(TAG, " enter popupResignAgreement ", true);
        // judge if rom and reg are match
        boolean isRomRegMatched = isEqualsRomAndReg();
        // An error was already sent to the view inside isEqualsRomAndReg; continuing would lead to
        // a second outcome.
        if (countryCheckFailed) {
            return;
        }
        if (isRomRegMatched && !SysSettingStore.getInstance().isRomAgreedUsed()) {
            Logger3.info(TAG, " no need resign agreement this time. ", true);
            guideUserNextStep();

        } else {
            Logger3.info(TAG, " need resign agreement this time. ", true);
            String regCountry = getLoginInfo().getRegCountry();
            view.jumpRegisterAgreementActivity(regCountry);
        }
    }

    // check account status is available
    public final void queryMailStatus() {
        // Queries the status with "1000" and the current address on the account's message
        // executor. On failure a first-add account gets 10000000 for 1001 and 10000002 otherwise,
        // while a returning account is let in with 11000001. On success the result goes to
        // handleMailStatus.
        Logger3.info(TAG, " enter queryMailStatus ", true);
        AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_QUERY_MAIL_STATUS");
        eventBuilder.setInterface("queryMailStatus");
        eventBuilder.setTransId(loginAccount);

        ManagerProvider.getSecondaryManager().getFolderCache(getMailAddress()).getMessageExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        final MailStatusChecker mailStatusChecker = new MailStatusChecker();
                        mailStatusChecker.queryMailStatus("1000",
                                getMailAddress(), new MailStatusCallback() {
                                    @Override
                                    public void onFailure(int errorCode) {
                                        String errorDesc = "loginError:queryMailStatus failure, error code: " + errorCode;
                                        Logger3.error(TAG, errorDesc, true);

                                        eventBuilder.setErrorCode(errorCode);
                                        eventBuilder.setErrorDesc(errorDesc);

                                        String address = getMailAddress();
                                        if (isFirstAdd) {
                                            if (errorCode == 1001) {
                                                view.loginCallbackOnError(address, 10000000);
                                            } else {
                                                view.loginCallbackOnError(address, 10000002);
                                            }
                                        } else { //not first login,allow login.
                                            view.loginCallbackOnSuccess(address, 11000001);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(SyncState mailStatus) {
                                        Logger3.info(TAG, " queryMailStatus success. ", true);
                                        handleMailStatus(mailStatus, eventBuilder);
                                    }
                                });
                    }
                });
    }

    //request start mail service to server
    public void startMailService() {
        // Sets mail status "0" for mailAddress on the send executor and, on success, calls
        // signMailAgreement with 4 and the same address. On error a first-add account gets
        // 10000000 for 1001 and 10000002 otherwise, and a returning account is still let in with
        // 11000001.
        Logger3.info(TAG, " LoginLog: enter startMailService. ", true);
        AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder("LOGIN_ERROR_SIGNIN_START_MAIL_SERVER");
        eventBuilder.setTransId(loginAccount);
        eventBuilder.setInterface("startMailService");

        ManagerProvider.getSecondaryManager().getFolderCache(mailAddress).getMessageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SetMailStatusUseCase.RequestValues requestValues = new SetMailStatusUseCase.RequestValues("0",
                        mailAddress);
                UseCaseExecutor useCaseExecutor =
                        new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache(mailAddress).getSendExecutor());
                useCaseExecutor.execute(new SetMailStatusUseCase(), requestValues, new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Logger3.info(TAG, " startMailService onSuccess ", true);

                        signMailAgreement(4, mailAddress);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        int errorCode = 0;
                        String errorDesc = " startMailService error";
                        if (bundle != null) {
                            // getInt without a default yields 0 when retCode is absent, so a
                            // first-add account with a null bundle or no retCode ends with
                            // 10000002.
                            errorCode = bundle.getInt("retCode");
                            errorDesc = "loginError:startMailService onError. errorCode = " + errorCode;
                        }
                        Logger3.error(TAG, errorDesc, true);
                        eventBuilder.setErrorDesc(errorDesc);
                        ReportManager.getInstance().reportMaintenance(mailAddress, eventBuilder);
                        if (isFirstAdd) {
                            if (errorCode == 1001) {
                                view.loginCallbackOnError(getMailAddress(), 10000000);
                            } else {
                                view.loginCallbackOnError(getMailAddress(), 10000002);
                            }
                        } else {
                            //history account
                            view.loginCallbackOnSuccess(getMailAddress(), 11000001);
                        }
                    }
                });
            }
        });
    }

}
