package unnamed;

/**
 * Result of discarding the draft being edited.
 */
public interface AbandonDraftCallback {
    void onFailed(int errorCode, String errorMsg);

    void onSuccess(long messageRowId, String remoteId);
}
