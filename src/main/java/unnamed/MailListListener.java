package unnamed;

/**
 * Marks a presenter that keeps a folder's mail list.
 */
public interface MailListListener {
}
