/*
 * Implements the message DAO by hand on Room's support classes. Every read goes through query,
 * which binds arguments with bindValue. queryMessages and readMessage turn rows into Message2,
 * count reads the first column of the first row, and withAttachments pairs each mail with its
 * AttachmentDao records. Writes use the Room insert and update adapters, the two shared prepared
 * statements, or the static execute helper, and each runs in its own transaction that commits only
 * when the statement returns normally. bindMessage fixes the column order used by both the insert
 * and the update.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.common.database.PetalMailDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MessageDao over the `messages` table. Each mail's attachments are those whose
 * message_id is the mail's message_id, or for a mail without one (a local draft) those whose
 * local_draft_id is its id.
 */
public final class MessageDaoImpl implements MessageDao {
    /**
     * The order here must match bindMessage's indexes 1 to 25. The insert's 25 placeholders and
     * the update's SET list follow the same order, while readMessage looks columns up by name.
     */
    private static final String COLUMNS = "`id`,`uid`,`message_id`,`subject`,`sender_list`,`receiver_list`,`cc_list`,"
            + "`bcc_list`,`attachment_total_size`,`content`,`folder_id`,`folder_name`,`is_loaded_detail`,`plainText`,"
            + "`preview`,`sent_timestamp`,`received_timestamp`,`updated_timestamp`,`system_flags`,`user_flags`,`read`,"
            + "`star`,`mail_from`,`content_language`,`load_ext_img`";

    // The key comes from SearchKeyEncoder, which escapes the wildcards with '\'.
    private static final String SEARCH_ALL = " WHERE subject LIKE '%' || ? || '%' ESCAPE '\\'"
            + " OR sender_list LIKE '%' || ? || '%' ESCAPE '\\' OR receiver_list LIKE '%' || ? || '%' ESCAPE '\\'";

    /**
     * Each search clause is appended to a SELECT or COUNT and needs one bound argument per '?':
     * three for SEARCH_ALL and one for each of the others.
     */
    private static final String SEARCH_RECEIVER = " WHERE receiver_list LIKE '%' || ? || '%' ESCAPE '\\'";

    private static final String SEARCH_SENDER = " WHERE sender_list LIKE '%' || ? || '%' ESCAPE '\\'";

    /**
     * Used by every query, transaction and statement. withAttachments casts it to PetalMailDB, so
     * attachment reads need a database of that type.
     */
    public final RoomDatabase __db;

    /**
     * INSERT OR REPLACE, so a row whose id already exists is replaced rather than rejected.
     */
    public final EntityInsertionAdapter<Message2> __insertAdapterOfMessage;

    /**
     * UPDATE OR ABORT keyed on id. It binds the 25 columns and then the row id at index 26.
     */
    public final EntityDeletionOrUpdateAdapter<Message2> __updateAdapterOfMessage;

