/*
 * Stand-in for the vendor ID account center (password check and account pages; no registry serves
 * the kit). No account center runs on this machine: a password check holds when the account has a
 * token to check against, and the account pages can't be opened, so that request reports failure.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

public class AccountCenterLauncher {
    public static void verifyPassword(Activity activity, String accessToken, String type,
            AccountCenterParams params, AccountCenterCallback<AccountCenterResult> callback) {
        callback.onResult(new AccountCenterResult(!TextUtils.isEmpty(accessToken)));
    }

    public static void launchAccountCenter(Activity activity, String accessToken, AccountCenterParams params,
            String type, AccountCenterCallback<AccountCenterResult> callback) {
        callback.onResult(new AccountCenterResult(false));
    }
}
