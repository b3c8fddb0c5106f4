package unnamed;

import java.util.List;

/**
 * Room DAO of the entityMessageRecord table, the records that find a mail already stored.
 */
public interface RecordDao {
    int deleteByMessageIdAndTimestamp(String messageId, long receivedTimestamp);

    int updateFolder(String messageId, long receivedTimestamp, String folder);

    long insert(EntityFolderMessage record);

    List<EntityFolderMessage> getAll();

    List<EntityFolderMessage> getByMessageId(String messageId);

    List<Long> insertAll(List<EntityFolderMessage> records);

    int deleteAll();
}
