package unnamed;

/**
 * A per-account mail store connection (the IMAP side).
 */
public interface MailStoreManager {
}
