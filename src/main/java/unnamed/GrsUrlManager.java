/*
 * Resolves service endpoint strings by calling GrsClient2.client.getUrl with a country code, a
 * fixed service name and a per-endpoint key, and turns any empty result into "". Account-based
 * lookups get their country code from getCountryCode, which finds an account through
 * getAccountServiceProvider and then falls back to the account's registration country, then
 * AccountUtils.getCountryCode, then "CN". The SMTP and IMAP lookups first use the server stored on
 * the account and only query getUrl when that is empty. Only the global domain URL is cached, and
 * it lives on the shared instance from getInstance.
 */
package unnamed;

import android.text.TextUtils;

/**
 * GRS util
 */
public class GrsUrlManager {
    /**
     * Created lazily by getInstance and then shared.
     */
    public static GrsUrlManager instance;

    public String globalDomainUrl;

    /**
     * Synchronized so that concurrent first calls see a single instance.
     */
    public static synchronized GrsUrlManager getInstance() {
        if (instance == null) {
            instance = new GrsUrlManager();
        }
        return instance;
    }

    /**
     * Uses the fixed country "CN", not the account's country. Only a non-empty result counts as
     * cached, so an empty lookup is stored as "" and queried again on the next call.
     */
    public String getGlobalDomainUrl() {
        if (!TextUtils.isEmpty(globalDomainUrl)) {
            return globalDomainUrl;
        }
        globalDomainUrl = GrsClient2.client.getUrl("CN", "com.huawei.petalmail", "globalDomailUrl");
        if (TextUtils.isEmpty(globalDomainUrl)) {
            globalDomainUrl = "";
        }
        Logger3.info("GrsUtil", "GRS globalDomainUrl: " + globalDomainUrl, true);
        return globalDomainUrl;
    }

    public String getDefaultHianalyticsDomainUrl() {
        // Takes the device-level country from AccountUtils and skips any account lookup.
        return getHianalyticsDomainUrl(AccountUtils.getCountryCode());
    }

    /**
     * @param countryCode countryCode
     */
    public String getHianalyticsDomainUrl(String countryCode) {
        // The country code is passed as given, with no fallback for an empty value, unlike
        // getPrivacyDomainUrl.
        String privacyDomainUrl = GrsClient2.client.getUrl(countryCode, "com.huawei.petalmail",
            "hianalyticsDomainUrl");
        if (TextUtils.isEmpty(privacyDomainUrl)) {
            privacyDomainUrl = "";
        }
        Logger3.info("GrsUtil", "GRS privacyDomainUrl: " + privacyDomainUrl + " countryCode:"
            + countryCode, false);
        return privacyDomainUrl;
    }

    /**
     * @param accountAddress accountAddress
     */
    public String getAccountDomainUrl(String accountAddress) {
        // The country comes from getCountryCode, so it is never empty and falls back to "CN".
        String accountDomainUrl = GrsClient2.client.getUrl(getCountryCode(accountAddress), "com.huawei.petalmail",
            "accountDomainUrl");
        if (TextUtils.isEmpty(accountDomainUrl)) {
            accountDomainUrl = "";
        }
        Logger3.info("GrsUtil", "GRS accountDomainUrl: " + accountDomainUrl, true);
        return accountDomainUrl;
    }

    /**
     * @param accountAddress accountAddress
     */
    public String getDefaultAccountDomainUrl(String accountAddress) {
        // Gives exactly the same result as getAccountDomainUrl.
        return getAccountDomainUrl(accountAddress);
    }

    /**
     * @param accountAddress accountAddress
     */
    public String getTermsDomainUrl(String accountAddress) {
        String termsDomainUrl = GrsClient2.client.getUrl(getCountryCode(accountAddress), "com.huawei.petalmail",
            "termsDomainUrl");
        if (TextUtils.isEmpty(termsDomainUrl)) {
            termsDomainUrl = "";
        }
        Logger3.info("GrsUtil", "GRS termsDomainUrl: " + termsDomainUrl, true);
        return termsDomainUrl;
    }

