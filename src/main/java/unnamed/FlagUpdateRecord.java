package unnamed;

/**
 * The uid and flags of one messages row as the server reports them, for a partial update.
 */
public class FlagUpdateRecord {
    public Long rowId;
    public Long uid;
    public int flags;
    public String extraData;
    public boolean read;
    public boolean flagged;
}
