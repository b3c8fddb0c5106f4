package unnamed;

/**
 * Where compose was opened from.
 */
public enum MailSourceWay {
    FROM_DRAFT,
    FROM_OTHER
}