    /**
     * @param accountAddress accountAddress
     */
    public String getSmtpDomainUrl(String accountAddress) {
        String smtpDomainUrl = "";
        // A non-empty SMTP server stored on the account wins over the lookup; the lookup runs only
        // when the account is missing or has none.
        AccountCache account = AccountManager.getInstance().getAccountInfoByAddress(accountAddress);
        if (account != null) {
            smtpDomainUrl = account.getSmtpServer();
        }
        if (!TextUtils.isEmpty(smtpDomainUrl)) {
            return smtpDomainUrl;
        }
        smtpDomainUrl = GrsClient2.client.getUrl(getCountryCode(accountAddress), "com.huawei.petalmail",
            "smtpDomainUrl");
        if (TextUtils.isEmpty(smtpDomainUrl)) {
            smtpDomainUrl = "";
        }
        Logger3.info("GrsUtil", "GRS smtpDomainUrl: " + smtpDomainUrl, true);
        return smtpDomainUrl;
    }

    /**
     * @param accountAddress accountAddress
     */
    public String getImapDomainUrl(String accountAddress) {
        String imapDomainUrl = "";
        // As in getSmtpDomainUrl, the account's stored IMAP server takes precedence over the
        // lookup.
        AccountCache account = AccountManager.getInstance().getAccountInfoByAddress(accountAddress);
        if (account != null) {
            imapDomainUrl = account.getImapServer();
        }
        if (!TextUtils.isEmpty(imapDomainUrl)) {
            return imapDomainUrl;
        }
        imapDomainUrl = GrsClient2.client.getUrl(getCountryCode(accountAddress), "com.huawei.petalmail",
            "imapDomainUrl");
        if (TextUtils.isEmpty(imapDomainUrl)) {
            imapDomainUrl = "";
        }
        Logger3.info("GrsUtil", "GRS imapDomainUrl: " + imapDomainUrl, true);
        return imapDomainUrl;
    }

    /**
     * @param countryCode countryCode
     */
    public String getPrivacyDomainUrl(String countryCode) {
        // A null or empty country falls back to AccountUtils, though that value can itself be
        // empty.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = AccountUtils.getCountryCode();
        }
        String privacyDomainUrl = GrsClient2.client.getUrl(countryCode, "com.huawei.petalmail",
            "privacyDomainUrl");
        if (TextUtils.isEmpty(privacyDomainUrl)) {
            privacyDomainUrl = "";
        }
        Logger3.info("GrsUtil", "GRS privacyDomainUrl: " + privacyDomainUrl, true);
        return privacyDomainUrl;
    }

    public final AccountCache getAccountServiceProvider(String accountAddress) {
        Logger3.info("GrsUtil", "GRS getAccountSp: accountAddress " + accountAddress, false);
        AccountManager accountManager = AccountManager.getInstance();
        AccountCache accountCache;
        // A null or empty address selects the current account. The result can be null when no
        // account matches.
        if (TextUtils.isEmpty(accountAddress)) {
            accountCache = accountManager.getCurrentAccountInfo();
        } else {
            accountCache = accountManager.getAccountInfoByAddress(accountAddress);
        }
        return accountCache;
    }

    public final String getCountryCode(String accountAddress) {
        // For example, an account registered in "DE" yields "DE". With no account and an empty
        // AccountUtils value, the result is "CN".
        AccountCache accountCache = getAccountServiceProvider(accountAddress);
        String countryCode = null;
        if (accountCache != null) {
            countryCode = accountCache.getRegCountry();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = AccountUtils.getCountryCode();
        }
        Logger3.info("GrsUtil", "country code = " + countryCode, true);
        // The log line above runs before this default, so it can show an empty or null code.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "CN";
        }
        return countryCode;
    }

}
