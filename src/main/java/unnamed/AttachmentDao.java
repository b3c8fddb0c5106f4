package unnamed;

import com.huawei.mail.common.database.EntityAttachment;

import java.util.List;

/**
 * Lookups, counts, inserts and deletes for EntityAttachment records, keyed by type and key pair,
 * message id, name, or numeric id.
 */
public interface AttachmentDao {
    EntityAttachment findByKeys(int type, String firstKey, String secondKey);

    List<EntityAttachment> findByMessageId(String messageId);

    EntityAttachment findByName(String name);

    EntityAttachment findByPair(String first, String second);

    EntityAttachment getByTypeAndId(int type, long id);

    List<EntityAttachment> findAllById(long id);

    EntityAttachment getById(long id);

    int count();

    int countAll();

    int countByMessageId(String messageId);

    long insert(EntityAttachment attachment);

    void insertAll(List<EntityAttachment> attachments);

    int delete(EntityAttachment attachment);

    int deleteById(long id);
}
