package unnamed;

/**
 * The server's counters of one folders row, for a partial update.
 */
public class FolderServerCounts {
    public Long id;
    public Integer serverUnread;
    public Integer serverCount;
    public Integer serverStarCount;
}
