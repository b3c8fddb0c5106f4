/*
 * Maps EntityAttachment objects to rows of the SQLite attachments table through Room, and back
 * again. Writes go through two Room adapters that bind eleven entity values into parameterised
 * INSERT and UPDATE statements, and through four shared DELETE statements; each write runs in its
 * own transaction on the RoomDatabase in database, which commits only once
 * setTransactionSuccessful is reached. Reads take a pooled RoomSQLiteQuery, run it through DBUtil,
 * and copy cursor rows into new EntityAttachment objects, closing the cursor and releasing the
 * query in finally. The bind order on writes and the column names looked up on reads must stay in
 * step with the eleven columns the statements name.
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

import com.huawei.mail.common.database.EntityAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens and closes its own transaction or cursor, so callers need no particular
 * order of calls. The blocking calls into beginTransaction and query are subject to Room's own
 * thread checks, which reject main-thread use unless the database was built to allow it.
 */
public final class AttachmentDaoImpl implements AttachmentDao {
    /**
     * Database that owns the connection, the transactions and the statement pools; every adapter
     * and shared statement below is bound to it in the constructor.
     */
    public final RoomDatabase database;

    /**
     * Builds the INSERT once and reuses it for every insert call; its bind writes parameters 1 to
     * 11 in exactly the order of the column list in createQuery, so reordering one without the
     * other would store values in the wrong columns.
     */
    public final EntityInsertionAdapter<EntityAttachment> insertionAdapter;

    /**
     * Runs the UPDATE keyed by id; handle returns the number of rows the statement changed, which
     * is 0 when no row carries the entity's id.
     */
    public final EntityDeletionOrUpdateAdapter<EntityAttachment> updateAdapter;

    /**
     * Reusable DELETE for rows with one id; each caller acquires it, binds, executes and releases
     * it.
     */
    public final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Reusable DELETE for every row that shares a message_id value.
     */
    public final SharedSQLiteStatement deleteByMessageIdStatement;

    /**
     * Reusable parameterless DELETE for rows that point at nothing in the messages table.
     */
    public final SharedSQLiteStatement deleteOrphansStatement;

