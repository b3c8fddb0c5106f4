/*
 * Room data access for FileMetadata rows in the folderNode table, mapping size to id, title to
 * folder_name, summary to server_id, width to folder_type and height to folder_level. insertAll
 * upserts a list in one transaction, deleteAll clears the table through a reusable shared
 * statement, and getAll reads every row sorted by folder name. Each method first asserts it is not
 * inside a suspending transaction.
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

public final class FolderNodeDao2 implements FolderNodeDao {
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<FileMetadata> __insertionAdapterOfFolderNodeEntity;
   /**
    * Compiled once and reused across deleteAll calls; each acquire must be paired with a release.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   public FolderNodeDao2(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfFolderNodeEntity = new EntityInsertionAdapter<FileMetadata>(__db) {
         @Override
         public String createQuery() {
            // INSERT OR REPLACE makes a row with an existing id overwrite the stored one, so
            // duplicate ids in a list keep the last.
            return "INSERT OR REPLACE INTO `folderNode` (`id`,`folder_name`,`server_id`,`folder_type`,`folder_level`) VALUES (?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, FileMetadata node) {
            // Each nullable field binds NULL explicitly instead of unboxing, which would throw on
            // null; indices 1 to 5 follow the column order in the query.
            Long smallestFileDate = node.size;
            if (smallestFileDate == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, smallestFileDate);
            }

            String name = node.title;
            if (name == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, name);
            }

            String account = node.summary;
            if (account == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, account);
            }

            Integer lastModifiedDate = node.width;
            if (lastModifiedDate == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, lastModifiedDate.intValue());
            }

            lastModifiedDate = node.height;
            if (lastModifiedDate == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, lastModifiedDate.intValue());
            }

         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM folderNode";
         }
      };
   }

   @Override
   public int deleteAll() {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAll.acquire();
      // The finally block ends the transaction and then returns the statement even if the delete
      // throws; without setTransactionSuccessful the delete rolls back.
      this.__db.beginTransaction();

      try {
         // Number of rows removed, 0 when the table was already empty.
         int changeCount = statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
         return changeCount;
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteAll.release(statement);
      }
   }

   @Override
   public void insertAll(List<FileMetadata> node) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // All rows share one transaction, so a failure on any row rolls back the whole batch.
         this.__insertionAdapterOfFolderNodeEntity.insert((Iterable)node);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public List<FileMetadata> getAll() {
      // No bind arguments; COLLATE NOCASE sorts names such as "inbox" and "Inbox" together
      // regardless of case.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM folderNode ORDER BY folder_name COLLATE NOCASE", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<FileMetadata> _result;
      try {
         // Throws if a column is missing, so a schema mismatch fails before any row is read.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfFolderType = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_type");
         int _cursorIndexOfFolderLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_level");
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            FileMetadata _item = new FileMetadata();
            // The isNull checks keep NULL distinct from a stored value, since getLong and getInt
            // return primitives that cannot be null.
            if (_cursor.isNull(_cursorIndexOfId)) {
               _item.size = null;
            } else {
               _item.size = _cursor.getLong(_cursorIndexOfId);
            }

            _item.title = _cursor.getString(_cursorIndexOfFolderName);
            _item.summary = _cursor.getString(_cursorIndexOfServerId);
            if (_cursor.isNull(_cursorIndexOfFolderType)) {
               _item.width = null;
            } else {
               _item.width = _cursor.getInt(_cursorIndexOfFolderType);
            }

            if (_cursor.isNull(_cursorIndexOfFolderLevel)) {
               _item.height = null;
            } else {
               _item.height = _cursor.getInt(_cursorIndexOfFolderLevel);
            }

            _result.add(_item);
         }
      } finally {
         // Runs even if a column lookup throws, so the cursor and pooled query are always freed.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }
}
