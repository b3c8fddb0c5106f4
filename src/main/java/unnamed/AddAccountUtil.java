/*
 * Registers a mail account and reports login success, or starts a separate login flow. addAccount
 * checks the input and the account limit, then fills an AccountCache with server addresses. These
 * come from the given folder configs, a matched provider, or default host names. It then applies
 * tokens and status through applyAccountSettings, makes the address current, and queues DAO setup
 * and the IMAP connect through connectAccount. loginPetalMail chooses a provider type and hands
 * off to loginWithType.
 */
package unnamed;

import android.content.Context;

public class AddAccountUtil {
    /**
     * The access token and auth code get the same value: imapConfig.getName() when imapConfig is
     * non-null, otherwise authCode. Status is reset to 0 for every caller.
     */
    public static void applyAccountSettings(AccountCache cache, String authCode, MailFolder imapConfig) {
        cache.recordLastUseTime();
        cache.setLoadExtImg(false);
        cache.setSendWithNickname(true);
        String tokenValue = authCode;
        if (imapConfig != null) {
            tokenValue = imapConfig.getName();
            cache.setAccessToken(imapConfig.getName());
        } else {
            cache.setAccessToken(authCode);
        }
        cache.setAuthCode(tokenValue);
        cache.setStatus(0);
    }

    public static void addAccount(String emailAddress, String authCode, MailFolder imapConfig, MailFolder smtpConfig, LoginCallback loginCallback) {
        // Both early returns, here and at the limit check, skip the callback entirely, so the
        // caller receives neither success nor any failure notice.
        if (ObjectUtils.isEmpty(emailAddress) || ObjectUtils.isEmpty(authCode)) {
            Logger3.info("login-AddAccountUtil", "account or auth code is null", true);
            return;
        }
        if (isAccountLimitReached()) {
            Logger3.info("login-AddAccountUtil", "account count limit max", true);
            return;
        }
        MailProvider mailProvider = ProviderRegistry.findProvider(emailAddress);
        AccountCache accountCache;
        if (ObjectUtils.isEmpty(mailProvider)) {
            accountCache = AccountManager.getInstance().addAccount(emailAddress, AvatarUrlHasher.hash(emailAddress), "other");
            if (imapConfig != null) {
                // The server string is getFullPath() and getLabel() joined by a colon, and
                // getParentPath() supplies the security type.
                accountCache.setImapServer(imapConfig.getFullPath() + ":" + imapConfig.getLabel());
                accountCache.setImapSecurityType(imapConfig.getParentPath());
            } else {
                accountCache.setImapServer("imap." + ProviderRegistry.getDomain(emailAddress) + ":" + 993);
            }
            if (smtpConfig != null) {
                accountCache.setSmtpServer(smtpConfig.getFullPath() + ":" + smtpConfig.getLabel());
                accountCache.setSmtpSecurityType(smtpConfig.getParentPath());
            } else {
                accountCache.setSmtpServer("smtp." + ProviderRegistry.getDomain(emailAddress) + ":" + 465);
            }
            accountCache.setSupplier("other");
            accountCache.setLoginKey(AccountType.Password.getLoginKey());
        } else {
            accountCache = AccountManager.getInstance().addAccount(emailAddress, AvatarUrlHasher.hash(emailAddress), mailProvider.getSupplier());
            if (imapConfig != null) {
                accountCache.setImapServer(imapConfig.getFullPath() + ":" + imapConfig.getLabel());
                accountCache.setImapSecurityType(imapConfig.getParentPath());
            } else {
                // For an "other" supplier, the registered host is used as a prefix and the address
                // domain is appended before the port. Other suppliers use the host unchanged.
                accountCache.setImapServer((mailProvider.getSupplier().equals("other") ? mailProvider.getServerConfig().getIncoming().getHost() + ProviderRegistry.getDomain(emailAddress) : mailProvider.getServerConfig().getIncoming().getHost()) + ":" + mailProvider.getServerConfig().getIncoming().getPort());
            }
            if (smtpConfig != null) {
                accountCache.setSmtpServer(smtpConfig.getFullPath() + ":" + smtpConfig.getLabel());
                accountCache.setSmtpSecurityType(smtpConfig.getParentPath());
            } else {
                accountCache.setSmtpServer((mailProvider.getSupplier().equals("other") ? mailProvider.getServerConfig().getOutgoing().getHost() + ProviderRegistry.getDomain(emailAddress) : mailProvider.getServerConfig().getOutgoing().getHost()) + ":" + mailProvider.getServerConfig().getOutgoing().getPort());
            }
            accountCache.setSupplier(mailProvider.getSupplier());
            accountCache.setAvatar(mailProvider.getAvatar());
            accountCache.setLoginKey(mailProvider.getAuthConfig().getLoginKey());
            accountCache.setLoadExtImg(false);
        }
        // This runs after either branch, so the tokens, auth code and status are set the same way
        // for both kinds of account.
        applyAccountSettings(accountCache, authCode, imapConfig);
        // The first-add time is only recorded while it is still zero, so any value already set is
        // kept.
        if (accountCache.getFirstAddTime() == 0) {
            accountCache.recordFirstAddTime();
        }
        // The account becomes current before its connection work is queued and before the callback
        // fires.
        AccountManager.getInstance().setCurrentAddress(emailAddress);
        connectAccount(emailAddress);
        Logger3.info("login-AddAccountUtil", "get AccountInfo success, call LoginCallBack onSuccess", true);
        LoginResult loginResult = new LoginResult();
        // 11000000 is the only result code produced here, because every failure path returns
        // earlier without building a result.
        loginResult.setCode(11000000);
        loginResult.setAddress(emailAddress);
        if (loginCallback != null) {
            loginCallback.onSuccess(loginResult);
        }
    }

