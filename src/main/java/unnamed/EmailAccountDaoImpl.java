/*
 * Reads and writes rows of the email_accounts table as AccountSettings objects through Room. The
 * constructor builds the prepared-statement adapters once. insert, update and deleteByAddress each
 * run one of them inside a database transaction, while getAll and getByAddress map cursor rows
 * back field by field. Writers and readers share one positional mapping, so each AccountSettings
 * field lives in a fixed column: name sits in address, address sits in nickname, and so on. Room
 * checks before each query or write that the call is not made from inside a suspending
 * transaction.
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

public final class EmailAccountDaoImpl implements EmailAccountDao {

    /**
     * Room database that owns the connection, the transactions and the statement pools that every
     * method here uses.
     */
    public final RoomDatabase database;

    /**
     * Writes a whole AccountSettings row with INSERT OR REPLACE, so a row that clashes with an
     * existing key replaces the old row instead of failing.
     */
    public final EntityInsertionAdapter<AccountSettings> insertAdapter;

    /**
     * Rewrites every column of the row whose id equals the account's rowId. The update method uses
     * it.
     */
    public final EntityDeletionOrUpdateAdapter<AccountSettings> updateAdapter;

    /**
     * Reusable DELETE statement keyed on the address column. It is acquired and released around
     * each deleteByAddress call.
     */
    public final SharedSQLiteStatement deleteByAddressStatement;

    /**
     * Every adapter and statement is built against the same database, so they all share its
     * connection, pools and transactions.
     */
    public EmailAccountDaoImpl(RoomDatabase appDatabase) {
        this.database = appDatabase;
        // Placeholders 1 to 29 follow the column list in createQuery, so position n in bind must
        // fill the n-th column named there.
        this.insertAdapter = new EntityInsertionAdapter<AccountSettings>(appDatabase) {

            @Override
            public void bind(SupportSQLiteStatement statement, AccountSettings account) {
                // rowId is a boxed Long, so a missing id is written as SQL NULL rather than 0.
                if (account.rowId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, account.rowId.longValue());
                }
                // Each String field goes through the same null check, because bindString does not
                // accept null and SQL NULL has to be bound explicitly with bindNull.
                String name = account.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    // account.name lands in the address column, which is the column getByAddress
                    // and deleteByAddress filter on.
                    statement.bindString(2, name);
                }
                String address = account.address;
                if (address == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, address);
                }
                String protocol = account.protocol;
                if (protocol == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, protocol);
                }
                // int fields are widened to long because the statement API binds integers only
                // through bindLong.
                statement.bindLong(5, (long) account.port);
                String host = account.host;
                if (host == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, host);
                }
                // account.type goes into the status column, and both readers read status back into
                // type.
                statement.bindLong(7, (long) account.type);
                String folderPath = account.folderPath;
                if (folderPath == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, folderPath);
                }
                String serverUrl = account.serverUrl;
                if (serverUrl == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, serverUrl);
                }
                statement.bindLong(10, account.lastSyncTime);
                statement.bindLong(11, (long) account.syncState);
                statement.bindLong(12, account.createdTime);
                String uid = account.uid;
                if (uid == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, uid);
                }
                String signature = account.signature;
                if (signature == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, signature);
                }
                String avatarUrl = account.avatarUrl;
                if (avatarUrl == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, avatarUrl);
                }
                statement.bindLong(16, account.updateTime);
                // Booleans are stored as 1 or 0. getAll and getByAddress turn any non-zero value
                // back into true.
                statement.bindLong(17, account.starred ? 1 : 0);
                statement.bindLong(18, account.deleted ? 1 : 0);
                statement.bindLong(19, account.unread ? 1 : 0);
                statement.bindLong(20, account.sent ? 1 : 0);
                statement.bindLong(21, account.pinned ? 1 : 0);
                statement.bindLong(22, account.size);
                statement.bindLong(23, account.expireTime);
                String subject = account.subject;
                if (subject == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, subject);
                }
                String sender = account.sender;
                if (sender == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, sender);
                }
                String recipient = account.recipient;
                if (recipient == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, recipient);
                }
                // Positions 27 to 29 are the last three columns. A column added to the list needs
                // a matching bind here, in the update adapter and in both readers.
                statement.bindLong(27, account.isDefault ? 1 : 0);
                statement.bindLong(28, account.isSynced ? 1 : 0);
                statement.bindLong(29, account.isHidden ? 1 : 0);
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert whose key already exists delete the old row and write
                // this one, so insert also works as an upsert.
                return "INSERT OR REPLACE INTO `email_accounts` (`id`,`address`,`nickname`,`user_db_file`,`login_type`,`avatar`,`status`,`supplier`,`server`,`refresh_interval`,`default_address`,`uid`,`reg_country`,`service_hash_name`,`local_hash_name`,`last_use_time`,`exp_improve`,`is_show_exp_improve`,`load_ext_img`,`send_with_nick_name`,`is_tms_signed`,`tms_req_times_tamp`,`first_add_time`,`site_domain`,`imap_server`,`trans_id`,`is_download_att_do_not_tips`,`new_mail_remind_switch`,`need_refresh_switch`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Delete adapter that binds only the row id into the single placeholder of its DELETE
        // query.
        new EntityDeletionOrUpdateAdapter<AccountSettings>(appDatabase) {

            @Override
            public void bind(SupportSQLiteStatement statement, AccountSettings account) {
                if (account.rowId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, account.rowId.longValue());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `email_accounts` WHERE `id` = ?";
            }
        };
        // Binds the same 29 values in the same order as the insert adapter, then the id a second
        // time for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AccountSettings>(appDatabase) {

            @Override
            public void bind(SupportSQLiteStatement statement, AccountSettings account) {
                if (account.rowId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, account.rowId.longValue());
                }
                String name = account.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                String address = account.address;
                if (address == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, address);
                }
                String protocol = account.protocol;
                if (protocol == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, protocol);
                }
                statement.bindLong(5, (long) account.port);
                String host = account.host;
                if (host == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, host);
                }
                statement.bindLong(7, (long) account.type);
                String folderPath = account.folderPath;
                if (folderPath == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, folderPath);
                }
                String serverUrl = account.serverUrl;
                if (serverUrl == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, serverUrl);
                }
                statement.bindLong(10, account.lastSyncTime);
                statement.bindLong(11, (long) account.syncState);
                statement.bindLong(12, account.createdTime);
                String uid = account.uid;
                if (uid == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, uid);
                }
                String signature = account.signature;
                if (signature == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, signature);
                }
                String avatarUrl = account.avatarUrl;
                if (avatarUrl == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, avatarUrl);
                }
                statement.bindLong(16, account.updateTime);
                statement.bindLong(17, account.starred ? 1 : 0);
                statement.bindLong(18, account.deleted ? 1 : 0);
                statement.bindLong(19, account.unread ? 1 : 0);
                statement.bindLong(20, account.sent ? 1 : 0);
                statement.bindLong(21, account.pinned ? 1 : 0);
                statement.bindLong(22, account.size);
                statement.bindLong(23, account.expireTime);
                String subject = account.subject;
                if (subject == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, subject);
                }
                String sender = account.sender;
                if (sender == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, sender);
                }
                String recipient = account.recipient;
                if (recipient == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, recipient);
                }
                statement.bindLong(27, account.isDefault ? 1 : 0);
                statement.bindLong(28, account.isSynced ? 1 : 0);
                statement.bindLong(29, account.isHidden ? 1 : 0);
                // Position 30 is the WHERE id, so the row is found by the account's current rowId.
                // A null rowId matches no row because id = NULL is never true in SQL.
                if (account.rowId == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindLong(30, account.rowId.longValue());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict, such as setting id to a value already
                // taken, undo this statement and throw, so the transaction in update is rolled
                // back.
                return "UPDATE OR ABORT `email_accounts` SET `id` = ?,`address` = ?,`nickname` = ?,`user_db_file` = ?,`login_type` = ?,`avatar` = ?,`status` = ?,`supplier` = ?,`server` = ?,`refresh_interval` = ?,`default_address` = ?,`uid` = ?,`reg_country` = ?,`service_hash_name` = ?,`local_hash_name` = ?,`last_use_time` = ?,`exp_improve` = ?,`is_show_exp_improve` = ?,`load_ext_img` = ?,`send_with_nick_name` = ?,`is_tms_signed` = ?,`tms_req_times_tamp` = ?,`first_add_time` = ?,`site_domain` = ?,`imap_server` = ?,`trans_id` = ?,`is_download_att_do_not_tips` = ?,`new_mail_remind_switch` = ?,`need_refresh_switch` = ? WHERE `id` = ?";
            }
        };
        this.deleteByAddressStatement = new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                // Matches on the address column, which holds account.name under this class's
                // column mapping.
                return "DELETE FROM email_accounts WHERE address = ?";
            }
        };
        // Delete-by-id statement. The id must be bound at position 1 before it runs.
        new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM email_accounts WHERE id = ?";
            }
        };
        // Statement that clears the whole table. It takes no arguments.
        new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM email_accounts";
            }
        };
    }

    @Override
    public int deleteByAddress(String str) {
        // Room's guard that throws if this blocking call is made while a suspending transaction is
        // open.
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. It must go back through release in the
        // finally block so that later calls can reuse it.
        SupportSQLiteStatement statement = this.deleteByAddressStatement.acquire();
        // A null address binds SQL NULL, and since address = NULL is never true, the call deletes
        // nothing and returns 0.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        this.database.beginTransaction();
        try {
            // Returns the number of rows removed: for example 2 if two rows held the given value,
            // or 0 if none did.
            int executeUpdateDelete = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            // If setTransactionSuccessful was not reached, for instance after an exception,
            // endTransaction rolls the delete back. The statement is released only after the
            // transaction has ended.
            this.database.endTransaction();
            this.deleteByAddressStatement.release(statement);
        }
    }

    @Override
    public long insert(AccountSettings account) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the SQLite rowid of the written row, or -1 if the insert did not succeed.
            long insertAndGetId = this.insertAdapter.insertAndReturnId(account);
            this.database.setTransactionSuccessful();
            return insertAndGetId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<AccountSettings> getAll() {
        // Pooled query with no arguments. It is released back to the pool in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM email_accounts", 0);
        this.database.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor, and null passes no cancellation signal.
        Cursor queryCompat = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name once per query. A missing column throws
            // IllegalArgumentException instead of reading the wrong data.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(queryCompat, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(queryCompat, "address");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(queryCompat, "nickname");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(queryCompat, "user_db_file");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(queryCompat, "login_type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(queryCompat, "avatar");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(queryCompat, "status");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(queryCompat, "supplier");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(queryCompat, "server");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(queryCompat, "refresh_interval");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(queryCompat, "default_address");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(queryCompat, "uid");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(queryCompat, "reg_country");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(queryCompat, "service_hash_name");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(queryCompat, "local_hash_name");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(queryCompat, "last_use_time");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(queryCompat, "exp_improve");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(queryCompat, "is_show_exp_improve");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(queryCompat, "load_ext_img");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(queryCompat, "send_with_nick_name");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(queryCompat, "is_tms_signed");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(queryCompat, "tms_req_times_tamp");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(queryCompat, "first_add_time");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(queryCompat, "site_domain");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(queryCompat, "imap_server");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(queryCompat, "trans_id");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(queryCompat, "is_download_att_do_not_tips");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(queryCompat, "new_mail_remind_switch");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(queryCompat, "need_refresh_switch");
            // Sized to the row count so the list need not grow. An empty table gives an empty
            // list, not null.
            List<AccountSettings> arrayList = new ArrayList<>(queryCompat.getCount());
            while (queryCompat.moveToNext()) {
                AccountSettings account = new AccountSettings();
                // The Cursor contract does not define what getLong returns for NULL, so a NULL id
                // is checked first and kept as a null rowId.
                if (queryCompat.isNull(columnIndexOrThrow)) {
                    account.rowId = null;
                } else {
                    account.rowId = Long.valueOf(queryCompat.getLong(columnIndexOrThrow));
                }
                // Reading mirrors binding: the address column fills name, nickname fills address,
                // and so on down to need_refresh_switch filling isHidden.
                account.name = queryCompat.getString(columnIndexOrThrow2);
                account.address = queryCompat.getString(columnIndexOrThrow3);
                account.protocol = queryCompat.getString(columnIndexOrThrow4);
                // Integer columns are read straight into primitive fields, so a NULL there becomes
                // whatever the cursor returns for NULL rather than a null field.
                account.port = queryCompat.getInt(columnIndexOrThrow5);
                account.host = queryCompat.getString(columnIndexOrThrow6);
                account.type = queryCompat.getInt(columnIndexOrThrow7);
                account.folderPath = queryCompat.getString(columnIndexOrThrow8);
                account.serverUrl = queryCompat.getString(columnIndexOrThrow9);
                account.lastSyncTime = queryCompat.getLong(columnIndexOrThrow10);
                account.syncState = queryCompat.getInt(columnIndexOrThrow11);
                account.createdTime = queryCompat.getLong(columnIndexOrThrow12);
                account.uid = queryCompat.getString(columnIndexOrThrow13);
                account.signature = queryCompat.getString(columnIndexOrThrow14);
                account.avatarUrl = queryCompat.getString(columnIndexOrThrow15);
                account.updateTime = queryCompat.getLong(columnIndexOrThrow16);
                // A flag counts as true for any non-zero stored value, so 1 and 2 both read as
                // true.
                account.starred = queryCompat.getInt(columnIndexOrThrow17) != 0;
                account.deleted = queryCompat.getInt(columnIndexOrThrow18) != 0;
                account.unread = queryCompat.getInt(columnIndexOrThrow19) != 0;
                account.sent = queryCompat.getInt(columnIndexOrThrow20) != 0;
                account.pinned = queryCompat.getInt(columnIndexOrThrow21) != 0;
                account.size = queryCompat.getLong(columnIndexOrThrow22);
                account.expireTime = queryCompat.getLong(columnIndexOrThrow23);
                account.subject = queryCompat.getString(columnIndexOrThrow24);
                account.sender = queryCompat.getString(columnIndexOrThrow25);
                account.recipient = queryCompat.getString(columnIndexOrThrow26);
                account.isDefault = queryCompat.getInt(columnIndexOrThrow27) != 0;
                account.isSynced = queryCompat.getInt(columnIndexOrThrow28) != 0;
                account.isHidden = queryCompat.getInt(columnIndexOrThrow29) != 0;
                arrayList.add(account);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released even if a column lookup or a read
            // throws.
            queryCompat.close();
            query.release();
        }
    }

    @Override
    public int update(AccountSettings account) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with the account's rowId
            // exists, and 0 when none does.
            int handle = this.updateAdapter.handle(account) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public AccountSettings getByAddress(String str) {
        AccountSettings account;
        // One-argument pooled query. The argument must be bound before the query runs.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM email_accounts WHERE address = ?", 1);
        // A null address binds NULL, which matches no row, so the method then returns null.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        RoomDatabase appDatabase = this.database;
        Cursor queryCompat = DBUtil.query(appDatabase, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(queryCompat, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(queryCompat, "address");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(queryCompat, "nickname");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(queryCompat, "user_db_file");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(queryCompat, "login_type");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(queryCompat, "avatar");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(queryCompat, "status");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(queryCompat, "supplier");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(queryCompat, "server");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(queryCompat, "refresh_interval");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(queryCompat, "default_address");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(queryCompat, "uid");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(queryCompat, "reg_country");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(queryCompat, "service_hash_name");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(queryCompat, "local_hash_name");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(queryCompat, "last_use_time");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(queryCompat, "exp_improve");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(queryCompat, "is_show_exp_improve");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(queryCompat, "load_ext_img");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(queryCompat, "send_with_nick_name");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(queryCompat, "is_tms_signed");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(queryCompat, "tms_req_times_tamp");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(queryCompat, "first_add_time");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(queryCompat, "site_domain");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(queryCompat, "imap_server");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(queryCompat, "trans_id");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(queryCompat, "is_download_att_do_not_tips");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(queryCompat, "new_mail_remind_switch");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(queryCompat, "need_refresh_switch");
            // Only the first row is read. If several rows share the address, the others are
            // ignored, and the query has no ORDER BY, so which row comes first is not fixed.
            if (queryCompat.moveToFirst()) {
                account = new AccountSettings();
                if (queryCompat.isNull(columnIndexOrThrow)) {
                    account.rowId = null;
                } else {
                    account.rowId = Long.valueOf(queryCompat.getLong(columnIndexOrThrow));
                }
                account.name = queryCompat.getString(columnIndexOrThrow2);
                account.address = queryCompat.getString(columnIndexOrThrow3);
                account.protocol = queryCompat.getString(columnIndexOrThrow4);
                account.port = queryCompat.getInt(columnIndexOrThrow5);
                account.host = queryCompat.getString(columnIndexOrThrow6);
                account.type = queryCompat.getInt(columnIndexOrThrow7);
                account.folderPath = queryCompat.getString(columnIndexOrThrow8);
                account.serverUrl = queryCompat.getString(columnIndexOrThrow9);
                account.lastSyncTime = queryCompat.getLong(columnIndexOrThrow10);
                account.syncState = queryCompat.getInt(columnIndexOrThrow11);
                account.createdTime = queryCompat.getLong(columnIndexOrThrow12);
                account.uid = queryCompat.getString(columnIndexOrThrow13);
                account.signature = queryCompat.getString(columnIndexOrThrow14);
                account.avatarUrl = queryCompat.getString(columnIndexOrThrow15);
                account.updateTime = queryCompat.getLong(columnIndexOrThrow16);
                account.starred = queryCompat.getInt(columnIndexOrThrow17) != 0;
                account.deleted = queryCompat.getInt(columnIndexOrThrow18) != 0;
                account.unread = queryCompat.getInt(columnIndexOrThrow19) != 0;
                account.sent = queryCompat.getInt(columnIndexOrThrow20) != 0;
                account.pinned = queryCompat.getInt(columnIndexOrThrow21) != 0;
                account.size = queryCompat.getLong(columnIndexOrThrow22);
                account.expireTime = queryCompat.getLong(columnIndexOrThrow23);
                account.subject = queryCompat.getString(columnIndexOrThrow24);
                account.sender = queryCompat.getString(columnIndexOrThrow25);
                account.recipient = queryCompat.getString(columnIndexOrThrow26);
                account.isDefault = queryCompat.getInt(columnIndexOrThrow27) != 0;
                account.isSynced = queryCompat.getInt(columnIndexOrThrow28) != 0;
                account.isHidden = queryCompat.getInt(columnIndexOrThrow29) != 0;
            } else {
                // No matching row gives null rather than an exception.
                account = null;
            }
            return account;
        } finally {
            queryCompat.close();
            query.release();
        }
    }
}
