package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.login.welcome.PetalMailLoginActivity;

/**
 * Signs vendor mail accounts in (through PetalMailLoginActivity, which reports to the callback)
 * and signs accounts out, removing everything the device keeps for them.
 */
public final class AccountCacheCleaner {
    private static final String TAG = "AccountCacheCleaner";
    private static final AccountCacheCleaner INSTANCE = new AccountCacheCleaner();

    private AccountCacheCleaner() {
    }

    public static AccountCacheCleaner getInstance() {
        return INSTANCE;
    }

    /**
     * accountLoginType -1 opens the web account picker, any other value the picker service of that
     * type.
     */
    public void login(Context context, String transId, int accountLoginType, boolean showLoading,
                      LoginCallback callback) {
        Logger3.info(TAG, "login accountLoginType = " + accountLoginType, true);
        PetalMailLoginActivity.setLoginCallback(callback);
        Intent intent = new Intent(context, PetalMailLoginActivity.class);
        intent.putExtra("transId", transId);
        intent.putExtra("accountLoginType", accountLoginType);
        intent.putExtra("showLoginLoadingFlag", showLoading);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Stops the account's mail work, deletes its database and removes the account with its
     * preferences (a vendor account is logged out on the server too).
     */
    public void logout(String address) {
        Logger3.info(TAG, "logout " + AddressMasker.mask(address), true);
        MailResourceCenter center = ManagerProvider.getSecondaryManager();
        // releaseMailAddress deletes the database of an account whose manager is open.
        center.getAccountDbManager(address);
        center.releaseMailAddress(address);
        AccountManager.getInstance().removeAccount(address);
    }
}
