package unnamed;

/**
 * One queued local change that still has to reach the server, a row of the actiontask table.
 * actionType 1 is a move, 64 a folder clean.
 */
public class ActionTask {
    public Long taskId;
    public String messageId;
    public Long uid;
    public Long receivedTimestamp;
    public Long localMessageRowId;
    public String serverFolderName;
    public int actionType;
    public String targetFolderName;
    public Long lastActionTime;
    public int syncServerCount;
    // Not stored: set by a finished move, the message's UID and folder on the server.
    public Long newUid;
    public String movedToFolderName;

    public String getMessageId() {
        return messageId;
    }
}
