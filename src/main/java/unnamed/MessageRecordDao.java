package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write runs between c() and l()/f(). l() runs only after the SQL succeeds, while f() and
 * releasing the statement sit in finally, so they run even when the SQL throws.
 */
public final class MessageRecordDao implements RecordDao {
    public final yg database;
    public final rg<EntityFolderMessage> insertionAdapter;
    public final eh updateFolderStatement;
    public final eh deleteAllStatement;
    public final eh deleteByMessageIdStatement;

    public MessageRecordDao(yg database) {
        this.database = database;
        insertionAdapter = new rg<EntityFolderMessage>(database) {
            @Override
            public void a(wh statement, EntityFolderMessage entityFolderMessage) {
                // Bind indices 1 to 7 follow the column list in d(), so reordering one side means
                // changing the other. Null strings are bound as NULL explicitly.
                statement.bindLong(1, entityFolderMessage.getId());
                statement.bindLong(2, entityFolderMessage.getMessageRowId());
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
                statement.bindLong(6, entityFolderMessage.getSentTimestamp());
                statement.bindLong(7, entityFolderMessage.getReceivedTimestamp());
            }

            // With INSERT OR REPLACE, a row clashing on its key is replaced instead of making the
            // insert fail.
            @Override
            public String d() {
                // an id of 0 is stored as NULL so that a new id is generated
                return "INSERT OR REPLACE INTO `entityMessageRecord` (`id`,`message_row_id`,`message_id`,`folder_name`,`sender_address`,`sent_timestamp`,`received_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        updateFolderStatement = new eh(database) {
            @Override
            public String d() {
                // Placeholder 1 is the new folder, 2 is message_id and 3 is received_timestamp.
                // Only rows matching both id and timestamp change.
                return "UPDATE entityMessageRecord SET folder_name = ? WHERE message_id = ?  AND received_timestamp =?";
            }
        };
        deleteAllStatement = new eh(database) {
            @Override
            public String d() {
                return "DELETE FROM entityMessageRecord";
            }
        };
        deleteByMessageIdStatement = new eh(database) {
            @Override
            public String d() {
                // A row with the same message_id but another received_timestamp is kept.
                return "DELETE FROM entityMessageRecord WHERE message_id =? AND received_timestamp =?";
            }
        };
    }

    @Override
    public int deleteByMessageIdAndTimestamp(String messageid, long receivedTimestamp) {
        database.b();
        wh statement = deleteByMessageIdStatement.a();
        // A null id binds NULL, and "message_id = NULL" is never true in SQL, so nothing is
        // deleted.
        if (messageid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, messageid);
        }
        statement.bindLong(2, receivedTimestamp);
        database.c();
        int executeUpdateDelete;
        try {
            executeUpdateDelete = statement.executeUpdateDelete();
            database.l();
        } finally {
            database.f();
            deleteByMessageIdStatement.a(statement);
        }
        return executeUpdateDelete;
    }

    @Override
    public int updateFolder(String messageId, long timestamp, String folder) {
        database.b();
        wh statement = updateFolderStatement.a();
        // The folder is bound first because placeholder 1 belongs to the SET clause, not the WHERE
        // clause.
        if (folder == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, folder);
        }
        // A null messageId matches no rows, so nothing is updated.
        if (messageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, messageId);
        }
        statement.bindLong(3, timestamp);
        database.c();
        int executeUpdateDelete;
        try {
            executeUpdateDelete = statement.executeUpdateDelete();
            database.l();
        } finally {
            database.f();
            updateFolderStatement.a(statement);
        }
        return executeUpdateDelete;
    }

    @Override
    public long insert(EntityFolderMessage entityFolderMessage) {
        database.b();
        database.c();
        long id;
        try {
            // The id is assigned only inside try, so if insertion throws, the exception leaves the
            // method after f() has run.
            id = insertionAdapter.b(entityFolderMessage);
            database.l();
        } finally {
            database.f();
        }
        return id;
    }

    @Override
    public List<EntityFolderMessage> getAll() {
        bh query = bh.b("SELECT * FROM entityMessageRecord", 0);
        database.b();
        Cursor cursor = jh.a(database, query, false, null);
        List<EntityFolderMessage> list;
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter here.
            int idIndex = ih.b(cursor, "id");
            int messageRowIdIndex = ih.b(cursor, "message_row_id");
            int messageIdIndex = ih.b(cursor, "message_id");
            int folderNameIndex = ih.b(cursor, "folder_name");
            int senderAddressIndex = ih.b(cursor, "sender_address");
            int sentTimestampIndex = ih.b(cursor, "sent_timestamp");
            int receivedTimestampIndex = ih.b(cursor, "received_timestamp");
            // An empty table gives an empty list, never null.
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
            // The cursor is closed and c() is called even if mapping a row throws.
            cursor.close();
            query.c();
        }
        return list;
    }

    @Override
    public List<EntityFolderMessage> getByMessageId(String messageid) {
        bh query = bh.b("SELECT * FROM entityMessageRecord WHERE message_id =?", 1);
        // A null id binds NULL, which matches no rows, so the result is an empty list.
        if (messageid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, messageid);
        }
        database.b();
        Cursor cursor = jh.a(database, query, false, null);
        List<EntityFolderMessage> list;
        try {
            int idIndex = ih.b(cursor, "id");
            int messageRowIdIndex = ih.b(cursor, "message_row_id");
            int messageIdIndex = ih.b(cursor, "message_id");
            int folderNameIndex = ih.b(cursor, "folder_name");
            int senderAddressIndex = ih.b(cursor, "sender_address");
            int sentTimestampIndex = ih.b(cursor, "sent_timestamp");
            int receivedTimestampIndex = ih.b(cursor, "received_timestamp");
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
            query.c();
        }
        return list;
    }

    @Override
    public List<Long> insertAll(List<EntityFolderMessage> list) {
        database.b();
        database.c();
        List<Long> ids;
        try {
            // The whole list shares one c()/l()/f() span. If any insert throws, l() is skipped for
            // all of it.
            ids = insertionAdapter.a(list);
            database.l();
        } finally {
            database.f();
        }
        return ids;
    }

    @Override
    public int deleteAll() {
        database.b();
        wh statement = deleteAllStatement.a();
        database.c();
        int executeUpdateDelete;
        try {
            executeUpdateDelete = statement.executeUpdateDelete();
            database.l();
        } finally {
            database.f();
            deleteAllStatement.a(statement);
        }
        return executeUpdateDelete;
    }
}
