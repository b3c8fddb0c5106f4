package com.huawei.mail.common.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.EmailAccountDao;
import unnamed.EmailAccountDaoImpl;
import unnamed.ObjectStore;
import unnamed.OperationDao;
import unnamed.EntityOperationDaoImpl;
import unnamed.SysSettingDaoImpl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Gives Room-style access to three tables (email_accounts, sys_setting and EntityOperation). It
 * builds the open helper that creates and checks their schema, tracks changes to them, empties
 * them on request and hands out one lazily built DAO per table group.
 */
public final class SystemDb_Impl extends SystemDb {

    /**
     * Stays null until getConfigDao first runs. It is volatile so that, once another thread
     * publishes the instance under the lock, the unlocked null check in the getter sees it fully
     * built.
     */
    public volatile EmailAccountDao accountDao;

    /**
     * Built on first call to getStatusDao and then reused. It is volatile for the same
     * double-checked read as the other DAO fields.
     */
    public volatile ObjectStore settingDao;

    /**
     * Built on first call to getKeyDao and then reused for the life of this database object.
     */
    public volatile OperationDao operationDao;

    // Builds the open helper that creates, opens and validates the schema.
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate is created with schema version 1. The first string passed after the
        // delegate is the same identity hash that createAllTables writes into room_master_table.
        // When an existing file is opened, RoomOpenHelper compares the stored hash against the two
        // strings given here to decide whether the schema matches.
        final RoomOpenHelper delegate = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {

            // Creates all tables and records the schema identity hash.
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {

                // Here id is declared without NOT NULL, unlike the other two tables. The
                // validation below mirrors this by expecting id to be nullable, so the two places
                // must change together.
                database.execSQL("CREATE TABLE IF NOT EXISTS `email_accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `address` TEXT NOT NULL, `nickname` TEXT, `user_db_file` TEXT, `login_type` INTEGER NOT NULL, `avatar` TEXT, `status` INTEGER NOT NULL, `supplier` TEXT, `server` TEXT, `refresh_interval` INTEGER NOT NULL, `default_address` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `reg_country` TEXT, `service_hash_name` TEXT, `local_hash_name` TEXT, `last_use_time` INTEGER NOT NULL, `exp_improve` INTEGER NOT NULL, `is_show_exp_improve` INTEGER NOT NULL, `load_ext_img` INTEGER NOT NULL, `send_with_nick_name` INTEGER NOT NULL, `is_tms_signed` INTEGER NOT NULL, `tms_req_times_tamp` INTEGER NOT NULL, `first_add_time` INTEGER NOT NULL, `site_domain` TEXT, `imap_server` TEXT, `trans_id` TEXT, `is_download_att_do_not_tips` INTEGER NOT NULL, `new_mail_remind_switch` INTEGER NOT NULL, `need_refresh_switch` INTEGER NOT NULL)");
                // The unique index on id is part of the expected schema. Removing it here without
                // also removing it from onValidateSchema would make validation fail on newly
                // created databases.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_email_accounts_id` ON `email_accounts` (`id`)");
                // Here id carries NOT NULL, which is why its expected column below is marked
                // not-null.
                database.execSQL("CREATE TABLE IF NOT EXISTS `sys_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `setting_key` TEXT NOT NULL, `setting_value` TEXT, `setting_describe` TEXT, `name` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL)");
                // The unique index makes setting_key one row per key. A second insert with an
                // existing key breaks the constraint unless the insert statement itself resolves
                // the conflict.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sys_setting_setting_key` ON `sys_setting` (`setting_key`)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `EntityOperation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT NOT NULL)");
                // A unique index on address allows at most one EntityOperation row per address
                // string.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EntityOperation_address` ON `EntityOperation` (`address`)");
                // room_master_table holds the schema identity that RoomOpenHelper checks when the
                // database is opened.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 keeps this table at a single row. INSERT OR REPLACE overwrites
                // that row rather than adding another if this runs again.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9d014f03f13207a7dac0ceefa2b022dd')");
            }

            // Drops all tables and notifies the registered callbacks.
            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {

                // None of the three tables declares foreign keys, so the order of the drops does
                // not matter.
                database.execSQL("DROP TABLE IF EXISTS `email_accounts`");
                database.execSQL("DROP TABLE IF EXISTS `sys_setting`");
                database.execSQL("DROP TABLE IF EXISTS `EntityOperation`");
                // The callbacks list may be absent when none were registered, so each loop over it
                // is guarded by a null check.
                if (SystemDb_Impl.this.mCallbacks != null) {
                    int size = SystemDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = SystemDb_Impl.this.mCallbacks.get(i);
                        callback.onDestructiveMigration(database);
                    }
                }
            }

