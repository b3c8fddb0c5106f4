package unnamed;

/**
 * Result of blocking or unblocking a sender: 0 blocked and marked as spam, 1 blocked but not
 * marked, 2 block failed, 3 unblocked, 4 unblock failed, 5 block list full.
 */
public interface RefuseResultListener {
    void onResult(int result);
}
