/*
 * Defines the Room SQLite database for a mail store: nine tables for messages, attachments,
 * folders, folder nodes, addresses, blocked addresses, pending action tasks, settings and message
 * records, plus one lazily built DAO per data-access interface. Room calls createOpenHelper, and
 * its delegate creates the schema on a new file, drops it on destructive migration, validates it
 * table by table, and on open stores the database and starts change tracking before user callbacks
 * run. createInvalidationTracker watches the same nine tables, so observable DAO queries learn of
 * writes. The same nine table names appear in the create, drop, validate, tracker and clear code,
 * so a schema change must update all of them along with the identity hash. Each DAO getter caches
 * its instance in a volatile field behind double-checked locking.
 */
package com.huawei.mail.common.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.ActionTaskDao;
import unnamed.ActionTaskDaoImpl;
import unnamed.AttachmentDao;
import unnamed.RecordDao;
import unnamed.AttachmentDaoImpl;
import unnamed.FolderDao;
import unnamed.FolderDaoImpl;
import unnamed.FolderNodeDao;
import unnamed.FolderNodeDao2;
import unnamed.FolderNodeRecordDao;
import unnamed.FolderNodeDaoImpl;
import unnamed.MailDao;
import unnamed.MailDaoImpl;
import unnamed.MessageDao;
import unnamed.MessageDaoImpl;
import unnamed.MessageRecordDao;
import unnamed.OperationEntryDao;
import unnamed.OperationEntryDaoImpl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * 数据库
 */
public final class PetalMailDB_Impl extends PetalMailDB {
    /**
     * Cache for getContactDao, which fills it with a FolderNodeDao2. It is null until the first
     * call and volatile so the unlocked read in the getter sees a fully built instance.
     */
    public volatile FolderNodeDao addressDao;

    /**
     * Cache for getFolderNodeDao, which fills it with a FolderNodeDaoImpl. It is null until first
     * use.
     */
    public volatile FolderNodeRecordDao blockListDao;

    /**
     * Cache for getOperationDao, which fills it with an OperationEntryDaoImpl. It is null until
     * first use.
     */
    public volatile OperationEntryDao messageDao;

    /**
     * Cache for getFileDao, which fills it with a MessageDaoImpl. It is null until first use.
     */
    public volatile MessageDao settingDao;

    /**
     * Cache for getSettingsDao, which fills it with an ActionTaskDaoImpl. It is null until first
     * use.
     */
    public volatile ActionTaskDao folderNodeDao;

    /**
     * Cache for getAttachmentDao, which fills it with a MessageRecordDao. It is null until first
     * use.
     */
    public volatile RecordDao messageRecordDao;

    /**
     * Cache for getMessageRecordDao, which fills it with an AttachmentDaoImpl. It is null until
     * first use.
     */
    public volatile AttachmentDao attachmentDao;

    /**
     * Cache for getAddressDao, which fills it with a FolderDaoImpl. It is null until first use.
     */
    public volatile FolderDao actionTaskDao;

    /**
     * Cache for getMailDao, which fills it with a MailDaoImpl. It is null until first use.
     */
    public volatile MailDao folderDao;

