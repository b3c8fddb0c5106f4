/*
 * Stores and reads rows of the entityMessageRecord table, each holding a record id, message row
 * id, message id, folder name, sender address and sent and received timestamps. The constructor
 * builds one insertion adapter and three shared statements against the same database; each write
 * method acquires its statement, binds parameters, runs it inside a transaction and releases it in
 * a finally block. The read methods acquire a RoomSQLiteQuery, map every cursor row into an
 * EntityFolderMessage, then close the cursor and release the query. Updates and single deletes
 * find rows by message_id together with received_timestamp, and every method first calls
 * assertNotSuspendingTransaction.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class MessageRecordDao implements RecordDao {
    public final RoomDatabase database;
    /**
     * Writes EntityFolderMessage rows; the bind indices 1 to 7 follow the column list in its
     * createQuery, so a change to one needs the same change to the other.
     */
    public final EntityInsertionAdapter<EntityFolderMessage> insertionAdapter;
    public final SharedSQLiteStatement updateFolderStatement;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByMessageIdStatement;

    public MessageRecordDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<EntityFolderMessage>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EntityFolderMessage entityFolderMessage) {
                statement.bindLong(1, entityFolderMessage.getId());
                statement.bindLong(2, entityFolderMessage.getMessageRowId());
                // bindString does not take null, so each nullable string field is bound with
                // bindNull instead.
                if (entityFolderMessage.getMessageId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entityFolderMessage.getMessageId());
                }
                if (entityFolderMessage.getFolderName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entityFolderMessage.getFolderName());
                }
                if (entityFolderMessage.getSenderAddress() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entityFolderMessage.getSenderAddress());
                }
                // Both timestamps are bound as plain longs, so they reach the table as numbers.
                statement.bindLong(6, entityFolderMessage.getSentTimestamp());
                statement.bindLong(7, entityFolderMessage.getReceivedTimestamp());
            }

            // With OR REPLACE, a row that clashes on a unique key, such as an existing id, is
            // replaced instead of making the insert fail.
            @Override
            public String createQuery() {
                // an id of 0 is stored as NULL so that a new id is generated
                return "INSERT OR REPLACE INTO `entityMessageRecord` (`id`,`message_row_id`,`message_id`,`folder_name`,`sender_address`,`sent_timestamp`,`received_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        // Parameters are the new folder name, then the message_id and received_timestamp that pick
        // the rows to change.
        updateFolderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A NULL message_id never satisfies message_id = ?, so an update with a null id
                // changes no rows.
                return "UPDATE entityMessageRecord SET folder_name = ? WHERE message_id = ?  AND received_timestamp =?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM entityMessageRecord";
            }
        };
        // Removes only rows whose message_id and received_timestamp both match; the same message
        // id with another timestamp is kept.
        deleteByMessageIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM entityMessageRecord WHERE message_id =? AND received_timestamp =?";
            }
        };
    }

    @Override
    public int deleteByMessageIdAndTimestamp(String messageid, long receivedTimestamp) {
        // Room's guard that this blocking call is not made from inside a suspending transaction;
        // it runs before any statement work.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteByMessageIdStatement.acquire();
        // With a null id the row test is message_id = NULL, which is never true, so nothing is
        // deleted and 0 is returned.
        if (messageid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, messageid);
        }
        statement.bindLong(2, receivedTimestamp);
        // The delete commits only if setTransactionSuccessful is reached; an exception skips it,
        // so endTransaction rolls the change back.
        database.beginTransaction();
        int executeUpdateDelete;
        try {
            executeUpdateDelete = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing in finally returns the shared statement for reuse even when the delete
            // throws.
            deleteByMessageIdStatement.release(statement);
        }
        return executeUpdateDelete;
    }

    @Override
    public int updateFolder(String messageId, long timestamp, String folder) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateFolderStatement.acquire();
        if (folder == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, folder);
        }
        if (messageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, messageId);
        }
        // The timestamp is compared with received_timestamp, not with sent_timestamp.
        statement.bindLong(3, timestamp);
        database.beginTransaction();
        int executeUpdateDelete;
        try {
            executeUpdateDelete = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFolderStatement.release(statement);
        }
        return executeUpdateDelete;
    }

    @Override
    public long insert(EntityFolderMessage entityFolderMessage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            // Returns the row id SQLite reports for the insert; for an entity whose id is 0 this
            // is the newly assigned id.
            id = insertionAdapter.insertAndReturnId(entityFolderMessage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }

    @Override
    public List<EntityFolderMessage> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM entityMessageRecord", 0);
        database.assertNotSuspendingTransaction();
        // The false argument asks for no cursor copy, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<EntityFolderMessage> list;
        try {
            // Each lookup throws if the column is absent, so a change to the table's column names
            // fails here instead of reading wrong columns.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int messageRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_row_id");
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_id");
            int folderNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "folder_name");
            int senderAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sender_address");
            int sentTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sent_timestamp");
            int receivedTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "received_timestamp");
            // The row count only sets the list's starting capacity; rows are added one by one in
            // cursor order.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EntityFolderMessage entityFolderMessage = new EntityFolderMessage();
                entityFolderMessage.setId(cursor.getLong(idIndex));
                // An SQL NULL in a numeric column is read by getLong as 0, so these fields never
                // come back null.
                entityFolderMessage.setMessageRowId(Long.valueOf(cursor.getLong(messageRowIdIndex)));
                entityFolderMessage.setMessageId(cursor.getString(messageIdIndex));
                entityFolderMessage.setFolderName(cursor.getString(folderNameIndex));
                entityFolderMessage.setSenderAddress(cursor.getString(senderAddressIndex));
                entityFolderMessage.setSentTimestamp(Long.valueOf(cursor.getLong(sentTimestampIndex)));
                entityFolderMessage.setReceivedTimestamp(Long.valueOf(cursor.getLong(receivedTimestampIndex)));
                list.add(entityFolderMessage);
            }
        } finally {
            // Closing the cursor and releasing the query in finally happen even when reading a row
            // throws.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<EntityFolderMessage> getByMessageId(String messageid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM entityMessageRecord WHERE message_id =?", 1);
        // A null id binds NULL, which matches no row, so the result is an empty list.
        if (messageid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, messageid);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<EntityFolderMessage> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int messageRowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_row_id");
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_id");
            int folderNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "folder_name");
            int senderAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sender_address");
            int sentTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sent_timestamp");
            int receivedTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "received_timestamp");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EntityFolderMessage entityFolderMessage = new EntityFolderMessage();
                entityFolderMessage.setId(cursor.getLong(idIndex));
                entityFolderMessage.setMessageRowId(Long.valueOf(cursor.getLong(messageRowIdIndex)));
                entityFolderMessage.setMessageId(cursor.getString(messageIdIndex));
                entityFolderMessage.setFolderName(cursor.getString(folderNameIndex));
                entityFolderMessage.setSenderAddress(cursor.getString(senderAddressIndex));
                entityFolderMessage.setSentTimestamp(Long.valueOf(cursor.getLong(sentTimestampIndex)));
                entityFolderMessage.setReceivedTimestamp(Long.valueOf(cursor.getLong(receivedTimestampIndex)));
                list.add(entityFolderMessage);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<Long> insertAll(List<EntityFolderMessage> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            ids = insertionAdapter.insertAndReturnIdsList(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public int deleteAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        int executeUpdateDelete;
        try {
            executeUpdateDelete = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
        return executeUpdateDelete;
    }
}
