package unnamed;

/**
 * Result of a mailbox status query.
 */
public interface MailStatusCallback {
    void onSuccess(SyncState mailStatus);

    void onFailure(int errorCode);
}
