package unnamed;

/**
 * One row of the folders table: a mail folder's local and server counters and its synced uid
 * range.
 */
public class Folder2 {
    public Long id;
    public String folderName;
    public Integer unreadCount;
    public Long lastUpdated;
    public Integer totalCount;
    public Long folderId;
    public Long lastModseq;
    public Integer serverUnread;
    public Integer serverCount;
    public Integer bottomState;
    public Integer serverStarCount;
    public long serverMaxUid;
    public long serverMaxReceivedTimestamp;
    public long serverMinUid;
    public long serverMinReceivedTimestamp;
}
