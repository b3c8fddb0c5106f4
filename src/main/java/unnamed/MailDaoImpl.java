/*
 * DAO for the blocklist table, written by hand over RoomDatabase. Inserts go through an
 * EntityInsertionAdapter, and deletes go through MessageDaoImpl's execute and inList helpers.
 * Reads map each cursor row into a BlockEntry. replaceAll runs deleteAll and insertAll inside its
 * own transaction, so both steps commit or roll back together.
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
 * Implements MailDao over the `blocklist` table. Inserting an address that is already stored
 * replaces its row.
 */
public final class MailDaoImpl implements MailDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<BlockEntry> __insertAdapterOfBlockEntry;

    public MailDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfBlockEntry = new EntityInsertionAdapter<BlockEntry>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `blocklist` (`id`,`address`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BlockEntry value) {
                MessageDaoImpl.bindValue(statement, 1, value.id);
                // A null address is stored as an empty string, so this adapter never writes NULL
                // into the address column.
                MessageDaoImpl.bindValue(statement, 2, value.address == null ? "" : value.address);
            }
        };
    }

    @Override
    public void insertAll(final List<BlockEntry> entries) {
        // Room refuses this call inside a suspending transaction. The insert then runs in its own
        // transaction, so a list is stored all or nothing.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertAdapterOfBlockEntry.insert(entries);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByAddresses(final List<String> addresses) {
        // The statement is built from the address column and the list size, and the addresses are
        // passed as bind arguments in list order; the int from execute is returned.
        return MessageDaoImpl.execute(__db, MessageDaoImpl.inList("DELETE FROM blocklist", "address", addresses.size()),
                addresses.toArray());
    }

    @Override
    public List<BlockEntry> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM blocklist", 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, so it is read while open and
        // closed in the finally block along with releasing the statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            // Sized from the row count so the list does not regrow while filling.
            final List<BlockEntry> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes only the address, so the row id is set afterwards.
                BlockEntry _item = new BlockEntry(_cursor.getString(_cursorIndexOfAddress));
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empties the table and stores the given entries in one transaction.
     */
    @Override
    public void replaceAll(final List<BlockEntry> entries) {
        // Transactions nest here: deleteAll and insertAll join this one, so an exception in the
        // insert also rolls back the delete and the table keeps its old rows.
        __db.beginTransaction();
        try {
            deleteAll();
            insertAll(entries);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        return MessageDaoImpl.execute(__db, "DELETE FROM blocklist");
    }
}
