package unnamed;

/**
 * The folder and uid of one messages row, for a partial update.
 */
public class FolderNameUpdate {
    public Long rowId;
    public Long uid;
    public String folder;
}
