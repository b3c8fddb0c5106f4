/*
 * Reads and writes key/value setting rows through Room. query returns the row for a key or null,
 * insert adds or replaces a whole row in its own transaction and returns its id, update rewrites
 * the row holding a key, and deleteAll empties the table. insert and update both store a null
 * value as "", so a value written by these methods never reads back as null.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements FolderNodeRecordDao over the `settings` table, one row per setting_key. insert
 * replaces the row with the same key; update finds the row by its key.
 */
public final class FolderNodeDaoImpl implements FolderNodeRecordDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<SyncConfig> __insertAdapterOfSyncConfig;

    public FolderNodeDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfSyncConfig = new EntityInsertionAdapter<SyncConfig>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `settings` (`id`,`setting_key`,`setting_value`,`setting_describe`,`name`,`update_time`,`last_update_time`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SyncConfig value) {
                MessageDaoImpl.bindValue(statement, 1, value.id);
                // A null key or value is written as "" rather than NULL, while describe and name
                // go to MessageDaoImpl.bindValue as they are.
                MessageDaoImpl.bindValue(statement, 2, value.key == null ? "" : value.key);
                MessageDaoImpl.bindValue(statement, 3, value.value == null ? "" : value.value);
                MessageDaoImpl.bindValue(statement, 4, value.describe);
                MessageDaoImpl.bindValue(statement, 5, value.name);
                statement.bindLong(6, value.updateTime);
                statement.bindLong(7, value.lastUpdateTime);
            }
        };
    }

    @Override
    public SyncConfig query(final String key) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM settings WHERE setting_key = ?", 1);
        MessageDaoImpl.bindValue(_statement, 1, key);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_value");
            final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_describe");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
            // A key with no row gives null. The column indexes are looked up before this check, so
            // a missing column throws even for an unknown key.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final SyncConfig _result = new SyncConfig();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.key = _cursor.getString(_cursorIndexOfKey);
            _result.value = _cursor.getString(_cursorIndexOfValue);
            _result.describe = _cursor.getString(_cursorIndexOfDescribe);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released in finally, on both the null
            // return and the normal one.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final SyncConfig setting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The insert runs in its own transaction, so the returned id comes from a committed
            // insert. If the insert throws, endTransaction rolls it back and nothing is returned.
            final long _result = __insertAdapterOfSyncConfig.insertAndReturnId(setting);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final SyncConfig setting) {
        // The arguments follow the placeholders in order, with the key last for the WHERE clause.
        // The key and id are never changed, and a key with no row updates nothing, so a new
        // setting needs insert first.
        return MessageDaoImpl.execute(__db, "UPDATE settings SET setting_value = ?, setting_describe = ?, name = ?,"
                + " update_time = ?, last_update_time = ? WHERE setting_key = ?", setting.value == null ? "" : setting.value,
                setting.describe, setting.name, setting.updateTime, setting.lastUpdateTime, setting.key);
    }

    @Override
    public int deleteAll() {
        // Deletes every settings row in this database, whatever its key.
        return MessageDaoImpl.execute(__db, "DELETE FROM settings");
    }
}
