package unnamed;

/**
 * Posted when an account's state changes (0 normal, 1 invalid, 2 frozen, 10 logged out), and
 * whether that account is the current one.
 */
public class AccountStateEvent {
    private final int accountState;

    private final boolean isCurAccount;

    public AccountStateEvent(int accountState, boolean isCurAccount) {
        this.accountState = accountState;
        this.isCurAccount = isCurAccount;
    }

    public int getAccountState() {
        return accountState;
    }

    public boolean isCurAccount() {
        return isCurAccount;
    }
}
