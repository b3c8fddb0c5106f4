package unnamed;

import java.util.List;

/**
 * Result of uploading a draft to, or removing it from, the server's Drafts folder.
 */
public interface DraftSyncCallback {
    void onError(int code, String msg, boolean needDailyReport);

    void onSuccess(int code, List<Message2> messages, boolean needDailyReport);
}
