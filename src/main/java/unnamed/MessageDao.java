/*
 * Lists the Room operations on the messages table: inserts, reads of whole rows or of rows with
 * their attachments, sync digests, keyword searches, counts, deletes and updates. Searches take an
 * already encoded nickname, while the count methods take the raw keyword and encode it themselves.
 */
package unnamed;

import com.huawei.mail.common.database.MessageWithAttachment;

import java.util.List;

/**
 * Room DAO of the messages table. The search methods match the keyword in the subject and the
 * encoded nickname in the sender and receiver lists; InFolder searches all three, ByKeyword the
 * receivers, ByMode the senders.
 */
public interface MessageDao {
    /**
     * In MessageDaoImpl this calls insertMessage, so it inserts or replaces the row in the same
     * way.
     */
    long insertSameMessage(Message2 message);

    long insertMessage(Message2 message);

    void insertMessages(List<Message2> messages);

    /**
     * Returns mails whose id has no entry in entityMessageRecord.
     */
    List<Message2> getMessagesForRecord();

    List<MessageWithAttachment> getAllWithAttachments();

    List<Message2> getAllMessages();

    List<Message2> getByFolder(String folderName);

    List<MessageWithAttachment> getWithAttachmentsByFolder(String folderName);

    /**
     * Digests hold only the id, uid, message_id, flag columns, timestamps and folder name, without
     * the body.
     */
    List<ServerMessageDigest> getAllDigests();

    List<ServerMessageDigest> getDigests(String folderName);

    List<Message2> searchInFolder(String keyword, String encodedNickname);

    List<Message2> searchByKeyword(String encodedNickname);

    List<Message2> searchByMode(String encodedNickname);

    List<MessageWithAttachment> searchWithAttachmentsInFolder(String keyword, String encodedNickname);

    List<MessageWithAttachment> searchWithAttachmentsByKeyword(String encodedNickname);

    List<MessageWithAttachment> searchWithAttachmentsByMode(String encodedNickname);

    int countByMessageId(String messageId);

    int countStarred();

    int countByFolder(String folderName);

    int countUnreadByFolder(String folderName);

    int countByFolderAndMessageId(String folderName, String messageId);

    /**
     * Takes the raw keyword. The subject is matched as given, and the sender and receiver lists
     * are matched on its encoded nickname.
     */
    int countInFolder(String keyword);

    /**
     * Matches receiver_list on the encoded keyword, as searchByKeyword does.
     */
    int countByKeyword(String keyword);

    /**
     * Matches sender_list on the encoded keyword, as searchByMode does.
     */
    int countByMode(String keyword);

    Message2 getMessageByLocalId(Long localId);

    Message2 getMessageByUid(String folderName, long uid);

    Message2 getMessageByFolderAndMessageId(String folderName, String messageId);

    /**
     * Returns defaultFolder when no mail has this id.
     */
    String queryFolderName(String defaultFolder, String localId);

    /**
     * Deletes only when the id, folder and message_id all match; the result is the number of rows
     * removed.
     */
    int removeMessage(long localId, String folderName, String messageId);

    int deleteMessage(long localId);

    void deleteByIds(long[] ids);

    int deleteByFolder(String folderName);

    int deleteAll();

    /**
     * The row is found by the message's rowId and all 25 columns are rewritten.
     */
    int updateMessage(Message2 message);

    int updateFolders(List<FolderNameUpdate> records);

    /**
     * Also sets or clears bit 32 of system_flags.
     */
    int updateSeen(long[] ids, boolean read);

    /**
     * Also sets or clears bit 8 of system_flags.
     */
    int updateFlagged(long[] ids, boolean flagged);

    int updateFlags(List<FlagUpdateRecord> records);

    int updateContentLanguage(Long localId, String language);

    int updateUidAndFolder(long uid, String folderName, long localId);
}
