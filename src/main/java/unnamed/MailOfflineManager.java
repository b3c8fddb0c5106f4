package unnamed;

/**
 * The offline action manager of one account as the home and detail screens reach it: the same
 * work as MailRequestManager (local change, then the queued action task).
 */
public class MailOfflineManager extends MailRequestManager {
    public MailOfflineManager(String email) {
        super(email);
    }

    /**
     * Result of an offline action on the local database.
     */
    public interface OfflineCallback extends MailRequestCallback {
    }
}
