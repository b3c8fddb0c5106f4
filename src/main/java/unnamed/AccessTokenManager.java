package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Access tokens of vendor mail accounts. A token cached in the account (AccountCache) is used
 * while it is neither expired nor about to expire; otherwise AccountApiImpl asks the server.
 */
public final class AccessTokenManager {
    private static final String TAG = "AccessTokenManager";
    private static final long TOKEN_TIMEOUT_SECONDS = 20L;
    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    private AccessTokenManager() {
    }

    public static AccessTokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cached token, or null after starting a refresh whose result goes to the callback.
     */
    public String getAccessToken(String address, LoginCallback callback) {
        AccountApiImpl api = AccountApiImpl.getInstance();
        if (!api.isAtExpired(address) && !api.isAtExpireSoon(address)) {
            return api.loadLoginFromSp(BaseUtil.generateNumericId(), address).getAccessToken();
        }
        Logger3.info(TAG, "access token expired, refreshing", true);
        api.getAccessToken(address, false, BaseUtil.generateNumericId(), callback);
        return null;
    }

    /**
     * Waits for a valid token, asking the server when the cached one is not valid or when refresh
     * is set. Null when the server gave none in time.
     */
    public String getAccessToken(String address, boolean refresh) {
        LoginResult result = AccountApiImpl.getInstance().getAccessTokenWithTimeout(address, refresh,
                BaseUtil.generateNumericId(), TOKEN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return result == null ? null : result.getAccessToken();
    }

    /**
     * Makes every cached token count as expired, so the next request fetches a new one.
     */
    public void clear() {
        for (AccountCache account : AccountManager.getInstance().getAllAccountInfo().values()) {
            account.accessTokenExpireTime = 0L;
        }
    }
}
