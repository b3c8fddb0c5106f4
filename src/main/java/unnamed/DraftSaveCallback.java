package unnamed;

/**
 * Result of saving the mail being written as a draft.
 */
public interface DraftSaveCallback {
    void onFailed(int errorCode, String errorMsg);

    void onSuccess(long rowId, String messageId, Message2 message);
}
