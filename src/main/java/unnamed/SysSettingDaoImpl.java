/*
 * Persists SysSetting rows in the sys_setting table through Room. store inserts one entity and
 * indexOf updates the row whose id matches the entity's, each inside its own transaction.
 * findByKey reads back at most one row by setting_key into a new SysSetting. The two entity
 * adapters built in the constructor hold the SQL and the parameter binding, and the write methods
 * only wrap them in begin, mark-successful and end steps.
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

public final class SysSettingDaoImpl implements ObjectStore {
    public final RoomDatabase database;

    /**
     * INSERT OR ABORT makes a constraint conflict fail the statement instead of replacing the
     * existing row; nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted
     * without an explicit id.
     */
    public final EntityInsertionAdapter<SysSetting> insertionAdapter;

    /**
     * Matches rows by id only, so changing other fields of an entity and passing it to indexOf
     * rewrites that row in place.
     */
    public final EntityDeletionOrUpdateAdapter<SysSetting> updateAdapter;

    public SysSettingDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SysSetting>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `sys_setting` (`id`,`setting_key`,`setting_value`,`setting_describe`,`name`,`update_time`,`last_update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SysSetting value) {
                // Binding positions follow the column list: 1 is id, 2 to 4 are the nullable
                // strings, which get bindNull when absent, then name, update_time and
                // last_update_time are bound as longs.
                stmt.bindLong(1, value.id);
                if (value.settingKey == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.settingKey);
                }
                if (value.settingValue == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.settingValue);
                }
                if (value.settingDescribe == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.settingDescribe);
                }
                stmt.bindLong(5, value.name);
                stmt.bindLong(6, value.updateTime);
                stmt.bindLong(7, value.lastUpdateTime);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SysSetting>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `sys_setting` SET `id` = ?,`setting_key` = ?,`setting_value` = ?,`setting_describe` = ?,`name` = ?,`update_time` = ?,`last_update_time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SysSetting value) {
                stmt.bindLong(1, value.id);
                if (value.settingKey == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.settingKey);
                }
                if (value.settingValue == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.settingValue);
                }
                if (value.settingDescribe == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.settingDescribe);
                }
                stmt.bindLong(5, value.name);
                stmt.bindLong(6, value.updateTime);
                stmt.bindLong(7, value.lastUpdateTime);
                // The eighth placeholder belongs to the WHERE clause; because it carries the same
                // id as the first, the SET never moves a row to a new id.
                stmt.bindLong(8, value.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM sys_setting WHERE setting_key =?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM sys_setting";
                return _query;
            }
        };
    }

    @Override
    public void store(final SysSetting setting) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(setting);
            // If insert throws, this line is skipped and endTransaction closes the transaction
            // without the success mark, so the insert is rolled back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the count of updated rows from handle, e.g. 1 when one row has setting.id and 0 when
     * none does.
     */
    @Override
    public int indexOf(final SysSetting setting) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = 0;
            _total += this.updateAdapter.handle(setting);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public SysSetting findByKey(String key) {
        final String _sql = "SELECT * FROM sys_setting WHERE setting_key = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL, and setting_key = NULL is never true in SQL, so a null key yields
        // null even if rows with a null setting_key exist.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is missing from the result, so a schema
            // lacking any of these seven columns fails here.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSettingKey = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_key");
            final int _cursorIndexOfSettingValue = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_value");
            final int _cursorIndexOfSettingDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_describe");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
            final SysSetting _result;
            // Only the first row is read; with several rows sharing the key and no ORDER BY, which
            // one is returned is up to SQLite. No row gives null.
            if (_cursor.moveToFirst()) {
                _result = new SysSetting();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.settingKey = _cursor.getString(_cursorIndexOfSettingKey);
                _result.settingValue = _cursor.getString(_cursorIndexOfSettingValue);
                _result.settingDescribe = _cursor.getString(_cursorIndexOfSettingDescribe);
                _result.name = _cursor.getInt(_cursorIndexOfName);
                _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when reading a column
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
