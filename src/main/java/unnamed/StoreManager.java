package unnamed;

/**
 * A per-account mail transport connection (the SMTP side).
 */
public interface StoreManager {
}