    // Builds the open helper that creates, drops and validates the schema
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 is the schema version handed to the SQLite callback. The first string after the
        // delegate is the identity hash, which createAllTables also writes to room_master_table
        // and RoomOpenHelper checks against the stored value on open, so the two literals must
        // stay identical.
        final RoomOpenHelper openHelperDelegate = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            // Creates all tables, indices and the Room master table
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is declared without NOT NULL, which is why onValidateSchema expects notNull
                // false for it. AUTOINCREMENT makes SQLite record the largest id issued in
                // sqlite_sequence, so ids of deleted rows are not handed out again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `message_id` TEXT, `subject` TEXT, `sender_list` TEXT NOT NULL, `receiver_list` TEXT NOT NULL, `cc_list` TEXT, `bcc_list` TEXT, `attachment_total_size` REAL, `content` TEXT, `folder_id` INTEGER NOT NULL, `folder_name` TEXT NOT NULL, `is_loaded_detail` INTEGER NOT NULL, `plainText` TEXT, `preview` TEXT, `sent_timestamp` INTEGER NOT NULL, `received_timestamp` INTEGER, `updated_timestamp` INTEGER, `system_flags` INTEGER NOT NULL, `user_flags` TEXT NOT NULL, `read` INTEGER NOT NULL, `star` INTEGER NOT NULL, `mail_from` TEXT, `content_language` TEXT, `load_ext_img` INTEGER NOT NULL)");
                // Three of these indexes lead with folder_name, for lookups by folder alone or by
                // folder plus message_id or uid. The index names, uniqueness flags and column
                // orders here must match the four index entries onValidateSchema expects for
                // messages.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_folder_name` ON `messages` (`folder_name`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_folder_name_message_id` ON `messages` (`folder_name`, `message_id`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_folder_name_uid` ON `messages` (`folder_name`, `uid`)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_id` ON `messages` (`id`)");
                // No foreign key is declared, so SQLite does not remove attachment rows when the
                // messages row with the same message_id is deleted. local_draft_id is nullable and
                // indexed separately from message_id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `message_id` TEXT NOT NULL, `local_draft_id` INTEGER, `size` REAL NOT NULL, `type` TEXT NOT NULL, `location_path` TEXT, `name` TEXT NOT NULL, `cid` TEXT, `is_downloaded` INTEGER NOT NULL, `att_index` INTEGER NOT NULL, `sha256` TEXT)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_attachments_message_id` ON `attachments` (`message_id`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_attachments_message_id_att_index` ON `attachments` (`message_id`, `att_index`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_attachments_local_draft_id` ON `attachments` (`local_draft_id`)");
                // folder_name and folder_id each get a unique index below. Because folder_id is
                // nullable, SQLite lets several rows hold NULL there, while each non-null
                // folder_id may appear only once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `folders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `folder_name` TEXT NOT NULL, `unread_count` INTEGER NOT NULL, `last_updated` INTEGER NOT NULL, `total_count` INTEGER, `folder_id` INTEGER, `last_modseq` INTEGER, `server_unread` INTEGER, `server_count` INTEGER, `bottom_State` INTEGER, `server_star_count` INTEGER, `server_max_uid` INTEGER NOT NULL, `server_max_receivedTimestamp` INTEGER NOT NULL, `server_min_uid` INTEGER NOT NULL, `server_min_receivedTimestamp` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_folders_folder_name` ON `folders` (`folder_name`)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_folders_folder_id` ON `folders` (`folder_id`)");
                // server_id is unique but nullable, so the same NULL rule applies: many rows may
                // lack a server_id, but two rows with the same non-null value violate the index.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `folderNode` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `folder_name` TEXT, `server_id` TEXT, `folder_type` INTEGER, `folder_level` INTEGER)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_folderNode_server_id` ON `folderNode` (`server_id`)");
                // The unique index on address allows one row per address. A second insert with the
                // same address hits a constraint conflict, which the inserting statement must
                // resolve or fail on.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `addresslist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `address` TEXT NOT NULL, `nickname` TEXT, `last_update_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_addresslist_address` ON `addresslist` (`address`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `blocklist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `address` TEXT NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_blocklist_address` ON `blocklist` (`address`)");
                // actiontask uses taskId as its key and gets no index, so onValidateSchema expects
                // an empty index set for it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `actiontask` (`taskId` INTEGER PRIMARY KEY AUTOINCREMENT, `message_id` TEXT NOT NULL, `uid` INTEGER, `received_timestamp` INTEGER NOT NULL, `local_message_row_id` INTEGER NOT NULL, `server_folder_name` TEXT NOT NULL, `action_type` INTEGER NOT NULL, `target_folder_name` TEXT, `last_action_time` INTEGER, `sync_server_count` INTEGER NOT NULL)");
                // The unique index on setting_key keeps one row per key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `setting_key` TEXT NOT NULL, `setting_value` TEXT NOT NULL, `setting_describe` TEXT, `name` TEXT, `update_time` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_settings_setting_key` ON `settings` (`setting_key`)");
                // This is the only table whose key column is declared NOT NULL, which is why its
                // id column is validated with notNull true. The unique index forbids two rows with
                // the same message_row_id and message_id pair.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `entityMessageRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_row_id` INTEGER NOT NULL, `message_id` TEXT, `folder_name` TEXT, `sender_address` TEXT, `sent_timestamp` INTEGER NOT NULL, `received_timestamp` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_entityMessageRecord_message_row_id_message_id` ON `entityMessageRecord` (`message_row_id`, `message_id`)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single identity row, so running
                // creation again overwrites the hash instead of adding a second row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f75d14df16811deff0fa34cb4cc04f1')");
            }

            // Drops all tables and notifies the registered callbacks
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the nine tables that createAllTables makes, in any order, since none has a
                // foreign key. room_master_table is left in place and overwritten when the tables
                // are recreated.
                _db.execSQL("DROP TABLE IF EXISTS `messages`");
                _db.execSQL("DROP TABLE IF EXISTS `attachments`");
                _db.execSQL("DROP TABLE IF EXISTS `folders`");
                _db.execSQL("DROP TABLE IF EXISTS `folderNode`");
                _db.execSQL("DROP TABLE IF EXISTS `addresslist`");
                _db.execSQL("DROP TABLE IF EXISTS `blocklist`");
                _db.execSQL("DROP TABLE IF EXISTS `actiontask`");
                _db.execSQL("DROP TABLE IF EXISTS `settings`");
                _db.execSQL("DROP TABLE IF EXISTS `entityMessageRecord`");
                // mCallbacks is null when no callbacks were registered. onDestructiveMigration is
                // raised after the drops, so each callback sees the database without these tables.
                if (PetalMailDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PetalMailDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) PetalMailDB_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Notifies the registered callbacks that the database was created
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Reached only when the file is first created. The callbacks receive the database
                // after the tables have been created.
                if (PetalMailDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PetalMailDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) PetalMailDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            // Stores the opened database, initialises tracking and notifies the callbacks
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker initialised before any callback
                // runs, so a callback's onOpen can already query through this database and have
                // its writes tracked.
                PetalMailDB_Impl.this.mDatabase = _db;
                PetalMailDB_Impl.this.internalInitInvalidationTracker(_db);
                if (PetalMailDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PetalMailDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) PetalMailDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Has nothing to restore after migration: onPreMigrate only removes FTS sync triggers,
            // and none of these tables is an FTS table.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {}

            // Removes any Room FTS content-sync triggers before migrations run, so that migration
            // steps altering tables do not run into them.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the expected schema of every table with the one found in the database
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The capacity of 25 equals the number of message columns. Each Column takes the
                // name, the declared type, notNull, the primary-key position (1 for id, 0
                // otherwise) and a null default. For example, sender_list is NOT NULL in the
                // CREATE statement, so its notNull flag is true, while subject is false.
                final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<>(25);
                _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsMessages.put("uid", new TableInfo.Column("uid", "INTEGER", false, 0, null, 1));
                _columnsMessages.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, 1));
                _columnsMessages.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, 1));
                _columnsMessages.put("sender_list", new TableInfo.Column("sender_list", "TEXT", true, 0, null, 1));
                _columnsMessages.put("receiver_list", new TableInfo.Column("receiver_list", "TEXT", true, 0, null, 1));
                _columnsMessages.put("cc_list", new TableInfo.Column("cc_list", "TEXT", false, 0, null, 1));
                _columnsMessages.put("bcc_list", new TableInfo.Column("bcc_list", "TEXT", false, 0, null, 1));
                _columnsMessages.put("attachment_total_size", new TableInfo.Column("attachment_total_size", "REAL", false, 0, null, 1));
                _columnsMessages.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsMessages.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("folder_name", new TableInfo.Column("folder_name", "TEXT", true, 0, null, 1));
                _columnsMessages.put("is_loaded_detail", new TableInfo.Column("is_loaded_detail", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("plainText", new TableInfo.Column("plainText", "TEXT", false, 0, null, 1));
                _columnsMessages.put("preview", new TableInfo.Column("preview", "TEXT", false, 0, null, 1));
                _columnsMessages.put("sent_timestamp", new TableInfo.Column("sent_timestamp", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("received_timestamp", new TableInfo.Column("received_timestamp", "INTEGER", false, 0, null, 1));
                _columnsMessages.put("updated_timestamp", new TableInfo.Column("updated_timestamp", "INTEGER", false, 0, null, 1));
                _columnsMessages.put("system_flags", new TableInfo.Column("system_flags", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("user_flags", new TableInfo.Column("user_flags", "TEXT", true, 0, null, 1));
                _columnsMessages.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("mail_from", new TableInfo.Column("mail_from", "TEXT", false, 0, null, 1));
                _columnsMessages.put("content_language", new TableInfo.Column("content_language", "TEXT", false, 0, null, 1));
                _columnsMessages.put("load_ext_img", new TableInfo.Column("load_ext_img", "INTEGER", true, 0, null, 1));
                // No foreign keys are declared on any table, so every foreign-key set is empty,
                // and the existing table must have none either.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesMessages = new HashSet<>(4);
                _indicesMessages.add(new TableInfo.Index("index_messages_folder_name", false, Arrays.asList("folder_name")));
                _indicesMessages.add(new TableInfo.Index("index_messages_folder_name_message_id", false, Arrays.asList("folder_name", "message_id")));
                _indicesMessages.add(new TableInfo.Index("index_messages_folder_name_uid", false, Arrays.asList("folder_name", "uid")));
                _indicesMessages.add(new TableInfo.Index("index_messages_id", true, Arrays.asList("id")));
                final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                // TableInfo.read builds the same description from the live file. The first table
                // that differs ends validation at once, so later tables go unchecked, and the
                // returned text names the table and its entity class and shows the expected and
                // found layouts for Room to report.
                final TableInfo _existingMessages = TableInfo.read(_db, "messages");
                if (! _infoMessages.equals(_existingMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(com.huawei.mail.common.database.EntityMessage).\n"
                            + " Expected:\n" + _infoMessages + "\n"
                            + " Found:\n" + _existingMessages);
                }
                // There are 11 attachment columns. size is REAL and NOT NULL, while
                // attachment_total_size in messages is REAL but nullable, and each flag must
                // follow its own CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsAttachments = new HashMap<>(11);
                _columnsAttachments.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsAttachments.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 0, null, 1));
                _columnsAttachments.put("local_draft_id", new TableInfo.Column("local_draft_id", "INTEGER", false, 0, null, 1));
                _columnsAttachments.put("size", new TableInfo.Column("size", "REAL", true, 0, null, 1));
                _columnsAttachments.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsAttachments.put("location_path", new TableInfo.Column("location_path", "TEXT", false, 0, null, 1));
                _columnsAttachments.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsAttachments.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, 1));
                _columnsAttachments.put("is_downloaded", new TableInfo.Column("is_downloaded", "INTEGER", true, 0, null, 1));
                _columnsAttachments.put("att_index", new TableInfo.Column("att_index", "INTEGER", true, 0, null, 1));
                _columnsAttachments.put("sha256", new TableInfo.Column("sha256", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttachments = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesAttachments = new HashSet<>(3);
                _indicesAttachments.add(new TableInfo.Index("index_attachments_message_id", false, Arrays.asList("message_id")));
                _indicesAttachments.add(new TableInfo.Index("index_attachments_message_id_att_index", false, Arrays.asList("message_id", "att_index")));
                _indicesAttachments.add(new TableInfo.Index("index_attachments_local_draft_id", false, Arrays.asList("local_draft_id")));
                final TableInfo _infoAttachments = new TableInfo("attachments", _columnsAttachments, _foreignKeysAttachments, _indicesAttachments);
                final TableInfo _existingAttachments = TableInfo.read(_db, "attachments");
                if (! _infoAttachments.equals(_existingAttachments)) {
                    return new RoomOpenHelper.ValidationResult(false, "attachments(com.huawei.mail.common.database.EntityAttachment).\n"
                            + " Expected:\n" + _infoAttachments + "\n"
                            + " Found:\n" + _existingAttachments);
                }
                // There are 15 folder columns. Both unique indexes must be flagged true below, or
                // a table created with them would not equal the expectation.
                final HashMap<String, TableInfo.Column> _columnsFolders = new HashMap<>(15);
                _columnsFolders.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsFolders.put("folder_name", new TableInfo.Column("folder_name", "TEXT", true, 0, null, 1));
                _columnsFolders.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, 1));
                _columnsFolders.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0, null, 1));
                _columnsFolders.put("total_count", new TableInfo.Column("total_count", "INTEGER", false, 0, null, 1));
                _columnsFolders.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", false, 0, null, 1));
                _columnsFolders.put("last_modseq", new TableInfo.Column("last_modseq", "INTEGER", false, 0, null, 1));
                _columnsFolders.put("server_unread", new TableInfo.Column("server_unread", "INTEGER", false, 0, null, 1));
                _columnsFolders.put("server_count", new TableInfo.Column("server_count", "INTEGER", false, 0, null, 1));
                // The map key and the column name keep the capital S of bottom_State exactly as it
                // appears in the CREATE statement.
                _columnsFolders.put("bottom_State", new TableInfo.Column("bottom_State", "INTEGER", false, 0, null, 1));
                _columnsFolders.put("server_star_count", new TableInfo.Column("server_star_count", "INTEGER", false, 0, null, 1));
                _columnsFolders.put("server_max_uid", new TableInfo.Column("server_max_uid", "INTEGER", true, 0, null, 1));
                _columnsFolders.put("server_max_receivedTimestamp", new TableInfo.Column("server_max_receivedTimestamp", "INTEGER", true, 0, null, 1));
                _columnsFolders.put("server_min_uid", new TableInfo.Column("server_min_uid", "INTEGER", true, 0, null, 1));
                _columnsFolders.put("server_min_receivedTimestamp", new TableInfo.Column("server_min_receivedTimestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFolders = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesFolders = new HashSet<>(2);
                _indicesFolders.add(new TableInfo.Index("index_folders_folder_name", true, Arrays.asList("folder_name")));
                _indicesFolders.add(new TableInfo.Index("index_folders_folder_id", true, Arrays.asList("folder_id")));
                final TableInfo _infoFolders = new TableInfo("folders", _columnsFolders, _foreignKeysFolders, _indicesFolders);
                final TableInfo _existingFolders = TableInfo.read(_db, "folders");
                if (! _infoFolders.equals(_existingFolders)) {
                    return new RoomOpenHelper.ValidationResult(false, "folders(com.huawei.mail.common.database.EntityFolder).\n"
                            + " Expected:\n" + _infoFolders + "\n"
                            + " Found:\n" + _existingFolders);
                }
                // Apart from the key position on id, all five folderNode columns are nullable,
                // matching a CREATE statement with no NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsFolderNode = new HashMap<>(5);
                _columnsFolderNode.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsFolderNode.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0, null, 1));
                _columnsFolderNode.put("server_id", new TableInfo.Column("server_id", "TEXT", false, 0, null, 1));
                _columnsFolderNode.put("folder_type", new TableInfo.Column("folder_type", "INTEGER", false, 0, null, 1));
                _columnsFolderNode.put("folder_level", new TableInfo.Column("folder_level", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFolderNode = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesFolderNode = new HashSet<>(1);
                _indicesFolderNode.add(new TableInfo.Index("index_folderNode_server_id", true, Arrays.asList("server_id")));
                final TableInfo _infoFolderNode = new TableInfo("folderNode", _columnsFolderNode, _foreignKeysFolderNode, _indicesFolderNode);
                final TableInfo _existingFolderNode = TableInfo.read(_db, "folderNode");
                if (! _infoFolderNode.equals(_existingFolderNode)) {
                    return new RoomOpenHelper.ValidationResult(false, "folderNode(com.huawei.mail.common.database.EntityFolderNode).\n"
                            + " Expected:\n" + _infoFolderNode + "\n"
                            + " Found:\n" + _existingFolderNode);
                }
                // address and last_update_time are NOT NULL and nickname is optional, mirroring
                // the addresslist CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsAddresslist = new HashMap<>(4);
                _columnsAddresslist.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsAddresslist.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                _columnsAddresslist.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
                _columnsAddresslist.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAddresslist = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesAddresslist = new HashSet<>(1);
                _indicesAddresslist.add(new TableInfo.Index("index_addresslist_address", true, Arrays.asList("address")));
                final TableInfo _infoAddresslist = new TableInfo("addresslist", _columnsAddresslist, _foreignKeysAddresslist, _indicesAddresslist);
                final TableInfo _existingAddresslist = TableInfo.read(_db, "addresslist");
                if (! _infoAddresslist.equals(_existingAddresslist)) {
                    return new RoomOpenHelper.ValidationResult(false, "addresslist(com.huawei.mail.common.database.EntityAddress).\n"
                            + " Expected:\n" + _infoAddresslist + "\n"
                            + " Found:\n" + _existingAddresslist);
                }
                // blocklist has two columns, with a unique address.
                final HashMap<String, TableInfo.Column> _columnsBlocklist = new HashMap<>(2);
                _columnsBlocklist.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsBlocklist.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBlocklist = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesBlocklist = new HashSet<>(1);
                _indicesBlocklist.add(new TableInfo.Index("index_blocklist_address", true, Arrays.asList("address")));
                final TableInfo _infoBlocklist = new TableInfo("blocklist", _columnsBlocklist, _foreignKeysBlocklist, _indicesBlocklist);
                final TableInfo _existingBlocklist = TableInfo.read(_db, "blocklist");
                if (! _infoBlocklist.equals(_existingBlocklist)) {
                    return new RoomOpenHelper.ValidationResult(false, "blocklist(com.huawei.mail.common.database.EntityBlockList).\n"
                            + " Expected:\n" + _infoBlocklist + "\n"
                            + " Found:\n" + _existingBlocklist);
                }
                // The key column here is taskId, not id, so its primary-key position of 1 sits on
                // that name.
                final HashMap<String, TableInfo.Column> _columnsActiontask = new HashMap<>(10);
                _columnsActiontask.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 1, null, 1));
                _columnsActiontask.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 0, null, 1));
                _columnsActiontask.put("uid", new TableInfo.Column("uid", "INTEGER", false, 0, null, 1));
                _columnsActiontask.put("received_timestamp", new TableInfo.Column("received_timestamp", "INTEGER", true, 0, null, 1));
                _columnsActiontask.put("local_message_row_id", new TableInfo.Column("local_message_row_id", "INTEGER", true, 0, null, 1));
                _columnsActiontask.put("server_folder_name", new TableInfo.Column("server_folder_name", "TEXT", true, 0, null, 1));
                _columnsActiontask.put("action_type", new TableInfo.Column("action_type", "INTEGER", true, 0, null, 1));
                _columnsActiontask.put("target_folder_name", new TableInfo.Column("target_folder_name", "TEXT", false, 0, null, 1));
                _columnsActiontask.put("last_action_time", new TableInfo.Column("last_action_time", "INTEGER", false, 0, null, 1));
                _columnsActiontask.put("sync_server_count", new TableInfo.Column("sync_server_count", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysActiontask = new HashSet<>(0);
                // The index set is empty because createAllTables makes no index for actiontask,
                // and an index added to the table would make validation fail.
                final HashSet<TableInfo.Index> _indicesActiontask = new HashSet<>(0);
                final TableInfo _infoActiontask = new TableInfo("actiontask", _columnsActiontask, _foreignKeysActiontask, _indicesActiontask);
                final TableInfo _existingActiontask = TableInfo.read(_db, "actiontask");
                if (! _infoActiontask.equals(_existingActiontask)) {
                    return new RoomOpenHelper.ValidationResult(false, "actiontask(com.huawei.mail.common.database.EntityActionTask).\n"
                            + " Expected:\n" + _infoActiontask + "\n"
                            + " Found:\n" + _existingActiontask);
                }
                // Both setting_key and setting_value are NOT NULL, and setting_key carries the
                // only unique index.
                final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<>(7);
                _columnsSettings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsSettings.put("setting_key", new TableInfo.Column("setting_key", "TEXT", true, 0, null, 1));
                _columnsSettings.put("setting_value", new TableInfo.Column("setting_value", "TEXT", true, 0, null, 1));
                _columnsSettings.put("setting_describe", new TableInfo.Column("setting_describe", "TEXT", false, 0, null, 1));
                _columnsSettings.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsSettings.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                _columnsSettings.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesSettings = new HashSet<>(1);
                _indicesSettings.add(new TableInfo.Index("index_settings_setting_key", true, Arrays.asList("setting_key")));
                final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
                final TableInfo _existingSettings = TableInfo.read(_db, "settings");
                if (! _infoSettings.equals(_existingSettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "settings(com.huawei.mail.common.database.EntitySetting).\n"
                            + " Expected:\n" + _infoSettings + "\n"
                            + " Found:\n" + _existingSettings);
                }
                // Unlike every other key column, id is validated with notNull true, because this
                // CREATE statement spells out NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsEntityMessageRecord = new HashMap<>(7);
                _columnsEntityMessageRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsEntityMessageRecord.put("message_row_id", new TableInfo.Column("message_row_id", "INTEGER", true, 0, null, 1));
                _columnsEntityMessageRecord.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, 1));
                _columnsEntityMessageRecord.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0, null, 1));
                _columnsEntityMessageRecord.put("sender_address", new TableInfo.Column("sender_address", "TEXT", false, 0, null, 1));
                _columnsEntityMessageRecord.put("sent_timestamp", new TableInfo.Column("sent_timestamp", "INTEGER", true, 0, null, 1));
                _columnsEntityMessageRecord.put("received_timestamp", new TableInfo.Column("received_timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEntityMessageRecord = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesEntityMessageRecord = new HashSet<>(1);
                _indicesEntityMessageRecord.add(new TableInfo.Index("index_entityMessageRecord_message_row_id_message_id", true, Arrays.asList("message_row_id", "message_id")));
                final TableInfo _infoEntityMessageRecord = new TableInfo("entityMessageRecord", _columnsEntityMessageRecord, _foreignKeysEntityMessageRecord, _indicesEntityMessageRecord);
                final TableInfo _existingEntityMessageRecord = TableInfo.read(_db, "entityMessageRecord");
                if (! _infoEntityMessageRecord.equals(_existingEntityMessageRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "entityMessageRecord(com.huawei.mail.common.database.EntityMessageRecord).\n"
                            + " Expected:\n" + _infoEntityMessageRecord + "\n"
                            + " Found:\n" + _existingEntityMessageRecord);
                }
                // Reached only after all nine tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1f75d14df16811deff0fa34cb4cc04f1", "d761efade83238cab0a6a0be3a80a62f");
        // The SQLite configuration takes its context and file name from Room's configuration.
        // Passing openHelperDelegate as the callback routes create, upgrade, downgrade and open
        // events through RoomOpenHelper to the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelperDelegate)
                .build();
        // The factory supplied in Room's configuration decides which SQLite open-helper
        // implementation wraps the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Builds the invalidation tracker observing all tables
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These are the nine tables whose writes notify observers, and the same set that
        // createAllTables builds.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages","attachments","folders","folderNode","addresslist","blocklist","actiontask","settings","entityMessageRecord");
    }

    // Empties every table in one transaction, then reclaims the space.
    @Override
    public void clearAllTables() {
        // Room's main-thread check runs before the writable database is opened, so calling this
        // from the main thread fails early unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is begun through RoomDatabase rather than on _db directly, so Room's
            // transaction bookkeeping and change tracking see the deletes.
            super.beginTransaction();
            // Deletion order is free because no table declares a foreign key. DELETE leaves
            // sqlite_sequence untouched, so AUTOINCREMENT keeps counting: if the last messages id
            // was 120, the next insert after clearing still gets 121.
            _db.execSQL("DELETE FROM `messages`");
            _db.execSQL("DELETE FROM `attachments`");
            _db.execSQL("DELETE FROM `folders`");
            _db.execSQL("DELETE FROM `folderNode`");
            _db.execSQL("DELETE FROM `addresslist`");
            _db.execSQL("DELETE FROM `blocklist`");
            _db.execSQL("DELETE FROM `actiontask`");
            _db.execSQL("DELETE FROM `settings`");
            _db.execSQL("DELETE FROM `entityMessageRecord`");
            // If any DELETE throws, this line is skipped and endTransaction rolls back, so either
            // all nine tables are emptied or none is.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The FULL checkpoint moves write-ahead-log content into the main file before space is
            // reclaimed. The result cursor is closed at once because only the side effect is
            // needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If this method was called within an outer
            // transaction, endTransaction only closes the inner level, inTransaction stays true,
            // and VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns the FolderNodeDao held in addressDao, building a FolderNodeDao2 bound to this
     * database on first use.
     */
    @Override
    public FolderNodeDao getContactDao() {
        if (addressDao != null) {
            return addressDao;
        } else {
            // The second null check inside the lock matters when two threads both saw null in the
            // unlocked check: the second one to take the lock finds the instance already built, so
            // only one DAO is ever created per database.
            synchronized(this) {
                if(addressDao == null) {
                    addressDao = new FolderNodeDao2(this);
                }
                return addressDao;
            }
        }
    }

    /**
     * Returns the FolderNodeRecordDao held in blockListDao, creating a FolderNodeDaoImpl on first
     * use with the same double-checked lock on this instance.
     */
    @Override
    public FolderNodeRecordDao getFolderNodeDao() {
        if (blockListDao != null) {
            return blockListDao;
        } else {
            synchronized(this) {
                if(blockListDao == null) {
                    blockListDao = new FolderNodeDaoImpl(this);
                }
                return blockListDao;
            }
        }
    }

    /**
     * Returns the OperationEntryDao held in messageDao, creating an OperationEntryDaoImpl once
     * under the lock on this instance.
     */
    @Override
    public OperationEntryDao getOperationDao() {
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized(this) {
                if(messageDao == null) {
                    messageDao = new OperationEntryDaoImpl(this);
                }
                return messageDao;
            }
        }
    }

    /**
     * Returns the AttachmentDao held in attachmentDao, creating an AttachmentDaoImpl once under
     * the lock on this instance.
     */
    @Override
    public AttachmentDao getMessageRecordDao() {
        if (attachmentDao != null) {
            return attachmentDao;
        } else {
            synchronized(this) {
                if(attachmentDao == null) {
                    attachmentDao = new AttachmentDaoImpl(this);
                }
                return attachmentDao;
            }
        }
    }

    /**
     * Returns the FolderDao held in actionTaskDao, creating a FolderDaoImpl once under the lock on
     * this instance.
     */
    @Override
    public FolderDao getAddressDao() {
        if (actionTaskDao != null) {
            return actionTaskDao;
        } else {
            synchronized(this) {
                if(actionTaskDao == null) {
                    actionTaskDao = new FolderDaoImpl(this);
                }
                return actionTaskDao;
            }
        }
    }

    /**
     * Returns the RecordDao held in messageRecordDao, creating a MessageRecordDao once under the
     * lock on this instance.
     */
    @Override
    public RecordDao getAttachmentDao() {
        if (messageRecordDao != null) {
            return messageRecordDao;
        } else {
            synchronized(this) {
                if(messageRecordDao == null) {
                    messageRecordDao = new MessageRecordDao(this);
                }
                return messageRecordDao;
            }
        }
    }

    /**
     * Returns the MessageDao held in settingDao, creating a MessageDaoImpl once under the lock on
     * this instance.
     */
    @Override
    public MessageDao getFileDao() {
        if (settingDao != null) {
            return settingDao;
        } else {
            synchronized(this) {
                if(settingDao == null) {
                    settingDao = new MessageDaoImpl(this);
                }
                return settingDao;
            }
        }
    }

    /**
     * Returns the ActionTaskDao held in folderNodeDao, creating an ActionTaskDaoImpl once under
     * the lock on this instance.
     */
    @Override
    public ActionTaskDao getSettingsDao() {
        if (folderNodeDao != null) {
            return folderNodeDao;
        } else {
            synchronized(this) {
                if(folderNodeDao == null) {
                    folderNodeDao = new ActionTaskDaoImpl(this);
                }
                return folderNodeDao;
            }
        }
    }

    /**
     * Returns the MailDao held in folderDao, creating a MailDaoImpl once under the lock on this
     * instance. Every DAO getter synchronizes on the same object, so their first calls serialize
     * with one another.
     */
    @Override
    public MailDao getMailDao() {
        if (folderDao != null) {
            return folderDao;
        } else {
            synchronized(this) {
                if(folderDao == null) {
                    folderDao = new MailDaoImpl(this);
                }
                return folderDao;
            }
        }
    }
}