            // Notifies the registered callbacks that the database was created.
            @Override
            public void onCreate(SupportSQLiteDatabase database) {

                if (SystemDb_Impl.this.mCallbacks != null) {
                    int size = SystemDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = SystemDb_Impl.this.mCallbacks.get(i);
                        callback.onCreate(database);
                    }
                }
            }

            // Stores the opened database, sets up tracking and notifies the registered callbacks.
            @Override
            public void onOpen(SupportSQLiteDatabase database) {

                // The database must be stored before the invalidation tracker is set up, so that
                // the tracker and the onOpen callbacks that follow work against an opened
                // database.
                SystemDb_Impl.this.mDatabase = database;
                SystemDb_Impl.this.internalInitInvalidationTracker(database);
                if (SystemDb_Impl.this.mCallbacks != null) {
                    int size = SystemDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = SystemDb_Impl.this.mCallbacks.get(i);
                        callback.onOpen(database);
                    }
                }
            }

            // No work is needed after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            // Runs before any migration step.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {

                // Removes any FTS content-sync triggers before migrations change tables.
                DBUtil.dropFtsSyncTriggers(database);
            }

            // Compares the expected table layouts with the ones found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {

                // The capacity of 29 equals the number of columns. Because the map is keyed by
                // column name, column order in the table does not affect the comparison.
                final HashMap<String, TableInfo.Column> emailAccountMap = new HashMap(29);
                // The arguments are name, declared type, not-null, primary-key position, default
                // value and how the column was created. For example, id has primary-key position
                // 1, and not-null is false to match the CREATE statement above.
                emailAccountMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                emailAccountMap.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                emailAccountMap.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
                emailAccountMap.put("user_db_file", new TableInfo.Column("user_db_file", "TEXT", false, 0, null, 1));
                emailAccountMap.put("login_type", new TableInfo.Column("login_type", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
                emailAccountMap.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("supplier", new TableInfo.Column("supplier", "TEXT", false, 0, null, 1));
                emailAccountMap.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, 1));
                emailAccountMap.put("refresh_interval", new TableInfo.Column("refresh_interval", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("default_address", new TableInfo.Column("default_address", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("reg_country", new TableInfo.Column("reg_country", "TEXT", false, 0, null, 1));
                emailAccountMap.put("service_hash_name", new TableInfo.Column("service_hash_name", "TEXT", false, 0, null, 1));
                emailAccountMap.put("local_hash_name", new TableInfo.Column("local_hash_name", "TEXT", false, 0, null, 1));
                emailAccountMap.put("last_use_time", new TableInfo.Column("last_use_time", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("exp_improve", new TableInfo.Column("exp_improve", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("is_show_exp_improve", new TableInfo.Column("is_show_exp_improve", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("load_ext_img", new TableInfo.Column("load_ext_img", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("send_with_nick_name", new TableInfo.Column("send_with_nick_name", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("is_tms_signed", new TableInfo.Column("is_tms_signed", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("tms_req_times_tamp", new TableInfo.Column("tms_req_times_tamp", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("first_add_time", new TableInfo.Column("first_add_time", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("site_domain", new TableInfo.Column("site_domain", "TEXT", false, 0, null, 1));
                emailAccountMap.put("imap_server", new TableInfo.Column("imap_server", "TEXT", false, 0, null, 1));
                emailAccountMap.put("trans_id", new TableInfo.Column("trans_id", "TEXT", false, 0, null, 1));
                emailAccountMap.put("is_download_att_do_not_tips", new TableInfo.Column("is_download_att_do_not_tips", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("new_mail_remind_switch", new TableInfo.Column("new_mail_remind_switch", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("need_refresh_switch", new TableInfo.Column("need_refresh_switch", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> emailAccountForeignKeys = new HashSet(0);
                // The expected indices hold only the unique index on id. An index added to the
                // table by other means would make the sets differ and fail validation.
                final HashSet<TableInfo.Index> emailAccountIndices = new HashSet(1);
                emailAccountIndices.add(new TableInfo.Index("index_email_accounts_id", true, Arrays.asList("id")));
                final TableInfo emailAccountInfo = new TableInfo("email_accounts", emailAccountMap, emailAccountForeignKeys, emailAccountIndices);
                // Reads the layout that really exists in the opened file, including columns,
                // foreign keys and indices, so it can be compared with the expected one.
                final TableInfo readEmailAccountInfo = TableInfo.read(database, "email_accounts");

                // Validation stops at the first table that differs, so the later tables are not
                // checked in that case. The message holds both layouts to show the difference.
                if (!emailAccountInfo.equals(readEmailAccountInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "email_accounts(com.huawei.mail.common.database.EntityAccounts).\n Expected:\n" + emailAccountInfo + "\n Found:\n" + readEmailAccountInfo);
                }

                final HashMap<String, TableInfo.Column> sysSettingMap = new HashMap(7);
                // Not-null is true here because sys_setting declares id as NOT NULL.
                sysSettingMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                sysSettingMap.put("setting_key", new TableInfo.Column("setting_key", "TEXT", true, 0, null, 1));
                sysSettingMap.put("setting_value", new TableInfo.Column("setting_value", "TEXT", false, 0, null, 1));
                sysSettingMap.put("setting_describe", new TableInfo.Column("setting_describe", "TEXT", false, 0, null, 1));
                sysSettingMap.put("name", new TableInfo.Column("name", "INTEGER", true, 0, null, 1));
                sysSettingMap.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                sysSettingMap.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> sysSettingForeignKeys = new HashSet(0);
                final HashSet<TableInfo.Index> sysSettingIndices = new HashSet(1);
                // The expected index must keep the same name and uniqueness as the CREATE INDEX
                // statement for setting_key, or the comparison fails.
                sysSettingIndices.add(new TableInfo.Index("index_sys_setting_setting_key", true, Arrays.asList("setting_key")));
                final TableInfo sysSettingInfo = new TableInfo("sys_setting", sysSettingMap, sysSettingForeignKeys, sysSettingIndices);
                final TableInfo readSysSettingInfo = TableInfo.read(database, "sys_setting");

                if (!sysSettingInfo.equals(readSysSettingInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "sys_setting(com.huawei.mail.common.database.EntitySysSetting).\n Expected:\n" + sysSettingInfo + "\n Found:\n" + readSysSettingInfo);
                }

                // Capacity 2 equals the two columns of EntityOperation.
                final HashMap<String, TableInfo.Column> entityOperationMap = new HashMap(2);
                entityOperationMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                entityOperationMap.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> entityOperationForeignKeys = new HashSet(0);
                final HashSet<TableInfo.Index> entityOperationIndices = new HashSet(1);
                // This matches the unique address index created in createAllTables.
                entityOperationIndices.add(new TableInfo.Index("index_EntityOperation_address", true, Arrays.asList("address")));
                final TableInfo entityOperationInfo = new TableInfo("EntityOperation", entityOperationMap, entityOperationForeignKeys, entityOperationIndices);
                final TableInfo readEntityOperationInfo = TableInfo.read(database, "EntityOperation");

                if (!entityOperationInfo.equals(readEntityOperationInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "EntityOperation(com.huawei.mail.common.database.EntityOperation).\n Expected:\n" + entityOperationInfo + "\n Found:\n" + readEntityOperationInfo);
                }
                // All three tables matched, so the schema is accepted with no error message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9d014f03f13207a7dac0ceefa2b022dd", "d177df894190d006b30afcd8c08f8917");
        // The helper configuration is built from the context, file name and delegate found in the
        // Room configuration.
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        // Setting the delegate as the callback is what routes create, open, migrate and validate
        // events from the SQLite helper into the methods above.
        builder.callback(delegate);
        final SupportSQLiteOpenHelper.Configuration configuration = builder.build();

        // The factory chosen in the configuration builds the actual helper. Any factory set there
        // replaces the default SQLite helper.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The schema has no FTS shadow tables or views, so both maps stay empty.
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        // Only these three table names are observed. Writes to them notify registered observers,
        // and a new table must be added here to be tracked.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "email_accounts", "sys_setting", "EntityOperation");
    }

    // Empties every table in one transaction, then reclaims the space.
    @Override
    public void clearAllTables() {
        // Checks that the caller is not on the main thread before any deletes run.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three DELETE statements run in one transaction, so they are kept or rolled back
            // together.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `email_accounts`");
            _db.execSQL("DELETE FROM `sys_setting`");
            _db.execSQL("DELETE FROM `EntityOperation`");
            // If any DELETE throws, this step is skipped and endTransaction rolls the work back,
            // leaving every table as it was.
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failure, so the transaction is always ended.
            super.endTransaction();
            // A full WAL checkpoint copies logged changes into the main file before VACUUM. The
            // cursor it returns is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller still has an outer transaction
            // open, the space is not reclaimed on this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns the DAO held in accountDao, using the double-checked locking that the other two
     * getters also follow.
     */
    @Override
    public EmailAccountDao getConfigDao() {
        if (accountDao != null) {
            return accountDao;
        } else {
            // Locking on this serialises first use across threads. The second null check inside
            // the lock stops two racing callers from each building an instance.
            synchronized(this) {
                if(accountDao == null) {
                    accountDao = new EmailAccountDaoImpl(this);
                }
                return accountDao;
            }
        }
    }

    /**
     * Returns the DAO held in operationDao, built with this database on first call and reused
     * afterwards.
     */
    @Override
    public OperationDao getKeyDao() {
        if (operationDao != null) {
            return operationDao;
        } else {
            synchronized(this) {
                if(operationDao == null) {
                    operationDao = new EntityOperationDaoImpl(this);
                }
                return operationDao;
            }
        }
    }

    /**
     * Returns the DAO held in settingDao, which is created once under the lock and then read
     * without locking.
     */
    @Override
    public ObjectStore getStatusDao() {
        if (settingDao != null) {
            return settingDao;
        } else {
            synchronized(this) {
                if(settingDao == null) {
                    settingDao = new SysSettingDaoImpl(this);
                }
                return settingDao;
            }
        }
    }
}
