package unnamed;

/**
 * Told how many rows were removed before a draft is saved again (-1 when none was).
 */
public interface AttachmentCheckCallback {
    void onChecked(int rowCount);
}
