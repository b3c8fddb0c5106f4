/*
 * Maps rows of the folders table to and from Folder2 objects through Room. It can insert or
 * replace a whole row, update a whole row or only its server range or server count columns, set
 * bottom_State by folder name, delete every row, and read all rows or one row by name. The
 * constructor builds one adapter or shared statement per kind of write, and each SQL string fixes
 * the placeholder order that its bind method must follow. Each write runs in its own transaction,
 * which commits only if the statement completes. Reads turn each cursor row into a new Folder2,
 * mapping SQL NULL to null for the boxed fields, and pooled statements and queries are handed back
 * in finally blocks.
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

public final class FolderDaoImpl implements FolderDao {
  /**
   * Database that every method here goes through for transactions, cursors and statement caches;
   * the same instance is handed to each adapter and shared statement built in the constructor.
   */
  public final RoomDatabase __db;

  /**
   * Writes a full Folder2 with INSERT OR REPLACE, so a row that clashes on a unique or primary key
   * is deleted and replaced instead of making the insert fail.
   */
  public final EntityInsertionAdapter<Folder2> __insertAdapterOfFolder;

  /**
   * Overwrites all fifteen columns of the row whose id matches the entity's id.
   */
  public final EntityDeletionOrUpdateAdapter<Folder2> __updateAdapterOfFolder;

  /**
   * Writes only id and the four server range columns, so the name, counts and other columns of the
   * matched row keep their stored values.
   */
  public final EntityDeletionOrUpdateAdapter<FolderUidRange> __serverRangeUpdateAdapterOfFolderUidRange;

  /**
   * Writes only id and the three server counts, leaving every other column of the matched row as
   * stored.
   */
  public final EntityDeletionOrUpdateAdapter<FolderServerCounts> __serverCountsUpdateAdapterOfFolderServerCounts;

  /**
   * Shared compiled statement for updateBottomState; every acquire must be paired with a release
   * so the statement can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateBottomState;

  /**
   * Shared compiled statement for deleteAll, paired acquire and release as above.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and statements; their SQL is compiled when each one is first
   * acquired, not here.
   */
  public FolderDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFolder = new EntityInsertionAdapter<Folder2>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Folder2 entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        if (entity.folderName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.folderName);
        }
        if (entity.unreadCount == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.unreadCount);
        }
        if (entity.lastUpdated == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.lastUpdated);
        }
        if (entity.totalCount == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.totalCount);
        }
        if (entity.folderId == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.folderId);
        }
        if (entity.lastModseq == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.lastModseq);
        }
        if (entity.serverUnread == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.serverUnread);
        }
        if (entity.serverCount == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.serverCount);
        }
        if (entity.bottomState == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.bottomState);
        }
        if (entity.serverStarCount == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.serverStarCount);
        }
        // The last four values are bound with no null branch, so these columns always receive a
        // number from this adapter.
        statement.bindLong(12, entity.serverMaxUid);
        statement.bindLong(13, entity.serverMaxReceivedTimestamp);
        statement.bindLong(14, entity.serverMinUid);
        statement.bindLong(15, entity.serverMinReceivedTimestamp);
      }

      @Override
      public String createQuery() {
        // Fifteen columns and fifteen placeholders; adding a column means changing this list, the
        // bind indexes above and the column lookups in both readers together.
        return "INSERT OR REPLACE INTO `folders` (`id`,`folder_name`,`unread_count`,`last_updated`,`total_count`,`folder_id`,`last_modseq`,`server_unread`,`server_count`,`bottom_State`,`server_star_count`,`server_max_uid`,`server_max_receivedTimestamp`,`server_min_uid`,`server_min_receivedTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder2>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Folder2 entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        if (entity.folderName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.folderName);
        }
        if (entity.unreadCount == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.unreadCount);
        }
        if (entity.lastUpdated == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.lastUpdated);
        }
        if (entity.totalCount == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.totalCount);
        }
        if (entity.folderId == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.folderId);
        }
        if (entity.lastModseq == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.lastModseq);
        }
        if (entity.serverUnread == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.serverUnread);
        }
        if (entity.serverCount == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.serverCount);
        }
        if (entity.bottomState == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.bottomState);
        }
        if (entity.serverStarCount == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.serverStarCount);
        }
        statement.bindLong(12, entity.serverMaxUid);
        statement.bindLong(13, entity.serverMaxReceivedTimestamp);
        statement.bindLong(14, entity.serverMinUid);
        statement.bindLong(15, entity.serverMinReceivedTimestamp);
        // WHERE `id` = ?
        if (entity.id == null) {
          // A null id binds NULL here, and id = NULL is never true in SQL, so no row is updated
          // and handle yields 0.
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.id);
        }
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation roll back this statement's change and surface as
        // an exception rather than being skipped.
        return "UPDATE OR ABORT `folders` SET `id` = ?,`folder_name` = ?,`unread_count` = ?,`last_updated` = ?,`total_count` = ?,`folder_id` = ?,`last_modseq` = ?,`server_unread` = ?,`server_count` = ?,`bottom_State` = ?,`server_star_count` = ?,`server_max_uid` = ?,`server_max_receivedTimestamp` = ?,`server_min_uid` = ?,`server_min_receivedTimestamp` = ? WHERE `id` = ?";
      }
    };
    this.__serverRangeUpdateAdapterOfFolderUidRange = new EntityDeletionOrUpdateAdapter<FolderUidRange>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final FolderUidRange entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        statement.bindLong(2, entity.serverMaxUid);
        statement.bindLong(3, entity.serverMaxReceivedTimestamp);
        statement.bindLong(4, entity.serverMinUid);
        statement.bindLong(5, entity.serverMinReceivedTimestamp);
        // WHERE `id` = ?
        if (entity.id == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.id);
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `folders` SET `id` = ?,`server_max_uid` = ?,`server_max_receivedTimestamp` = ?,`server_min_uid` = ?,`server_min_receivedTimestamp` = ? WHERE `id` = ?";
      }
    };
    this.__serverCountsUpdateAdapterOfFolderServerCounts = new EntityDeletionOrUpdateAdapter<FolderServerCounts>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final FolderServerCounts entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        if (entity.serverUnread == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.serverUnread);
        }
        if (entity.serverCount == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.serverCount);
        }
        if (entity.serverStarCount == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.serverStarCount);
        }
        // WHERE `id` = ?
        if (entity.id == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.id);
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `folders` SET `id` = ?,`server_unread` = ?,`server_count` = ?,`server_star_count` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfUpdateBottomState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by folder_name rather than id, so every row with that name has its bottom_State
        // set.
        final String _query = "UPDATE folders SET bottom_State = ? WHERE folder_name =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in folders is removed.
        final String _query = "DELETE FROM folders";
        return _query;
      }
    };
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has folder.id.
   */
  @Override
  public int update(final Folder2 folder) {
    // Room's check that this blocking call is not being made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds the entity, runs the UPDATE and returns the affected-row count; the sum
      // starts at 0, so no match returns 0.
      _total +=__updateAdapterOfFolder.handle(folder);
      // Marking success before endTransaction is what commits; if handle throws, this line is
      // skipped and endTransaction rolls the change back.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as update, but writes only the range columns; returns the number of
   * rows changed.
   */
  @Override
  public int updateServerRange(final FolderUidRange range) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__serverRangeUpdateAdapterOfFolderUidRange.handle(range);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as update, but writes only the three server counts; returns the
   * number of rows changed.
   */
  @Override
  public int updateServerCounts(final FolderServerCounts counts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__serverCountsUpdateAdapterOfFolderServerCounts.handle(counts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds state and then folderName to the two placeholders in order; a null state sets
   * bottom_State to NULL, and a null name matches no row because folder_name = NULL is never true.
   */
  @Override
  public int updateBottomState(final Integer state, final String folderName) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is not in use, which is why it must
    // reach release in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBottomState.acquire();
    int _argIndex = 1;
    if (state == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, state);
    }
    _argIndex = 2;
    if (folderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderName);
    }
    // Arguments are bound before the transaction opens; only execution runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, on success or failure, so the shared statement is free for
      // the next caller.
      __preparedStmtOfUpdateBottomState.release(_stmt);
    }
  }

  /**
   * Returns the number of rows that executeUpdateDelete reports as deleted.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the row id SQLite reports for the written row (for a replaced row, the id of the new
   * row), or -1 if the insert reports failure.
   */
  @Override
  public long insert(final Folder2 folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds folder, runs the INSERT OR REPLACE and releases the shared
      // statement before returning the id.
      final long _result = __insertAdapterOfFolder.insertAndReturnId(folder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Folder2> getAll() {
    // NOCASE ignores ASCII case when sorting, so Archive, inbox and Sent come back in that order,
    // whereas plain binary order would give Archive, Sent, inbox.
    final String _sql = "SELECT * FROM folders ORDER BY folder_name COLLATE NOCASE";
    // Zero arguments; the query object comes from Room's pool and goes back to it through release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws
      // instead of reading a wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfLastModseq = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modseq");
      final int _cursorIndexOfServerUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "server_unread");
      final int _cursorIndexOfServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "server_count");
      final int _cursorIndexOfBottomState = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom_State");
      final int _cursorIndexOfServerStarCount = CursorUtil.getColumnIndexOrThrow(_cursor, "server_star_count");
      final int _cursorIndexOfServerMaxUid = CursorUtil.getColumnIndexOrThrow(_cursor, "server_max_uid");
      final int _cursorIndexOfServerMaxReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_max_receivedTimestamp");
      final int _cursorIndexOfServerMinUid = CursorUtil.getColumnIndexOrThrow(_cursor, "server_min_uid");
      final int _cursorIndexOfServerMinReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_min_receivedTimestamp");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<Folder2> _result = new ArrayList<Folder2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Folder2 _item;
        _item = new Folder2();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        // No isNull check here, because the field is a reference that takes whatever getString
        // returns.
        _item.folderName = _cursor.getString(_cursorIndexOfFolderName);
        if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
          _item.unreadCount = null;
        } else {
          // Read with getInt, so the stored value is narrowed to an int.
          _item.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        }
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _item.lastUpdated = null;
        } else {
          _item.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        if (_cursor.isNull(_cursorIndexOfTotalCount)) {
          _item.totalCount = null;
        } else {
          _item.totalCount = _cursor.getInt(_cursorIndexOfTotalCount);
        }
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _item.folderId = null;
        } else {
          _item.folderId = _cursor.getLong(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfLastModseq)) {
          _item.lastModseq = null;
        } else {
          _item.lastModseq = _cursor.getLong(_cursorIndexOfLastModseq);
        }
        if (_cursor.isNull(_cursorIndexOfServerUnread)) {
          _item.serverUnread = null;
        } else {
          _item.serverUnread = _cursor.getInt(_cursorIndexOfServerUnread);
        }
        if (_cursor.isNull(_cursorIndexOfServerCount)) {
          _item.serverCount = null;
        } else {
          _item.serverCount = _cursor.getInt(_cursorIndexOfServerCount);
        }
        if (_cursor.isNull(_cursorIndexOfBottomState)) {
          _item.bottomState = null;
        } else {
          _item.bottomState = _cursor.getInt(_cursorIndexOfBottomState);
        }
        if (_cursor.isNull(_cursorIndexOfServerStarCount)) {
          _item.serverStarCount = null;
        } else {
          _item.serverStarCount = _cursor.getInt(_cursorIndexOfServerStarCount);
        }
        // The four range fields have no isNull branch, matching how the insert and update adapters
        // always bind a number for them.
        _item.serverMaxUid = _cursor.getLong(_cursorIndexOfServerMaxUid);
        _item.serverMaxReceivedTimestamp = _cursor.getLong(_cursorIndexOfServerMaxReceivedTimestamp);
        _item.serverMinUid = _cursor.getLong(_cursorIndexOfServerMinUid);
        _item.serverMinReceivedTimestamp = _cursor.getLong(_cursorIndexOfServerMinReceivedTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed before the query is released, on normal return and on exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Folder2 findByName(final String folderName) {
    final String _sql = "SELECT * FROM folders WHERE folder_name = ?";
    // One argument slot, for the name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which no row equals under =, so the method then returns null.
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
      final int _cursorIndexOfLastModseq = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modseq");
      final int _cursorIndexOfServerUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "server_unread");
      final int _cursorIndexOfServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "server_count");
      final int _cursorIndexOfBottomState = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom_State");
      final int _cursorIndexOfServerStarCount = CursorUtil.getColumnIndexOrThrow(_cursor, "server_star_count");
      final int _cursorIndexOfServerMaxUid = CursorUtil.getColumnIndexOrThrow(_cursor, "server_max_uid");
      final int _cursorIndexOfServerMaxReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_max_receivedTimestamp");
      final int _cursorIndexOfServerMinUid = CursorUtil.getColumnIndexOrThrow(_cursor, "server_min_uid");
      final int _cursorIndexOfServerMinReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "server_min_receivedTimestamp");
      final Folder2 _result;
      // Only the first row is read; if several rows share the name, the rest are ignored, and with
      // no ORDER BY, SQLite decides which row comes first.
      if (_cursor.moveToFirst()) {
        _result = new Folder2();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.folderName = _cursor.getString(_cursorIndexOfFolderName);
        if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
          _result.unreadCount = null;
        } else {
          _result.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        }
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _result.lastUpdated = null;
        } else {
          _result.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        if (_cursor.isNull(_cursorIndexOfTotalCount)) {
          _result.totalCount = null;
        } else {
          _result.totalCount = _cursor.getInt(_cursorIndexOfTotalCount);
        }
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _result.folderId = null;
        } else {
          _result.folderId = _cursor.getLong(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfLastModseq)) {
          _result.lastModseq = null;
        } else {
          _result.lastModseq = _cursor.getLong(_cursorIndexOfLastModseq);
        }
        if (_cursor.isNull(_cursorIndexOfServerUnread)) {
          _result.serverUnread = null;
        } else {
          _result.serverUnread = _cursor.getInt(_cursorIndexOfServerUnread);
        }
        if (_cursor.isNull(_cursorIndexOfServerCount)) {
          _result.serverCount = null;
        } else {
          _result.serverCount = _cursor.getInt(_cursorIndexOfServerCount);
        }
        if (_cursor.isNull(_cursorIndexOfBottomState)) {
          _result.bottomState = null;
        } else {
          _result.bottomState = _cursor.getInt(_cursorIndexOfBottomState);
        }
        if (_cursor.isNull(_cursorIndexOfServerStarCount)) {
          _result.serverStarCount = null;
        } else {
          _result.serverStarCount = _cursor.getInt(_cursorIndexOfServerStarCount);
        }
        _result.serverMaxUid = _cursor.getLong(_cursorIndexOfServerMaxUid);
        _result.serverMaxReceivedTimestamp = _cursor.getLong(_cursorIndexOfServerMaxReceivedTimestamp);
        _result.serverMinUid = _cursor.getLong(_cursorIndexOfServerMinUid);
        _result.serverMinReceivedTimestamp = _cursor.getLong(_cursorIndexOfServerMinReceivedTimestamp);
      } else {
        // No matching row gives null rather than an empty Folder2.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
