package unnamed;

/**
 * Result of replaying one queued action task on the server.
 */
public interface ActionTaskCallback {
    void onSuccess(ActionTask task);

    void onFailed(ActionTask task, int errorCode, String errorMsg);
}