    /**
     * Reused by updateFolders; each call acquires it once and releases it in finally.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateFolder;

    /**
     * Reused by updateFlags in the same way.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateFlags;

    public MessageDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfMessage = new EntityInsertionAdapter<Message2>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `messages` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Message2 value) {
                // Uses the same binding as the update adapter, so an insert and an update write
                // identical column values.
                bindMessage(statement, value);
            }
        };
        this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message2>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `messages` SET `id` = ?,`uid` = ?,`message_id` = ?,`subject` = ?,`sender_list` = ?,"
                        + "`receiver_list` = ?,`cc_list` = ?,`bcc_list` = ?,`attachment_total_size` = ?,`content` = ?,"
                        + "`folder_id` = ?,`folder_name` = ?,`is_loaded_detail` = ?,`plainText` = ?,`preview` = ?,"
                        + "`sent_timestamp` = ?,`received_timestamp` = ?,`updated_timestamp` = ?,`system_flags` = ?,"
                        + "`user_flags` = ?,`read` = ?,`star` = ?,`mail_from` = ?,`content_language` = ?,`load_ext_img` = ?"
                        + " WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Message2 value) {
                bindMessage(statement, value);
                // Index 26 is the WHERE `id` = ? that follows the 25 SET values. A null rowId
                // binds NULL, which equals no row, so handle returns 0.
                bindValue(statement, 26, value.rowId);
            }
        };
        this.__preparedStmtOfUpdateFolder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE messages SET uid = ?, folder_name = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateFlags = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE messages SET uid = ?, system_flags = ?, user_flags = ?, read = ?, star = ? WHERE id = ?";
            }
        };
    }

    /**
     * Binds the 25 columns in COLUMNS order. Boxed fields go through bindValue, which turns null
     * into NULL; primitive fields use bindLong directly, with booleans as 1 or 0.
     */
    static void bindMessage(SupportSQLiteStatement statement, Message2 value) {
        bindValue(statement, 1, value.rowId);
        bindValue(statement, 2, value.uid);
        bindValue(statement, 3, value.messageId);
        bindValue(statement, 4, value.subject);
        // The NOT NULL text columns take "" for a missing value.
        bindValue(statement, 5, value.sender == null ? "" : value.sender);
        bindValue(statement, 6, value.recipients == null ? "" : value.recipients);
        bindValue(statement, 7, value.ccAddress);
        bindValue(statement, 8, value.bccAddress);
        bindValue(statement, 9, value.attachmentSize);
        bindValue(statement, 10, value.content);
        statement.bindLong(11, value.folderType);
        bindValue(statement, 12, value.folder == null ? "" : value.folder);
        // contentLoaded is a Boolean, so both null and FALSE are stored as 0.
        statement.bindLong(13, Boolean.TRUE.equals(value.contentLoaded) ? 1 : 0);
        bindValue(statement, 14, value.plainText);
        bindValue(statement, 15, value.preview);
        // A null sentTimestamp is stored as 0, and readMessage reads it back as 0 rather than
        // null.
        statement.bindLong(16, value.sentTimestamp == null ? 0L : value.sentTimestamp);
        bindValue(statement, 17, value.receivedTimestamp);
        bindValue(statement, 18, value.updatedTimestamp);
        statement.bindLong(19, value.flags);
        bindValue(statement, 20, value.extraData == null ? "" : value.extraData);
        statement.bindLong(21, value.read ? 1 : 0);
        statement.bindLong(22, value.flagged ? 1 : 0);
        bindValue(statement, 23, value.senderName);
        bindValue(statement, 24, value.contentLanguage);
        statement.bindLong(25, value.loadExtImg ? 1 : 0);
    }

    /**
     * Picks the bind call by runtime type. null becomes NULL, a String becomes text, a Double or
     * Float becomes real, and a Boolean becomes 1 or 0. Anything else is cast to Number and bound
     * as a long, so Integer, Long and Short work, and a non-Number type throws ClassCastException.
     * Example: 1.5f binds 1.5, true binds 1, 7L binds 7.
     */
    static void bindValue(SupportSQLiteProgram statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof String) {
            statement.bindString(index, (String) value);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else {
            statement.bindLong(index, ((Number) value).longValue());
        }
    }

