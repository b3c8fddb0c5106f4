package unnamed;

/**
 * Room DAO of the settings table (per-account settings such as sync count and signature).
 */
public interface FolderNodeRecordDao {
    SyncConfig query(String key);

    long insert(SyncConfig setting);

    int update(SyncConfig setting);

    int deleteAll();
}
