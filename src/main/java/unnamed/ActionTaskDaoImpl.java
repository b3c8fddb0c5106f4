/*
 * Stores, updates, deletes and reads ActionTask rows in the actiontask SQLite table through Room,
 * mapping ten entity fields to columns in one fixed order. The constructor builds reusable insert,
 * update and delete statements, and each write method runs its statement inside its own
 * transaction on the shared RoomDatabase. Each read method fills a pooled query, copies cursor
 * rows into new ActionTask objects, and then closes the cursor and releases the query.
 * getAllOrdered and getNextAfter each return at most one task, so calling them in turn steps
 * through tasks in ascending taskId order.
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

public final class ActionTaskDaoImpl implements ActionTaskDao {
  /**
   * Database that every statement and query below runs against; it also owns the transactions that
   * the write methods open and close.
   */
  public final RoomDatabase __db;
  
  /**
   * Reusable INSERT whose bind positions decide which entity field lands in which column, so bind
   * order and the column list in createQuery must change together.
   */
  public final EntityInsertionAdapter<ActionTask> __insertAdapterOfActionTask;
  
  /**
   * Reusable UPDATE keyed on taskId; its handle() binds an entity and reports how many rows
   * changed.
   */
  public final EntityDeletionOrUpdateAdapter<ActionTask> __updateAdapterOfActionTask;
  
  /**
   * Compiled DELETE for a single taskId, borrowed and returned on each deleteById call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;
  
  /**
   * Compiled DELETE with no WHERE clause, used by deleteAll.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  /**
   * Builds the four reusable statements once per DAO; each compiles its SQL from createQuery when
   * it is first used, not here.
   */
  public ActionTaskDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfActionTask = new EntityInsertionAdapter<ActionTask>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final ActionTask entity) {
        // Nullable wrapper fields bind SQL NULL instead of being unboxed, because passing a null
        // Long or String to the bind calls would throw.
        if (entity.taskId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.taskId);
        }
        if (entity.messageId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.messageId);
        }
        if (entity.uid == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.uid);
        }
        if (entity.receivedTimestamp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.receivedTimestamp);
        }
        if (entity.localMessageRowId == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.localMessageRowId);
        }
        if (entity.serverFolderName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.serverFolderName);
        }
        // actionType is bound with no null branch, unlike the wrapper fields around it; position 7
        // must stay aligned with action_type in the column list.
        statement.bindLong(7, entity.actionType);
        if (entity.targetFolderName == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.targetFolderName);
        }
        if (entity.lastActionTime == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.lastActionTime);
        }
        statement.bindLong(10, entity.syncServerCount);
      }

      @Override
      public String createQuery() {
        // The ten placeholders map one-to-one to bind positions 1 to 10 above. OR ABORT makes a
        // constraint conflict throw, which stops the caller's transaction from being marked
        // successful.
        return "INSERT OR ABORT INTO `actiontask` (`taskId`,`message_id`,`uid`,`received_timestamp`,`local_message_row_id`,`server_folder_name`,`action_type`,`target_folder_name`,`last_action_time`,`sync_server_count`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfActionTask = new EntityDeletionOrUpdateAdapter<ActionTask>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final ActionTask entity) {
        // Positions 1 to 10 repeat the insert binding exactly, so the SET list and the bind order
        // must stay in step.
        if (entity.taskId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.taskId);
        }
        if (entity.messageId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.messageId);
        }
        if (entity.uid == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.uid);
        }
        if (entity.receivedTimestamp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.receivedTimestamp);
        }
        if (entity.localMessageRowId == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.localMessageRowId);
        }
        if (entity.serverFolderName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.serverFolderName);
        }
        statement.bindLong(7, entity.actionType);
        if (entity.targetFolderName == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.targetFolderName);
        }
        if (entity.lastActionTime == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.lastActionTime);
        }
        statement.bindLong(10, entity.syncServerCount);
        // Position 11 feeds the WHERE clause, so the row is found by the entity's taskId. A null
        // taskId binds NULL, which equals nothing in SQL, so handle() reports 0.
        if (entity.taskId == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.taskId);
        }
      }

      @Override
      public String createQuery() {
        // taskId is both rewritten and used as the key. Because position 1 and position 11 carry
        // the same value, the key does not change.
        return "UPDATE OR ABORT `actiontask` SET `taskId` = ?,`message_id` = ?,`uid` = ?,`received_timestamp` = ?,`local_message_row_id` = ?,`server_folder_name` = ?,`action_type` = ?,`target_folder_name` = ?,`last_action_time` = ?,`sync_server_count` = ? WHERE `taskId` = ?";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder receives the id that deleteById binds at position 1.
        final String _query = "DELETE FROM actiontask WHERE taskId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this empties the table, and the row count it reports is the number
        // removed.
        final String _query = "DELETE FROM actiontask";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ActionTask task) {
    // Fails fast if a suspending Room transaction is open that this blocking call cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the shared INSERT with the entity's fields bound in positions 1 to 10.
      __insertAdapterOfActionTask.insert(task);
      // Reached only when the insert did not throw. endTransaction commits if this flag is set and
      // otherwise rolls back, for example after an OR ABORT constraint failure.
      __db.setTransactionSuccessful();
    } finally {
      // Always closes the transaction, so a throw from insert leaves nothing written.
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ActionTask task) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds the number of rows whose taskId matched the entity: 1 for an existing task, 0 when
      // none matches.
      _total +=__updateAdapterOfActionTask.handle(task);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the commit happens after the count
      // is taken.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long taskId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the compiled DELETE. The finally block releases it even when execution throws, so
    // the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; binding does not touch the table.
    _stmt.bindLong(_argIndex, taskId);
    __db.beginTransaction();
    try {
      // Rows removed, for example 1 for an existing taskId and 0 for an unknown one.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is not handed back while its
      // transaction is still open.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Counts every row removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ActionTask> getAll() {
    final String _sql = "SELECT * FROM actiontask";
    // Pooled query object with zero argument slots; it must be released, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query outside any explicit transaction and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name, so the mapping does not depend on the column
      // order of SELECT *; a missing column throws before any row is read.
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "received_timestamp");
      final int _cursorIndexOfLocalMessageRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_message_row_id");
      final int _cursorIndexOfServerFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_folder_name");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
      final int _cursorIndexOfTargetFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_name");
      final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _cursorIndexOfSyncServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_server_count");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<ActionTask> _result = new ArrayList<ActionTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionTask _item;
        _item = new ActionTask();
        // isNull is checked first because getLong cannot report NULL; without it the field would
        // get a number instead of null.
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        // String columns are read with no isNull branch, unlike the nullable numeric columns.
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfReceivedTimestamp)) {
          _item.receivedTimestamp = null;
        } else {
          _item.receivedTimestamp = _cursor.getLong(_cursorIndexOfReceivedTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfLocalMessageRowId)) {
          _item.localMessageRowId = null;
        } else {
          _item.localMessageRowId = _cursor.getLong(_cursorIndexOfLocalMessageRowId);
        }
        _item.serverFolderName = _cursor.getString(_cursorIndexOfServerFolderName);
        // actionType and syncServerCount are read as ints with no null branch, matching how they
        // are bound on write.
        _item.actionType = _cursor.getInt(_cursorIndexOfActionType);
        _item.targetFolderName = _cursor.getString(_cursorIndexOfTargetFolderName);
        if (_cursor.isNull(_cursorIndexOfLastActionTime)) {
          _item.lastActionTime = null;
        } else {
          _item.lastActionTime = _cursor.getLong(_cursorIndexOfLastActionTime);
        }
        _item.syncServerCount = _cursor.getInt(_cursorIndexOfSyncServerCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ActionTask> getAllOrdered() {
    // LIMIT 1 caps the result at the single task with the lowest taskId, or an empty list when the
    // table is empty. This gives the starting point for stepping forward with getNextAfter.
    final String _sql = "SELECT * FROM actiontask ORDER BY taskId ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "received_timestamp");
      final int _cursorIndexOfLocalMessageRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_message_row_id");
      final int _cursorIndexOfServerFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_folder_name");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
      final int _cursorIndexOfTargetFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_name");
      final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _cursorIndexOfSyncServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_server_count");
      final List<ActionTask> _result = new ArrayList<ActionTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionTask _item;
        _item = new ActionTask();
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfReceivedTimestamp)) {
          _item.receivedTimestamp = null;
        } else {
          _item.receivedTimestamp = _cursor.getLong(_cursorIndexOfReceivedTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfLocalMessageRowId)) {
          _item.localMessageRowId = null;
        } else {
          _item.localMessageRowId = _cursor.getLong(_cursorIndexOfLocalMessageRowId);
        }
        _item.serverFolderName = _cursor.getString(_cursorIndexOfServerFolderName);
        _item.actionType = _cursor.getInt(_cursorIndexOfActionType);
        _item.targetFolderName = _cursor.getString(_cursorIndexOfTargetFolderName);
        if (_cursor.isNull(_cursorIndexOfLastActionTime)) {
          _item.lastActionTime = null;
        } else {
          _item.lastActionTime = _cursor.getLong(_cursorIndexOfLastActionTime);
        }
        _item.syncServerCount = _cursor.getInt(_cursorIndexOfSyncServerCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ActionTask> getNextAfter(final long taskId) {
    // Strictly greater, then the lowest of those. With taskIds 3, 7 and 12, an argument of 7 gives
    // [12] and an argument of 12 gives an empty list, which ends a walk.
    final String _sql = "SELECT * FROM actiontask WHERE taskId >? ORDER BY taskId ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound as a long into the single slot reserved by acquire.
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "received_timestamp");
      final int _cursorIndexOfLocalMessageRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_message_row_id");
      final int _cursorIndexOfServerFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_folder_name");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
      final int _cursorIndexOfTargetFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_name");
      final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _cursorIndexOfSyncServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_server_count");
      final List<ActionTask> _result = new ArrayList<ActionTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionTask _item;
        _item = new ActionTask();
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfReceivedTimestamp)) {
          _item.receivedTimestamp = null;
        } else {
          _item.receivedTimestamp = _cursor.getLong(_cursorIndexOfReceivedTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfLocalMessageRowId)) {
          _item.localMessageRowId = null;
        } else {
          _item.localMessageRowId = _cursor.getLong(_cursorIndexOfLocalMessageRowId);
        }
        _item.serverFolderName = _cursor.getString(_cursorIndexOfServerFolderName);
        _item.actionType = _cursor.getInt(_cursorIndexOfActionType);
        _item.targetFolderName = _cursor.getString(_cursorIndexOfTargetFolderName);
        if (_cursor.isNull(_cursorIndexOfLastActionTime)) {
          _item.lastActionTime = null;
        } else {
          _item.lastActionTime = _cursor.getLong(_cursorIndexOfLastActionTime);
        }
        _item.syncServerCount = _cursor.getInt(_cursorIndexOfSyncServerCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ActionTask getById(final long taskId) {
    final String _sql = "SELECT * FROM actiontask WHERE taskId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "received_timestamp");
      final int _cursorIndexOfLocalMessageRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_message_row_id");
      final int _cursorIndexOfServerFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_folder_name");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
      final int _cursorIndexOfTargetFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_name");
      final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _cursorIndexOfSyncServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_server_count");
      final ActionTask _result;
      // moveToFirst returns false when nothing matched, which leads to the null result; if several
      // rows matched, only the first is mapped.
      if (_cursor.moveToFirst()) {
        _result = new ActionTask();
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _result.taskId = null;
        } else {
          _result.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _result.uid = null;
        } else {
          _result.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfReceivedTimestamp)) {
          _result.receivedTimestamp = null;
        } else {
          _result.receivedTimestamp = _cursor.getLong(_cursorIndexOfReceivedTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfLocalMessageRowId)) {
          _result.localMessageRowId = null;
        } else {
          _result.localMessageRowId = _cursor.getLong(_cursorIndexOfLocalMessageRowId);
        }
        _result.serverFolderName = _cursor.getString(_cursorIndexOfServerFolderName);
        _result.actionType = _cursor.getInt(_cursorIndexOfActionType);
        _result.targetFolderName = _cursor.getString(_cursorIndexOfTargetFolderName);
        if (_cursor.isNull(_cursorIndexOfLastActionTime)) {
          _result.lastActionTime = null;
        } else {
          _result.lastActionTime = _cursor.getLong(_cursorIndexOfLastActionTime);
        }
        _result.syncServerCount = _cursor.getInt(_cursorIndexOfSyncServerCount);
      } else {
        // Callers must handle null for an unknown taskId.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ActionTask getByMessageAndRow(final String messageId, final long localMessageRowId) {
    // Both conditions must hold. Only the first matching row is mapped, and null is returned if
    // there is none.
    final String _sql = "SELECT * FROM actiontask WHERE message_id =? AND local_message_row_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null messageId binds NULL, and message_id = NULL is never true in SQL, so that case
    // returns null.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex = 2;
    // The second slot takes the row id; the slot count passed to acquire above is 2 to fit both.
    _statement.bindLong(_argIndex, localMessageRowId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "received_timestamp");
      final int _cursorIndexOfLocalMessageRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_message_row_id");
      final int _cursorIndexOfServerFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_folder_name");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
      final int _cursorIndexOfTargetFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_name");
      final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _cursorIndexOfSyncServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_server_count");
      final ActionTask _result;
      if (_cursor.moveToFirst()) {
        _result = new ActionTask();
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _result.taskId = null;
        } else {
          _result.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _result.uid = null;
        } else {
          _result.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfReceivedTimestamp)) {
          _result.receivedTimestamp = null;
        } else {
          _result.receivedTimestamp = _cursor.getLong(_cursorIndexOfReceivedTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfLocalMessageRowId)) {
          _result.localMessageRowId = null;
        } else {
          _result.localMessageRowId = _cursor.getLong(_cursorIndexOfLocalMessageRowId);
        }
        _result.serverFolderName = _cursor.getString(_cursorIndexOfServerFolderName);
        _result.actionType = _cursor.getInt(_cursorIndexOfActionType);
        _result.targetFolderName = _cursor.getString(_cursorIndexOfTargetFolderName);
        if (_cursor.isNull(_cursorIndexOfLastActionTime)) {
          _result.lastActionTime = null;
        } else {
          _result.lastActionTime = _cursor.getLong(_cursorIndexOfLastActionTime);
        }
        _result.syncServerCount = _cursor.getInt(_cursorIndexOfSyncServerCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ActionTask> getByFolderAndAction(final String serverFolderName,
      final int actionType) {
    // Every row matching both the folder and the action type is returned, with no ordering.
    final String _sql = "SELECT * FROM actiontask WHERE server_folder_name =? AND action_type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null folder name binds NULL, which matches no row under =, so the result is an empty list.
    if (serverFolderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverFolderName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, actionType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "received_timestamp");
      final int _cursorIndexOfLocalMessageRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_message_row_id");
      final int _cursorIndexOfServerFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_folder_name");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
      final int _cursorIndexOfTargetFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "target_folder_name");
      final int _cursorIndexOfLastActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_action_time");
      final int _cursorIndexOfSyncServerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_server_count");
      // The list is empty, not null, when nothing matches.
      final List<ActionTask> _result = new ArrayList<ActionTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionTask _item;
        _item = new ActionTask();
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _item.taskId = null;
        } else {
          _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getLong(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfReceivedTimestamp)) {
          _item.receivedTimestamp = null;
        } else {
          _item.receivedTimestamp = _cursor.getLong(_cursorIndexOfReceivedTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfLocalMessageRowId)) {
          _item.localMessageRowId = null;
        } else {
          _item.localMessageRowId = _cursor.getLong(_cursorIndexOfLocalMessageRowId);
        }
        _item.serverFolderName = _cursor.getString(_cursorIndexOfServerFolderName);
        _item.actionType = _cursor.getInt(_cursorIndexOfActionType);
        _item.targetFolderName = _cursor.getString(_cursorIndexOfTargetFolderName);
        if (_cursor.isNull(_cursorIndexOfLastActionTime)) {
          _item.lastActionTime = null;
        } else {
          _item.lastActionTime = _cursor.getLong(_cursorIndexOfLastActionTime);
        }
        _item.syncServerCount = _cursor.getInt(_cursorIndexOfSyncServerCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
