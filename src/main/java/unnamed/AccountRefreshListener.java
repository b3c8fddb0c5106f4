package unnamed;

/**
 * Told when an account's shown details (nickname, address, head) are to be drawn again.
 */
public interface AccountRefreshListener {
    void refreshAccount();
}