    public static boolean isValidEmail(String email) {
        return email.matches(".+@.+(\\..+)+");
    }

    public static boolean isAccountLimitReached() {
        // The limit is 10 accounts, counted as the keys of the primary manager's account map.
        return ManagerProvider.getPrimaryManager().getAllAccountInfo().keySet().size() >= 10;
    }

    /**
     * Sets up the DAO accounts and connects the IMAP store of a newly added account
     * on the account's executor.
     *
     * @param emailAddress The email address of the account
     */
    public static void connectAccount(String emailAddress) {
        // Set DAO accounts
        ManagerProvider.getSecondaryManager().getFolderCache(emailAddress).getExecutor().execute(() -> 
            Logger3.info("login-AddAccountUtil", 
                "setDaoAccountsImp: " + ManagerProvider.getTertiaryManager().setDaoAccounts(emailAddress), true));
        
        // Connect the IMAP store
        ManagerProvider.getSecondaryManager().getFolderCache(emailAddress).getExecutor().execute(() -> {
            // Only IllegalStateException from connectStore is caught and logged. Other exceptions
            // escape into the executor.
            try {
                Logger3.info("login-AddAccountUtil", "connectImapStore begin", true);
                ManagerProvider.getSecondaryManager().getMailbox(emailAddress).connectStore();
            } catch (IllegalStateException e) {
                Logger3.error("login-AddAccountUtil", 
                    "connectImapStore fail" + e.getMessage(), true);
            }
        });
    }

    public static void loginPetalMail(Context context, boolean isFromGuideActivity, LoginCallback loginCallback) {
        // -1 is passed unless the call is not from the guide activity and no PetalMail accounts
        // exist, in which case it is 0.
        int accountType = -1;
        if (isFromGuideActivity) {
            Logger3.info("login-AddAccountUtil", "loginPetalMail, isFromGuideActivity ", true);
        } else {
            int petalmailSum = AccountManager.getInstance().getPetalMailAccountCount();
            Logger3.info("login-AddAccountUtil", "loginPetalMail, petalMail account sum = " + petalmailSum, true);
            if (petalmailSum <= 0) {
                accountType = 0;
            }
        }
        loginWithType(context, accountType, loginCallback);
    }

    public static void loginWithType(Context context, int providerType, LoginCallback loginCallback) {
        // A freshly generated numeric id serves as the request timestamp for this login request.
        String requestTimeStamp = BaseUtil.generateNumericId();
        AccountCacheCleaner.getInstance().login(context, requestTimeStamp, providerType, true, loginCallback);
    }
}
