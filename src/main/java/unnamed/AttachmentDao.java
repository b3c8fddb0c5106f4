package unnamed;

import com.huawei.mail.common.database.EntityAttachment;

import java.util.List;

/**
 * Lookups, inserts, updates and deletes for EntityAttachment records, keyed by type and key
 * pair, message id, location path, or numeric id.
 */
public interface AttachmentDao {
    EntityAttachment findByKeys(int type, String firstKey, String secondKey);

    List<EntityAttachment> findAllByMessageId(String messageId);

    EntityAttachment findByLocationPath(String locationPath);

    EntityAttachment findByPair(String first, String second);

    EntityAttachment getByTypeAndId(int type, long id);

    List<EntityAttachment> findAllById(long id);

    EntityAttachment getById(long id);

    int deleteOrphans();

    int deleteAll();

    int deleteByMessageId(String messageId);

    long insert(EntityAttachment attachment);

    void insertAll(List<EntityAttachment> attachments);

    int update(EntityAttachment attachment);

    int deleteById(long id);
}
