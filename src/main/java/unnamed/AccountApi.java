/*
 * Only getSignInIntent2 and getAccessTokenWithTimeout hand back a result directly; the others
 * report through a LoginCallback, except logout, which reports nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

/**
 * The vendor account's service calls: sign-in, tokens, account data, supported countries and
 * logout. AccountApiImpl implements it.
 */
public interface AccountApi {
    Intent getSignInIntent2(Activity activity, String accountHint, String themeName, int accountLoginType,
                            String supportCountryCode);

    /**
     * AccessTokenManager passes 20 seconds here and turns a null result into a null token.
     */
    LoginResult getAccessTokenWithTimeout(String mailAddress, boolean isForce, String transId, long timeoutLength,
                                          TimeUnit timeUnit);

    void getAccountInfo(String mailAddress, LoginResult loginResult, LoginCallback loginCallback);

    void getAccountInfoAfterLogin(String mailAddress, String sessionId, long uid, String siteDomain,
                                  LoginCallback loginCallback);

    void getSupportCountryCode(String transId, LoginCallback loginCallback);

    /**
     * Takes no callback, so callers get no result from it.
     */
    void logout(String transId, String userEmailAddress);

    void getAtFromAuthCode(String transId, String authCode, LoginCallback callback);
}
