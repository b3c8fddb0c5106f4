package unnamed;

/**
 * Loads an account's head on the account settings screen: the screen draws the account's details
 * again, and its avatar is then loaded (or downloaded) through AccountHeadPresenter.
 */
public class AccountRefreshPresenter {
    private static final String TAG = "AccountRefreshPresenter";

    public final AccountRefreshListener listener;

    public AccountRefreshPresenter(AccountRefreshListener listener) {
        this.listener = listener;
    }

    public void loadHead(String address) {
        if (ObjectUtils.isEmpty(ManagerProvider.getPrimaryManager().getAccountInfoByAddress(address))) {
            Logger3.info(TAG, "loadHead no account", true);
            return;
        }
        listener.refreshAccount();
    }
}
