package unnamed;

/**
 * Sets the account's experience-improvement plan state on the server.
 */
public interface ExpImproveModel {
    void updateExpImproveStatus(int status, String accountName, ExpImproveCallback callback);
}
