/*
 * Runs the addresslist queries with Room. Reads pass through one private helper that binds the
 * arguments in order, maps each cursor row to an EntityAddress, and always closes the cursor.
 * Writes go through MessageDaoImpl's shared execute, bind and IN-list helpers. A batch save uses
 * an insert adapter inside one transaction, and because the statement is INSERT OR REPLACE, a row
 * that clashes on a unique key is replaced.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.mail.common.database.EntityAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OperationEntryDao over the `addresslist` table. Saving an address that is already
 * stored replaces its row.
 */
public final class OperationEntryDaoImpl implements OperationEntryDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<EntityAddress> __insertAdapterOfEntityAddress;

    public OperationEntryDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Because the statement uses OR REPLACE, saving an existing key overwrites that row
        // instead of failing.
        this.__insertAdapterOfEntityAddress = new EntityInsertionAdapter<EntityAddress>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `addresslist` (`id`,`address`,`nickname`,`last_update_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EntityAddress value) {
                MessageDaoImpl.bindValue(statement, 1, value.id);
                // A null address is stored as an empty string and a null update time as 0, so
                // those columns never receive null from here.
                MessageDaoImpl.bindValue(statement, 2, value.address == null ? "" : value.address);
                MessageDaoImpl.bindValue(statement, 3, value.nickname);
                statement.bindLong(4, value.lastUpdateTime == null ? 0L : value.lastUpdateTime);
            }
        };
    }

    /**
     * Placeholders are numbered from 1, so argument i is bound to placeholder i + 1. The number of
     * arguments must equal the number of ? marks in sql.
     */
    private List<EntityAddress> query(String sql, List<?> args) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.size());
        for (int i = 0; i < args.size(); i++) {
            MessageDaoImpl.bindValue(_statement, i + 1, args.get(i));
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is closed and the statement released in finally, so both are freed even when
        // reading a column throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looking up columns by name means SELECT * works whatever the column order; a missing
            // column throws here.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
            final List<EntityAddress> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes address, nickname and time; the row id is set afterwards
                // because the constructor has no id parameter.
                EntityAddress _item = new EntityAddress(_cursor.getString(_cursorIndexOfAddress),
                        _cursor.getString(_cursorIndexOfNickname), _cursor.getLong(_cursorIndexOfLastUpdateTime));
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
    public List<EntityAddress> loadRecentAddresses(final int size) {
        List<Integer> args = new ArrayList<>();
        // The limit is bound as a parameter, so a size of 0 returns an empty list.
        args.add(size);
        return query("SELECT * FROM addresslist ORDER BY last_update_time DESC LIMIT ?", args);
    }

    @Override
    public int saveNickName(final String address, final String nickName) {
        // The nickname is passed before the address to match the order of the placeholders in the
        // SQL: SET before WHERE.
        return MessageDaoImpl.execute(__db, "UPDATE addresslist SET nickname = ? WHERE address = ?", nickName, address);
    }

    @Override
    public int deleteAddresses(final List<String> addresses) {
        // The IN clause gets one placeholder for each address, and the addresses are bound in list
        // order.
        return MessageDaoImpl.execute(__db, MessageDaoImpl.inList("DELETE FROM addresslist", "address", addresses.size()), addresses.toArray());
    }

    @Override
    public List<EntityAddress> queryAddresses(final List<String> addresses) {
        return query(MessageDaoImpl.inList("SELECT * FROM addresslist", "address", addresses.size()), addresses);
    }

    @Override
    public void saveAddresses(final List<EntityAddress> addresses) {
        __db.assertNotSuspendingTransaction();
        // The whole batch runs in one transaction. If any insert throws, endTransaction runs
        // without setTransactionSuccessful, so none of the rows are kept.
        __db.beginTransaction();
        try {
            __insertAdapterOfEntityAddress.insert(addresses);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        return MessageDaoImpl.execute(__db, "DELETE FROM addresslist");
    }
}
