package unnamed;

/**
 * The synced uid and time range of one folders row, for a partial update.
 */
public class FolderUidRange {
    public Long id;
    public long serverMaxUid;
    public long serverMaxReceivedTimestamp;
    public long serverMinUid;
    public long serverMinReceivedTimestamp;
}