    /**
     * Reusable DELETE with no WHERE clause, used to empty the attachments table.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only wraps __db in adapters and statements; no SQL runs here, since Room compiles each
     * statement from its createQuery text when that statement is first acquired.
     */
    public AttachmentDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Insertion adapter: createQuery supplies the SQL and bind fills its eleven placeholders
        // from one entity for each row inserted.
        this.insertionAdapter = new EntityInsertionAdapter<EntityAttachment>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes SQLite abort this statement and raise an exception when the new
                // row breaks a table constraint; the calling method then leaves its transaction
                // unmarked, so endTransaction rolls it back.
                return "INSERT OR ABORT INTO `attachments` (`id`,`message_id`,`local_draft_id`,`size`,`type`,`location_path`,`name`,`cid`,`is_downloaded`,`att_index`,`sha256`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds one entity into placeholders 1 to 11, matching the column order of the INSERT
            // text above; Room calls it once per entity before executing.
            @Override
            public void bind(SupportSQLiteStatement statement2, EntityAttachment value) {
                // Nullable fields bind SQL NULL explicitly, because unboxing a null Long or
                // String into the bind calls would throw a NullPointerException.
                if (value.getAttachmentId() == null) {
                    statement2.bindNull(1);
                } else {
                    statement2.bindLong(1, value.getAttachmentId());
                }
                if (value.getMessageId() == null) {
                    statement2.bindNull(2);
                } else {
                    statement2.bindString(2, value.getMessageId());
                }
                if (value.getLocalDraftId() == null) {
                    statement2.bindNull(3);
                } else {
                    statement2.bindLong(3, value.getLocalDraftId());
                }
                if (value.getSize() == null) {
                    statement2.bindNull(4);
                } else {
                    // size is a Long widened to double for the REAL column; the readers below
                    // read it back with getLong.
                    statement2.bindDouble(4, value.getSize());
                }
                if (value.getMimeType() == null) {
                    statement2.bindNull(5);
                } else {
                    statement2.bindString(5, value.getMimeType());
                }
                // localPath is read as a field directly, while the other values come through
                // getters; a null path is stored as NULL just the same.
                if (value.localPath == null) {
                    statement2.bindNull(6);
                } else {
                    statement2.bindString(6, value.localPath);
                }
                if (value.getName() == null) {
                    statement2.bindNull(7);
                } else {
                    statement2.bindString(7, value.getName());
                }
                // Unlike the other text values, cid is stored as NULL whenever
                // ObjectUtils.isNullOrEmpty returns true for contentId, not only when the field is
                // null; findByPair relies on this, because it matches only rows whose cid IS NULL.
                if (ObjectUtils.isNullOrEmpty(value.contentId)) {
                    statement2.bindNull(8);
                } else {
                    statement2.bindString(8, value.contentId);
                }
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
                // the readers below turn any non-zero value back into true.
                final int tmp = value.isDownloaded() ? 1 : 0;
                statement2.bindLong(9, tmp);
                // The entity's position goes into att_index; readers put att_index back through
                // setPosition, and getByTypeAndId and findByKeys compare their int argument
                // against this same column.
                statement2.bindLong(10, value.getPosition());
                // A null sha256 is stored as NULL; readers hand the stored text, or its absence,
                // straight back to setSha256.
                if (value.getSha256() == null) {
                    statement2.bindNull(11);
                } else {
                    statement2.bindString(11, value.getSha256());
                }
            }
        };
        // Update adapter: binds the same eleven values as the insertion adapter plus the id a
        // second time for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EntityAttachment>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 11 rewrite every column, id included, and parameter 12 picks the
                // row by id; OR ABORT gives the same constraint behaviour as the insert.
                return "UPDATE OR ABORT `attachments` SET `id` = ?,`message_id` = ?,`local_draft_id` = ?,`size` = ?,`type` = ?,`location_path` = ?,`name` = ?,`cid` = ?,`is_downloaded` = ?,`att_index` = ?,`sha256` = ? WHERE `id` = ?";
            }

            // Placeholders 1 to 11 follow the same order and null handling as the insertion
            // adapter's bind, so the SET list, this method and that adapter must change together.
            @Override
            public void bind(SupportSQLiteStatement statement2, EntityAttachment value) {
                if (value.getAttachmentId() == null) {
                    statement2.bindNull(1);
                } else {
                    statement2.bindLong(1, value.getAttachmentId());
                }
                if (value.getMessageId() == null) {
                    statement2.bindNull(2);
                } else {
                    statement2.bindString(2, value.getMessageId());
                }
                if (value.getLocalDraftId() == null) {
                    statement2.bindNull(3);
                } else {
                    statement2.bindLong(3, value.getLocalDraftId());
                }
                if (value.getSize() == null) {
                    statement2.bindNull(4);
                } else {
                    statement2.bindDouble(4, value.getSize());
                }
                if (value.getMimeType() == null) {
                    statement2.bindNull(5);
                } else {
                    statement2.bindString(5, value.getMimeType());
                }
                if (value.localPath == null) {
                    statement2.bindNull(6);
                } else {
                    statement2.bindString(6, value.localPath);
                }
                if (value.getName() == null) {
                    statement2.bindNull(7);
                } else {
                    statement2.bindString(7, value.getName());
                }
                if (ObjectUtils.isNullOrEmpty(value.contentId)) {
                    statement2.bindNull(8);
                } else {
                    statement2.bindString(8, value.contentId);
                }
                final int tmp = value.isDownloaded() ? 1 : 0;
                statement2.bindLong(9, tmp);
                statement2.bindLong(10, value.getPosition());
                if (value.getSha256() == null) {
                    statement2.bindNull(11);
                } else {
                    statement2.bindString(11, value.getSha256());
                }
                // The WHERE placeholder comes from the same getter as placeholder 1. If the id is
                // null, WHERE id = NULL is never true in SQL, so no row is updated and handle
                // yields 0.
                if (value.getAttachmentId() == null) {
                    statement2.bindNull(12);
                } else {
                    statement2.bindLong(12, value.getAttachmentId());
                }
            }
        };
        // Shared statements below each hold one fixed SQL text; acquire hands out a compiled copy
        // and release hands it back for later calls.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches rows whose id equals the bound value; an id present in no row deletes
                // nothing.
                final String query2 = "DELETE FROM attachments WHERE id = ?";
                return query2;
            }
        };
        this.deleteByMessageIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A NULL bound here never satisfies message_id = ?, so it deletes no rows.
                final String query2 = "DELETE FROM attachments WHERE message_id = ?";
                return query2;
            }
        };
        this.deleteOrphansStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A row goes only when its message_id matches no messages.message_id and its
                // local_draft_id matches no messages.id. Example: a row with message_id m7 and
                // local_draft_id 5, against messages holding m1 with id 1 and m2 with id 2, is
                // deleted; change its local_draft_id to 2 and it stays. By SQL NOT IN rules, a
                // NULL in either column of the row leaves it in place while messages has rows.
                final String query2 = "DELETE FROM attachments WHERE message_id NOT IN (SELECT message_id FROM messages) "
                                      +
                                      "AND local_draft_id NOT IN (SELECT id FROM messages)";
                return query2;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every attachment row is removed whatever message or
                // draft it belongs to.
                final String query2 = "DELETE FROM attachments";
                return query2;
            }
        };
    }

    /**
     * Inserts one row in its own transaction and returns the rowid SQLite assigned to it. If the
     * insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls the
     * transaction back, so no partial row stays behind.
     */
    @Override
    public long insert(final EntityAttachment attachment) {
        // Room's guard against making this blocking call inside one of its suspending
        // transactions; it runs before the transaction opens.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId acquires the insert statement, binds the entity through the
            // adapter's bind, executes and releases it.
            final long _result = this.insertionAdapter.insertAndReturnId(attachment);
            // Marking success must come after the insert and before endTransaction, or
            // endTransaction would roll the row back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs whether the insert returned or threw, so the transaction is never left open on
            // this thread.
            this.database.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction: an exception on any element skips
     * setTransactionSuccessful, so rows already written for earlier elements are rolled back with
     * it. An empty list commits an empty transaction, and no rowids are returned.
     */
    @Override
    public void insertAll(final List<EntityAttachment> attachments) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter reuses one compiled INSERT and rebinds it for each element in list
            // order.
            this.insertionAdapter.insert(attachments);
            this.database.setTransactionSuccessful();
        } finally {
            // Ends the single transaction that covers every element, committing all of them or
            // none.
            this.database.endTransaction();
        }
    }

    /**
     * Applies one entity's values to the row with its id in a transaction and returns the rows
     * changed, e.g. 1 when one row has that id and 0 when none does.
     */
    @Override
    public int update(final EntityAttachment attachment) {
        // Starts at 0, so a throw inside handle never returns a partial count; the exception
        // leaves the method instead.
        int _total = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the entity through the update adapter, executes the UPDATE and returns
            // its changed-row count.
            _total += this.updateAdapter.handle(attachment);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes rows with the given id inside a transaction and returns how many went, e.g. 1 when a
     * row had that id and 0 when none did.
     */
    @Override
    public int deleteById(final long id) {
        this.database.assertNotSuspendingTransaction();
        // The acquired statement must go back through release; finally does this after
        // endTransaction, even when execution throws.
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        // Binding happens before the transaction opens; the bound value stays on the statement
        // until it is executed.
        _stmt.bindLong(_argIndex, id);
        // The transaction wraps only the execute, so a failure there rolls back the delete.
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Release follows endTransaction so the statement is handed back only once its work is
            // committed or rolled back.
            this.deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Deletes every attachment whose message_id equals messageId and returns the count removed. A
     * null messageId is bound as NULL, which matches no row, so the call returns 0.
     */
    @Override
    public int deleteByMessageId(final String messageId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByMessageIdStatement.acquire();
        int _argIndex = 1;
        // Null and non-null need different bind calls; bindString does not take null.
        if (messageId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, messageId);
        }
        // Same transaction pattern as deleteById: execute, mark success, then end and release in
        // finally.
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByMessageIdStatement.release(_stmt);
        }
    }

    /**
     * Runs the orphan DELETE in its own transaction and returns how many rows it removed; the
     * statement has no placeholders, so nothing is bound after acquire.
     */
    @Override
    public int deleteOrphans() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction opens, and handed back in finally after it ends.
        final SupportSQLiteStatement _stmt = this.deleteOrphansStatement.acquire();
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Hands the statement back whether the delete committed or threw.
            this.deleteOrphansStatement.release(_stmt);
        }
    }

    /**
     * Removes every attachment row in one transaction and returns how many there were, 0 on an
     * empty table.
     */
    @Override
    public int deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // executeUpdateDelete reports the number of rows the DELETE affected.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Returns the attachment whose att_index equals draftAttachmentType and whose local_draft_id
     * equals localDraftId, or null when no row matches. There is no ORDER BY, so when several rows
     * match only the first one the cursor yields is returned.
     */
    @Override
    public EntityAttachment getByTypeAndId(final int draftAttachmentType, final long localDraftId) {
        // The column names in this WHERE text must match the table; the placeholders are filled by
        // position, att_index first.
        final String _sql = "SELECT * FROM attachments WHERE att_index = ? And local_draft_id = ?";
        // Takes a pooled query sized for two parameters; release in finally returns it to the
        // pool, so neither it nor the cursor may be used after this method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The int argument widens to long for binding, e.g. 3 becomes 3L and is compared with
        // att_index.
        _statement.bindLong(_argIndex, draftAttachmentType);
        _argIndex = 2;
        _statement.bindLong(_argIndex, localDraftId);
        // The guard runs after binding but before the query touches the database.
        this.database.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory first, and null passes no
        // cancellation signal; the cursor stays open until finally closes it.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up once by name before any row is read;
            // getColumnIndexOrThrow throws if SELECT * no longer returns a column of that name,
            // such as sha256.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLocalDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "location_path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
            final int _cursorIndexOfAttIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "att_index");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            final EntityAttachment _result;
            // moveToFirst is false on an empty result, which is the only path that sets the result
            // to null.
            if (_cursor.moveToFirst()) {
                _result = new EntityAttachment();
                final Long _tmpId;
                // Integer columns are tested with isNull first so that a NULL stays null in the
                // Long field instead of being read as a number; text columns go straight through
                // getString.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setAttachmentId(_tmpId);
                final String _tmpMessageId;
                // message_id is read as text and handed to setMessageId as is.
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                _result.setMessageId(_tmpMessageId);
                final Long _tmpLocalDraftId;
                if (_cursor.isNull(_cursorIndexOfLocalDraftId)) {
                    _tmpLocalDraftId = null;
                } else {
                    _tmpLocalDraftId = _cursor.getLong(_cursorIndexOfLocalDraftId);
                }
                _result.setLocalDraftId(_tmpLocalDraftId);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _result.setSize(_tmpSize);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setMimeType(_tmpType);
                final String _tmpLocationPath;
                _tmpLocationPath = _cursor.getString(_cursorIndexOfLocationPath);
                _result.setLocalPath(_tmpLocationPath);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _result.setContentId(_tmpCid);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false.
                _tmpIsDownloaded = _tmp != 0;
                _result.setDownloaded(_tmpIsDownloaded);
                final int _tmpAttIndex;
                // att_index comes back as an int and is set as the position, closing the round
                // trip begun by getPosition in the adapters.
                _tmpAttIndex = _cursor.getInt(_cursorIndexOfAttIndex);
                _result.setPosition(_tmpAttIndex);
                final String _tmpSha256;
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                _result.setSha256(_tmpSha256);
            } else {
                // No matching row: the caller receives null rather than an empty entity.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the query runs even when a column lookup or
            // getter throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the attachment whose id equals the argument, or null when none exists. A new
     * EntityAttachment is built on every call, so changes made to the returned object reach the
     * table only through update.
     */
    @Override
    public EntityAttachment getById(final long id) {
        // Single-row lookup with no ORDER BY; if several rows shared an id, only the first the
        // cursor yields would be returned.
        final String _sql = "SELECT * FROM attachments WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as a long at position 1, the only placeholder in the query.
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // The eleven column names looked up here match those of the other readers; adding a
            // column to the table means adding its lookup and setter to every reader.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLocalDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "location_path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
            final int _cursorIndexOfAttIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "att_index");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            final EntityAttachment _result;
            // Only the first row is copied; any further rows are left unread in the cursor.
            if (_cursor.moveToFirst()) {
                // Built with the no-argument constructor and filled through setters, one per
                // column.
                _result = new EntityAttachment();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setAttachmentId(_tmpId);
                final String _tmpMessageId;
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                _result.setMessageId(_tmpMessageId);
                final Long _tmpLocalDraftId;
                if (_cursor.isNull(_cursorIndexOfLocalDraftId)) {
                    _tmpLocalDraftId = null;
                } else {
                    _tmpLocalDraftId = _cursor.getLong(_cursorIndexOfLocalDraftId);
                }
                _result.setLocalDraftId(_tmpLocalDraftId);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _result.setSize(_tmpSize);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setMimeType(_tmpType);
                final String _tmpLocationPath;
                _tmpLocationPath = _cursor.getString(_cursorIndexOfLocationPath);
                _result.setLocalPath(_tmpLocationPath);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _result.setContentId(_tmpCid);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _result.setDownloaded(_tmpIsDownloaded);
                final int _tmpAttIndex;
                _tmpAttIndex = _cursor.getInt(_cursorIndexOfAttIndex);
                _result.setPosition(_tmpAttIndex);
                final String _tmpSha256;
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                _result.setSha256(_tmpSha256);
            } else {
                _result = null;
            }
            // Either a filled entity or null; the cursor and pooled query are already scheduled
            // for cleanup in finally.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds an attachment by the exact text stored in location_path, compared with =. A null
     * fileUri is bound as NULL, and location_path = NULL is never true, so the call then returns
     * null.
     */
    @Override
    public EntityAttachment findByLocationPath(final String fileUri) {
        // Matching is on the whole stored text, so a path that differs in any character finds
        // nothing.
        final String _sql = "SELECT * FROM attachments WHERE location_path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null and non-null take different bind calls, as in the delete methods.
        if (fileUri == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileUri);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLocalDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "location_path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
            final int _cursorIndexOfAttIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "att_index");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            final EntityAttachment _result;
            if (_cursor.moveToFirst()) {
                _result = new EntityAttachment();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setAttachmentId(_tmpId);
                final String _tmpMessageId;
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                _result.setMessageId(_tmpMessageId);
                final Long _tmpLocalDraftId;
                if (_cursor.isNull(_cursorIndexOfLocalDraftId)) {
                    _tmpLocalDraftId = null;
                } else {
                    _tmpLocalDraftId = _cursor.getLong(_cursorIndexOfLocalDraftId);
                }
                _result.setLocalDraftId(_tmpLocalDraftId);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _result.setSize(_tmpSize);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setMimeType(_tmpType);
                final String _tmpLocationPath;
                _tmpLocationPath = _cursor.getString(_cursorIndexOfLocationPath);
                // location_path comes back through setLocalPath, the setter paired with the
                // localPath field the adapters bind.
                _result.setLocalPath(_tmpLocationPath);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _result.setContentId(_tmpCid);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _result.setDownloaded(_tmpIsDownloaded);
                final int _tmpAttIndex;
                _tmpAttIndex = _cursor.getInt(_cursorIndexOfAttIndex);
                _result.setPosition(_tmpAttIndex);
                final String _tmpSha256;
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                _result.setSha256(_tmpSha256);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released whether or not a row was found.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every attachment whose local_draft_id equals localDraftId, sorted by name; the list
     * is empty, never null, when nothing matches. SQLite places NULL names ahead of all others in
     * ascending order.
     */
    @Override
    public List<EntityAttachment> findAllById(final long localDraftId) {
        // ORDER BY name gives the list its order; rows with equal names come back in an order
        // SQLite leaves unspecified.
        final String _sql = "SELECT * FROM attachments WHERE local_draft_id = ? ORDER BY name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as a long at the single placeholder.
        _statement.bindLong(_argIndex, localDraftId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLocalDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "location_path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
            final int _cursorIndexOfAttIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "att_index");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            // Presized to the cursor's row count, so adding each row never resizes the list.
            final List<EntityAttachment> _result = new ArrayList<EntityAttachment>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once, e.g.
            // three matching rows give a list of three in name order.
            while (_cursor.moveToNext()) {
                final EntityAttachment _item;
                _item = new EntityAttachment();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setAttachmentId(_tmpId);
                final String _tmpMessageId;
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                _item.setMessageId(_tmpMessageId);
                final Long _tmpLocalDraftId;
                if (_cursor.isNull(_cursorIndexOfLocalDraftId)) {
                    _tmpLocalDraftId = null;
                } else {
                    _tmpLocalDraftId = _cursor.getLong(_cursorIndexOfLocalDraftId);
                }
                _item.setLocalDraftId(_tmpLocalDraftId);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _item.setSize(_tmpSize);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setMimeType(_tmpType);
                final String _tmpLocationPath;
                _tmpLocationPath = _cursor.getString(_cursorIndexOfLocationPath);
                _item.setLocalPath(_tmpLocationPath);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _item.setContentId(_tmpCid);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final int _tmpAttIndex;
                _tmpAttIndex = _cursor.getInt(_cursorIndexOfAttIndex);
                _item.setPosition(_tmpAttIndex);
                final String _tmpSha256;
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                _item.setSha256(_tmpSha256);
                // Each row becomes its own new entity; no object is shared between list elements.
                _result.add(_item);
            }
            // Returned after the loop ends; the cursor is closed in finally before the caller can
            // use the list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every attachment whose message_id equals messageId, sorted by name, as a new list. A
     * null messageId binds NULL, matches nothing and yields an empty list.
     */
    @Override
    public List<EntityAttachment> findAllByMessageId(final String messageId) {
        // Same ordering as findAllById, keyed by message_id instead of local_draft_id.
        final String _sql = "SELECT * FROM attachments WHERE message_id = ? ORDER BY name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // NULL is bound explicitly, since bindString does not take null.
        if (messageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, messageId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLocalDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "location_path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
            final int _cursorIndexOfAttIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "att_index");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            // Presized to the row count; zero rows leave it empty.
            final List<EntityAttachment> _result = new ArrayList<EntityAttachment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAttachment _item;
                _item = new EntityAttachment();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setAttachmentId(_tmpId);
                final String _tmpMessageId;
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                _item.setMessageId(_tmpMessageId);
                final Long _tmpLocalDraftId;
                if (_cursor.isNull(_cursorIndexOfLocalDraftId)) {
                    _tmpLocalDraftId = null;
                } else {
                    _tmpLocalDraftId = _cursor.getLong(_cursorIndexOfLocalDraftId);
                }
                _item.setLocalDraftId(_tmpLocalDraftId);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _item.setSize(_tmpSize);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setMimeType(_tmpType);
                final String _tmpLocationPath;
                _tmpLocationPath = _cursor.getString(_cursorIndexOfLocationPath);
                _item.setLocalPath(_tmpLocationPath);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _item.setContentId(_tmpCid);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final int _tmpAttIndex;
                _tmpAttIndex = _cursor.getInt(_cursorIndexOfAttIndex);
                _item.setPosition(_tmpAttIndex);
                final String _tmpSha256;
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                _item.setSha256(_tmpSha256);
                _result.add(_item);
            }
            // The list is complete here; the finally block closes the cursor and releases the
            // query after this return value is computed.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one attachment whose att_index, message_id and name all match, or null. For example
     * (2, "m1", "a.pdf") matches only a row with att_index 2, message_id m1 and name a.pdf. A null
     * id or name makes its = test fail for every row, so the result is null.
     */
    @Override
    public EntityAttachment findByKeys(final int draftAttachmentType, final String id, final String name) {
        // Three placeholders filled in order: att_index, then message_id, then name; the acquire
        // count below must equal them.
        final String _sql = "SELECT * FROM attachments WHERE att_index = ? And message_id = ? And name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The int widens to long for binding at position 1.
        _statement.bindLong(_argIndex, draftAttachmentType);
        _argIndex = 2;
        // A null id is bound as NULL, which the = test never matches.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 3;
        // A null name is handled the same way at position 3.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLocalDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "location_path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
            final int _cursorIndexOfAttIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "att_index");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            final EntityAttachment _result;
            // Only the first matching row is returned; there is no ORDER BY to choose among
            // several.
            if (_cursor.moveToFirst()) {
                _result = new EntityAttachment();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setAttachmentId(_tmpId);
                final String _tmpMessageId;
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                _result.setMessageId(_tmpMessageId);
                final Long _tmpLocalDraftId;
                if (_cursor.isNull(_cursorIndexOfLocalDraftId)) {
                    _tmpLocalDraftId = null;
                } else {
                    _tmpLocalDraftId = _cursor.getLong(_cursorIndexOfLocalDraftId);
                }
                _result.setLocalDraftId(_tmpLocalDraftId);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _result.setSize(_tmpSize);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setMimeType(_tmpType);
                final String _tmpLocationPath;
                _tmpLocationPath = _cursor.getString(_cursorIndexOfLocationPath);
                _result.setLocalPath(_tmpLocationPath);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _result.setContentId(_tmpCid);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _result.setDownloaded(_tmpIsDownloaded);
                final int _tmpAttIndex;
                _tmpAttIndex = _cursor.getInt(_cursorIndexOfAttIndex);
                _result.setPosition(_tmpAttIndex);
                final String _tmpSha256;
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                _result.setSha256(_tmpSha256);
            } else {
                _result = null;
            }
            // Null when no row matched all three values.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one attachment with the given message_id and name whose cid is NULL, or null.
     * Because the adapters store NULL in cid whenever ObjectUtils.isNullOrEmpty returns true for
     * the content id, such attachments qualify; rows holding any other cid never do, even with
     * matching message_id and name.
     */
    @Override
    public EntityAttachment findByPair(final String id, final String name) {
        // cid is tested with IS NULL, not = ?, since = NULL would never be true.
        final String _sql = "SELECT * FROM attachments WHERE message_id = ? And name = ? And cid is NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null id binds NULL at position 1, so no row can match and the method returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _cursorIndexOfLocalDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_draft_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLocationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "location_path");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_downloaded");
            final int _cursorIndexOfAttIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "att_index");
            final int _cursorIndexOfSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "sha256");
            final EntityAttachment _result;
            // Only the first qualifying row is copied when several match.
            if (_cursor.moveToFirst()) {
                _result = new EntityAttachment();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setAttachmentId(_tmpId);
                final String _tmpMessageId;
                _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                _result.setMessageId(_tmpMessageId);
                final Long _tmpLocalDraftId;
                if (_cursor.isNull(_cursorIndexOfLocalDraftId)) {
                    _tmpLocalDraftId = null;
                } else {
                    _tmpLocalDraftId = _cursor.getLong(_cursorIndexOfLocalDraftId);
                }
                _result.setLocalDraftId(_tmpLocalDraftId);
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _result.setSize(_tmpSize);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setMimeType(_tmpType);
                final String _tmpLocationPath;
                _tmpLocationPath = _cursor.getString(_cursorIndexOfLocationPath);
                _result.setLocalPath(_tmpLocationPath);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _result.setContentId(_tmpCid);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _result.setDownloaded(_tmpIsDownloaded);
                final int _tmpAttIndex;
                _tmpAttIndex = _cursor.getInt(_cursorIndexOfAttIndex);
                _result.setPosition(_tmpAttIndex);
                final String _tmpSha256;
                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                _result.setSha256(_tmpSha256);
            } else {
                _result = null;
            }
            // Either the copied entity or null; cleanup of the cursor and query follows in
            // finally.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