    /**
     * Looks each column up by name, so any SELECT * on messages works whatever the column order. A
     * column missing from the cursor makes getColumnIndexOrThrow throw.
     */
    static Message2 readMessage(Cursor cursor) {
        Message2 message = new Message2();
        int index = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        // The boxed columns id, uid, attachment_total_size, received_timestamp and
        // updated_timestamp check isNull first, so NULL reads back as null.
        message.rowId = cursor.isNull(index) ? null : cursor.getLong(index);
        index = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
        message.uid = cursor.isNull(index) ? null : cursor.getLong(index);
        message.messageId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "message_id"));
        message.subject = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "subject"));
        message.sender = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "sender_list"));
        message.recipients = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "receiver_list"));
        message.ccAddress = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "cc_list"));
        message.bccAddress = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "bcc_list"));
        index = CursorUtil.getColumnIndexOrThrow(cursor, "attachment_total_size");
        message.attachmentSize = cursor.isNull(index) ? null : cursor.getDouble(index);
        message.content = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "content"));
        message.folderType = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "folder_id"));
        message.folder = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "folder_name"));
        message.contentLoaded = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_loaded_detail")) != 0;
        message.plainText = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "plainText"));
        message.preview = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "preview"));
        message.sentTimestamp = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "sent_timestamp"));
        index = CursorUtil.getColumnIndexOrThrow(cursor, "received_timestamp");
        message.receivedTimestamp = cursor.isNull(index) ? null : cursor.getLong(index);
        index = CursorUtil.getColumnIndexOrThrow(cursor, "updated_timestamp");
        message.updatedTimestamp = cursor.isNull(index) ? null : cursor.getLong(index);
        message.flags = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "system_flags"));
        message.extraData = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "user_flags"));
        message.read = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "read")) != 0;
        message.flagged = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "star")) != 0;
        message.senderName = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "mail_from"));
        message.contentLanguage = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "content_language"));
        message.loadExtImg = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "load_ext_img")) != 0;
        return message;
    }

    /**
     * Acquires a pooled RoomSQLiteQuery with one slot per argument and binds the arguments in
     * order from index 1. The returned cursor belongs to the caller, who must close it.
     */
    private Cursor query(String sql, Object... args) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            bindValue(_statement, i + 1, args[i]);
        }
        __db.assertNotSuspendingTransaction();
        try {
            return DBUtil.query(__db, _statement, false, null);
        } finally {
            _statement.release();
        }
    }

    /**
     * Sizes the list from the cursor's count, reads each row with readMessage, and closes the
     * cursor even when reading throws. No rows gives an empty list, never null.
     */
    private List<Message2> queryMessages(String sql, Object... args) {
        final Cursor _cursor = query(sql, args);
        try {
            final List<Message2> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readMessage(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    private Message2 queryMessage(String sql, Object... args) {
        // LIMIT 1 is appended to the end of sql, so sql must not already end in LIMIT or another
        // clause that cannot be followed by one. No row gives null.
        List<Message2> _result = queryMessages(sql + " LIMIT 1", args);
        return _result.isEmpty() ? null : _result.get(0);
    }

    private int count(String sql, Object... args) {
        final Cursor _cursor = query(sql, args);
        try {
            // The 0 branch covers a cursor with no row. A COUNT(*) query returns one row, so its
            // value is used.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Runs one attachment query per mail and keeps the input order and size. A mail whose
     * messageId ObjectUtils.isEmpty reports as empty is looked up by rowId through findAllById;
     * any other mail is looked up by messageId.
     */
    private List<MessageWithAttachment> withAttachments(List<Message2> messages) {
        AttachmentDao attachmentDao = ((PetalMailDB) __db).getMessageRecordDao();
        List<MessageWithAttachment> _result = new ArrayList<>(messages.size());
        for (Message2 message : messages) {
            MessageWithAttachment item = new MessageWithAttachment();
            item.setRecord(message);
            List<EntityAttachment> attachments = ObjectUtils.isEmpty(message.messageId)
                    ? attachmentDao.findAllById(message.rowId) : attachmentDao.findAllByMessageId(message.messageId);
            item.setAttachments(attachments);
            _result.add(item);
        }
        return _result;
    }

    /**
     * Runs one UPDATE or DELETE with the given arguments in a transaction; the changed row count.
     */
    static int execute(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        // Compiled before the transaction starts and closed in finally after endTransaction, so it
        // is released whether the update commits or throws.
        final SupportSQLiteStatement _stmt = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            bindValue(_stmt, i + 1, args[i]);
        }
        db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            // Reached only if executeUpdateDelete returns. If it throws, endTransaction ends the
            // transaction without marking it successful, so the change is not kept.
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            closeQuietly(_stmt);
        }
    }

    private static void closeQuietly(SupportSQLiteStatement stmt) {
        try {
            stmt.close();
        } catch (IOException ignored) {
            // nothing more to release
        }
    }

    private int execute(String sql, Object... args) {
        return execute(__db, sql, args);
    }

    /**
     * sql followed by "WHERE column IN (?,...)" with size placeholders.
     */
    static String inList(String sql, String column, int size) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(sql).append(" WHERE ").append(column).append(" IN (");
        // Example: inList("DELETE FROM messages", "id", 3) gives "DELETE FROM messages WHERE id IN
        // (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, size);
        return _stringBuilder.append(")").toString();
    }

    /**
     * Puts first at both index 0 and index 1 because the updateSeen and updateFlagged SQL uses the
     * value twice, once for the column and once in the system_flags expression, before the id
     * list. Example: prepend(1, {4, 9}) gives {1, 1, 4L, 9L}.
     */
    private static Object[] prepend(Object first, long[] ids) {
        Object[] args = new Object[ids.length + 2];
        args[0] = first;
        args[1] = first;
        for (int i = 0; i < ids.length; i++) {
            args[i + 2] = ids[i];
        }
        return args;
    }

    @Override
    public long insertSameMessage(final Message2 message) {
        // Same as insertMessage: because of OR REPLACE, a mail with an existing id overwrites the
        // stored row.
        return insertMessage(message);
    }

    @Override
    public long insertMessage(final Message2 message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted row.
            final long _result = __insertAdapterOfMessage.insertAndReturnId(message);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertMessages(final List<Message2> messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All mails are inserted in one transaction, so an exception on any of them leaves
            // none of the batch stored.
            __insertAdapterOfMessage.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Message2> getMessagesForRecord() {
        // By SQL rules, NOT IN gives no rows at all if the subquery returns any NULL
        // message_row_id.
        return queryMessages("SELECT * FROM messages WHERE id NOT IN (SELECT message_row_id FROM entityMessageRecord)");
    }

    @Override
    public List<MessageWithAttachment> getAllWithAttachments() {
        return withAttachments(getAllMessages());
    }

    @Override
    public List<Message2> getAllMessages() {
        return queryMessages("SELECT * FROM messages");
    }

    @Override
    public List<Message2> getByFolder(final String folderName) {
        return queryMessages("SELECT * FROM messages WHERE folder_name = ?", folderName);
    }

    @Override
    public List<MessageWithAttachment> getWithAttachmentsByFolder(final String folderName) {
        return withAttachments(getByFolder(folderName));
    }

    @Override
    public List<ServerMessageDigest> getAllDigests() {
        // Skips the body columns. queryDigests reads positions 0 to 7 in this SELECT order.
        return queryDigests("SELECT id, uid, message_id, system_flags, user_flags, received_timestamp, sent_timestamp,"
                + " folder_name FROM messages");
    }

    @Override
    public List<ServerMessageDigest> getDigests(final String folderName) {
        return queryDigests("SELECT id, uid, message_id, system_flags, user_flags, received_timestamp, sent_timestamp,"
                + " folder_name FROM messages WHERE folder_name = ?", folderName);
    }

    /**
     * Reads columns by position, so the SELECT must list id, uid, message_id, system_flags,
     * user_flags, received_timestamp, sent_timestamp and folder_name in that order. Only uid
     * checks isNull; the other columns are read directly.
     */
    private List<ServerMessageDigest> queryDigests(String sql, Object... args) {
        final Cursor _cursor = query(sql, args);
        try {
            final List<ServerMessageDigest> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ServerMessageDigest digest = new ServerMessageDigest();
                digest.rowId = _cursor.getLong(0);
                digest.uid = _cursor.isNull(1) ? null : _cursor.getLong(1);
                digest.messageId = _cursor.getString(2);
                digest.flags = _cursor.getInt(3);
                digest.extraData = _cursor.getString(4);
                digest.receivedTimestamp = _cursor.getLong(5);
                digest.sentTimestamp = _cursor.getLong(6);
                digest.folderName = _cursor.getString(7);
                _result.add(digest);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<Message2> searchInFolder(final String keyword, final String encodedNickname) {
        // keyword fills the subject placeholder, and encodedNickname fills both the sender and
        // receiver placeholders, in SEARCH_ALL's order.
        return queryMessages("SELECT * FROM messages" + SEARCH_ALL, keyword, encodedNickname, encodedNickname);
    }

    @Override
    public List<Message2> searchByKeyword(final String encodedNickname) {
        // Matches receiver_list only.
        return queryMessages("SELECT * FROM messages" + SEARCH_RECEIVER, encodedNickname);
    }

    @Override
    public List<Message2> searchByMode(final String encodedNickname) {
        // Matches sender_list only.
        return queryMessages("SELECT * FROM messages" + SEARCH_SENDER, encodedNickname);
    }

    @Override
    public List<MessageWithAttachment> searchWithAttachmentsInFolder(final String keyword, final String encodedNickname) {
        // Each WithAttachments search runs the plain search and then one attachment lookup per
        // mail through withAttachments.
        return withAttachments(searchInFolder(keyword, encodedNickname));
    }

    @Override
    public List<MessageWithAttachment> searchWithAttachmentsByKeyword(final String encodedNickname) {
        return withAttachments(searchByKeyword(encodedNickname));
    }

    @Override
    public List<MessageWithAttachment> searchWithAttachmentsByMode(final String encodedNickname) {
        return withAttachments(searchByMode(encodedNickname));
    }

    @Override
    public int countByMessageId(final String messageId) {
        return count("SELECT COUNT(*) FROM messages WHERE message_id = ?", messageId);
    }

    @Override
    public int countStarred() {
        // Counts starred mails across all folders.
        return count("SELECT COUNT(*) FROM messages WHERE star = 1");
    }

    @Override
    public int countByFolder(final String folderName) {
        return count("SELECT COUNT(*) FROM messages WHERE folder_name = ?", folderName);
    }

    @Override
    public int countUnreadByFolder(final String folderName) {
        return count("SELECT COUNT(*) FROM messages WHERE folder_name = ? AND read = 0", folderName);
    }

    @Override
    public int countByFolderAndMessageId(final String folderName, final String messageId) {
        return count("SELECT COUNT(*) FROM messages WHERE folder_name = ? AND message_id = ?", folderName, messageId);
    }

    @Override
    public int countInFolder(final String keyword) {
        // As in searchInFolder, the subject is matched on the raw keyword and the two lists on its
        // encoded form, which is computed here.
        String nickname = AddressNickUtils.encodeNickname(keyword);
        return count("SELECT COUNT(*) FROM messages" + SEARCH_ALL, keyword, nickname, nickname);
    }

    @Override
    public int countByKeyword(final String keyword) {
        // The count methods encode the keyword themselves, while the search methods expect it
        // already encoded.
        return count("SELECT COUNT(*) FROM messages" + SEARCH_RECEIVER, AddressNickUtils.encodeNickname(keyword));
    }

    @Override
    public int countByMode(final String keyword) {
        return count("SELECT COUNT(*) FROM messages" + SEARCH_SENDER, AddressNickUtils.encodeNickname(keyword));
    }

    @Override
    public Message2 getMessageByLocalId(final Long localId) {
        // A null localId binds NULL, and id = NULL matches nothing, so the result is null.
        return queryMessage("SELECT * FROM messages WHERE id = ?", localId);
    }

    @Override
    public Message2 getMessageByUid(final String folderName, final long uid) {
        // With no ORDER BY, if several rows share the folder and uid, which one LIMIT 1 picks is
        // not fixed.
        return queryMessage("SELECT * FROM messages WHERE folder_name = ? AND uid = ?", folderName, uid);
    }

    @Override
    public Message2 getMessageByFolderAndMessageId(final String folderName, final String messageId) {
        return queryMessage("SELECT * FROM messages WHERE folder_name = ? AND message_id = ?", folderName, messageId);
    }

    /**
     * The folder of the mail with this id, or defaultFolder when there is no such mail.
     */
    @Override
    public String queryFolderName(final String defaultFolder, final String localId) {
        // IFNULL around a scalar subquery returns exactly one row: the folder name, or
        // defaultFolder when no row has this id or its folder_name is NULL.
        final Cursor _cursor = query("SELECT IFNULL((SELECT folder_name FROM messages WHERE id = ?), ?)", localId, defaultFolder);
        try {
            // The fallback here is used only if the cursor has no row.
            return _cursor.moveToFirst() ? _cursor.getString(0) : defaultFolder;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public int removeMessage(final long localId, final String folderName, final String messageId) {
        // Deletes only when all three values match. A NULL message_id, stored or passed, never
        // matches, because = NULL is never true.
        return execute("DELETE FROM messages WHERE id = ? AND folder_name = ? AND message_id = ?", localId, folderName, messageId);
    }

    @Override
    public int deleteMessage(final long localId) {
        return execute("DELETE FROM messages WHERE id = ?", localId);
    }

    @Override
    public void deleteByIds(final long[] ids) {
        // Boxes the ids so execute can bind them as longs through bindValue.
        Object[] args = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = ids[i];
        }
        // The number of changed rows is not returned.
        execute(inList("DELETE FROM messages", "id", ids.length), args);
    }

    @Override
    public int deleteByFolder(final String folderName) {
        return execute("DELETE FROM messages WHERE folder_name = ?", folderName);
    }

    @Override
    public int deleteAll() {
        return execute("DELETE FROM messages");
    }

    @Override
    public int updateMessage(final Message2 message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the adapter's WHERE `id` = ? and returns 0 when no row has that id.
            final int _total = __updateAdapterOfMessage.handle(message);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateFolders(final List<FolderNameUpdate> records) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and rebound for each record. A
        // record whose rowId matches nothing adds 0 to the total.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFolder.acquire();
        __db.beginTransaction();
        try {
            int _total = 0;
            for (FolderNameUpdate record : records) {
                bindValue(_stmt, 1, record.uid);
                bindValue(_stmt, 2, record.folder);
                bindValue(_stmt, 3, record.rowId);
                _total += _stmt.executeUpdateDelete();
            }
            // Reached only if every record's update returned. An exception skips this, so none of
            // the batch is kept.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
            // Released after endTransaction, on both success and failure.
            __preparedStmtOfUpdateFolder.release(_stmt);
        }
    }

    /**
     * Bit 32 of system_flags follows the read column, as in Message2.setRead.
     */
    @Override
    public int updateSeen(final long[] ids, final boolean read) {
        // Example: with read=true, a row whose system_flags is 8 becomes (8 & ~32) | 32 = 40; with
        // read=false, 40 becomes 8. Other bits are unchanged.
        return execute(inList("UPDATE messages SET read = ?, system_flags = (system_flags & ~32) | (? * 32)", "id", ids.length),
                prepend(read ? 1 : 0, ids));
    }

    /**
     * Bit 8 of system_flags follows the star column, as in Message2.setFlagged.
     */
    @Override
    public int updateFlagged(final long[] ids, final boolean flagged) {
        // Example: with flagged=true, system_flags 32 becomes (32 & ~8) | 8 = 40; with
        // flagged=false, 40 becomes 32.
        return execute(inList("UPDATE messages SET star = ?, system_flags = (system_flags & ~8) | (? * 8)", "id", ids.length),
                prepend(flagged ? 1 : 0, ids));
    }

    @Override
    public int updateFlags(final List<FlagUpdateRecord> records) {
        __db.assertNotSuspendingTransaction();
        // Follows the same pattern as updateFolders. read and star come from the record as given
        // and are not derived from flags here, and a null extraData is stored as "".
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlags.acquire();
        __db.beginTransaction();
        try {
            int _total = 0;
            for (FlagUpdateRecord record : records) {
                bindValue(_stmt, 1, record.uid);
                _stmt.bindLong(2, record.flags);
                bindValue(_stmt, 3, record.extraData == null ? "" : record.extraData);
                _stmt.bindLong(4, record.read ? 1 : 0);
                _stmt.bindLong(5, record.flagged ? 1 : 0);
                bindValue(_stmt, 6, record.rowId);
                _total += _stmt.executeUpdateDelete();
            }
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFlags.release(_stmt);
        }
    }

    @Override
    public int updateContentLanguage(final Long localId, final String language) {
        // language comes first because it fills the SET placeholder ahead of the id in WHERE.
        return execute("UPDATE messages SET content_language = ? WHERE id = ?", language, localId);
    }

    @Override
    public int updateUidAndFolder(final long uid, final String folderName, final long localId) {
        // Runs the same SQL as the shared folder statement, but for one row through execute, which
        // compiles it fresh.
        return execute("UPDATE messages SET uid = ?, folder_name = ? WHERE id = ?", uid, folderName, localId);
    }
}
