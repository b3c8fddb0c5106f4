/*
 * Keeps normalized addresses in one table. insert writes NormalizedKey rows in a single
 * transaction, getAll reads every row back as NormalizedKey objects, and delete removes rows by
 * address. insert and delete both use the form that NormalizedKey.getName gives, so a raw address
 * passed to delete finds the row written for it.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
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
                // nullif turns an id of 0 into NULL, so a key that has no id yet is not written
                // with 0 as its id.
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
            // The list is sized from the cursor's row count, and it is empty when the table has no
            // rows.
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
        Object[] names = new Object[addresses.size()];
        for (int i = 0; i < names.length; i++) {
            // Each address goes through NormalizedKey first, since insert stored getName() and not
            // the raw text. The names are then bound in order to the statement that
            // MessageDaoImpl.inList builds for names.length entries.
            names[i] = new NormalizedKey(addresses.get(i)).getName();
        }
        return MessageDaoImpl.execute(__db, MessageDaoImpl.inList("DELETE FROM EntityOperation", "address", names.length), names);
    }

    @Override
    public void insert(final List<NormalizedKey> keys) {
        __db.assertNotSuspendingTransaction();
        // The whole list is one transaction: if any row fails, setTransactionSuccessful is skipped
        // and endTransaction rolls every row back.
        __db.beginTransaction();
        try {
            __insertAdapterOfNormalizedKey.insert(keys);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
