package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OperationDao over the `EntityOperation` table of SystemDb. An address is stored once;
 * inserting it again replaces its row.
 */
public final class EntityOperationDaoImpl implements OperationDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<NormalizedKey> __insertAdapterOfNormalizedKey;

    public EntityOperationDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfNormalizedKey = new EntityInsertionAdapter<NormalizedKey>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `EntityOperation` (`id`,`address`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NormalizedKey value) {
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getName());
            }
        };
    }

    @Override
    public List<NormalizedKey> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM EntityOperation", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final List<NormalizedKey> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                NormalizedKey _item = new NormalizedKey(_cursor.getString(_cursorIndexOfAddress));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int delete(final List<String> addresses) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM EntityOperation WHERE address IN (");
        StringUtil.appendPlaceholders(_stringBuilder, addresses.size());
        _stringBuilder.append(")");
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        for (int i = 0; i < addresses.size(); i++) {
            _stmt.bindString(i + 1, new NormalizedKey(addresses.get(i)).getName());
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<NormalizedKey> keys) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertAdapterOfNormalizedKey.insert(keys);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
