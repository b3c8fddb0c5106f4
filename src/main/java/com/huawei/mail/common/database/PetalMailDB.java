/*
 * Opens a per-account Room database encrypted with SQLCipher and upgrades older schemas to version
 * 5. getInstance names the file after the account hash and fetches that account's key through
 * getOrGenPassword. It then hands the key to SQLCipher's SupportFactory, registers the migrations
 * from addMigrates and builds the database. The key is created once by generatePassword, stored
 * encrypted on the account record and decrypted on every later open, so the same hash name must be
 * used each time. Room implements the abstract DAO accessors.
 */
package com.huawei.mail.common.database;

import android.text.TextUtils;
import android.util.Base64;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.security.SecureRandom;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.ActionTaskDao;
import unnamed.AppContextHolder;
import unnamed.AttachmentDao;
import unnamed.RecordDao;
import unnamed.AuthStateCrypto;
import unnamed.FolderDao;
import unnamed.FolderNodeDao;
import unnamed.FolderNodeRecordDao;
import unnamed.Logger3;
import unnamed.MailDao;
import unnamed.MessageDao;
import unnamed.OperationEntryDao;
import unnamed.RandomFactory;

/**
 * PetalMailDB对象封装.
 */
public abstract class PetalMailDB extends RoomDatabase {
    private static final String TAG = "RoomDatabase";

    /**
     * Registers four steps: 1 to 2, 2 to 3, 3 to 4 and 4 to 5. Room chains them, so a version 2
     * file runs the last three in order and a version 5 file runs none. Each step must leave the
     * tables as Room expects for its target version, because Room checks the schema after
     * migrating.
     */
    public static RoomDatabase.Builder<PetalMailDB> addMigrates(RoomDatabase.Builder<PetalMailDB> builder) {
        Logger3.info(TAG, "add migrates, db version: 5", true);
        builder.addMigrations(new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // ADD COLUMN has no IF NOT EXISTS form in SQLite, so this statement fails on a
                // table that already has mail_from. The CREATE statements below are guarded and
                // can repeat.
                database.execSQL("ALTER TABLE messages ADD COLUMN mail_from TEXT");
                String SQL_CREATE_SETTINGS = "CREATE TABLE IF NOT EXISTS `settings` " +
                        "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `setting_key` TEXT NOT NULL," +
                        " `setting_value` TEXT NOT NULL, `setting_describe` TEXT)";
                database.execSQL(SQL_CREATE_SETTINGS);//创建settings表
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_settings_setting_key` ON `settings` (`setting_key`)");
                String SQL_CREATE_ENTITY = "CREATE TABLE IF NOT EXISTS `entityMessageRecord` " +
                        "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `message_row_id` INTEGER NOT NULL, `message_id` TEXT, `folder_name` TEXT," +
                        " `sender_address` TEXT, `sent_timestamp` INTEGER NOT NULL, `received_timestamp` INTEGER NOT NULL)";
                database.execSQL(SQL_CREATE_ENTITY);
                // Uniqueness is on the pair, so one message_row_id can appear with several
                // message_id values.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_entityMessageRecord_message_row_id_message_id` ON `entityMessageRecord` (`message_row_id`, `message_id`)");
                String SQL_CREATE_ENTITYOPERATION = "CREATE TABLE IF NOT EXISTS `EntityOperation` " +
                        "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT NOT NULL)";
                database.execSQL(SQL_CREATE_ENTITYOPERATION);
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EntityOperation_address` ON `EntityOperation` (`address`)");
                String message = "PetalMailDB migration from version " + this.startVersion + " to " + this.endVersion;
                Logger3.info("RoomDatabase", message, true);
            }
        });
        builder.addMigrations(new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE settings ADD COLUMN name TEXT");
                // SQLite refuses to add a NOT NULL column without a non-null default, so existing
                // settings rows get 0 here.
                String addColumn1 = "ALTER TABLE settings ADD COLUMN update_time INTEGER NOT NULL DEFAULT 0";
                database.execSQL(addColumn1);
                String addColumn2 = "ALTER TABLE settings ADD COLUMN last_update_time INTEGER  NOT NULL DEFAULT 0";
                database.execSQL(addColumn2);
                String message = "PetalMailDB migration from version " + this.startVersion + " to " + this.endVersion;
                Logger3.info("RoomDatabase", message, true);
            }
        });
        builder.addMigrations(new Migration(3, 4) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE messages ADD COLUMN content_language TEXT");
                String addColumn2 = "ALTER TABLE messages ADD COLUMN load_ext_img INTEGER  NOT NULL DEFAULT 0";
                database.execSQL(addColumn2);
                String message = "PetalMailDB migration from version " + this.startVersion + " to " + this.endVersion;
                Logger3.info("RoomDatabase", message, true);
            }
        });
        builder.addMigrations(new Migration(4, 5) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                String message = "PetalMailDB migration from version " + this.startVersion + " to " + this.endVersion;
                Logger3.info("RoomDatabase", message, true);
                String sql_create_table = "CREATE TABLE IF NOT EXISTS `folderNode` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `folder_type` INTEGER, `folder_level` INTEGER,`folder_name` TEXT,`server_id` TEXT)";
                database.execSQL(sql_create_table);
                // Rows with a NULL server_id may repeat, because SQLite treats NULLs as distinct
                // in a unique index.
                String sql_create_index = "CREATE UNIQUE INDEX IF NOT EXISTS `index_folderNode_server_id` ON `folderNode` (`server_id`)";
                database.execSQL(sql_create_index);
            }
        });
        return builder;
    }

    /**
     * Synchronized, so two threads cannot both find no stored key and generate different ones for
     * the same account. Every call builds a new instance through Room; nothing is cached here.
     */
    public static synchronized PetalMailDB getInstance(String dbName) {
        Logger3.info("RoomDatabase", "Start to get database instance for db: " + dbName, false);
        RoomDatabase.Builder<PetalMailDB> builder = Room.databaseBuilder(AppContextHolder.getInstance().getContext(),
                PetalMailDB.class, dbName + ".db");
        String password = getOrGenPassword(dbName);
        char[] passwordChars = password.toCharArray();
        // SQLCipher's getBytes turns the characters into the key bytes, which SupportFactory uses
        // when the file is opened or created.
        byte[] passBytes = SQLiteDatabase.getBytes(passwordChars);
        SupportFactory factory = new SupportFactory(passBytes);
        builder.openHelperFactory(factory);
        // the app reads and writes some rows on the main thread (signatures, settings)
        builder.allowMainThreadQueries();
        addMigrates(builder);
        Logger3.info("RoomDatabase", "end to get database instance for db: " + dbName, false);
        return (PetalMailDB) builder.build();
    }

    public static String getOrGenPassword(String accountHashName) {
        Logger3.info("RoomDatabase", " getOrGenPWD ", true);
        try {
            // If getAccountByHashName returns null, the call to getDbEncryptPwd throws
            // NullPointerException and the catch below handles it.
            AccountCache account = AccountManager.getInstance().getAccountByHashName(accountHashName);
            String dbEncryptPwd = account.getDbEncryptPwd();
            if (TextUtils.isEmpty(dbEncryptPwd)) {
                // First open for this account: a new key is made, stored encrypted with
                // AuthStateCrypto under the hash name and returned in plain form. Later opens take
                // the else branch and decrypt the stored value.
                String password = generatePassword();
                String encrypted = AuthStateCrypto.encrypt(accountHashName, password);
                account.setDbEncryptPwd(encrypted);
                return password;
            } else {
                return AuthStateCrypto.decrypt(accountHashName, dbEncryptPwd);
            }
        } catch (Exception e) {
            // On any exception the failure is passed to the caller, since a substitute password
            // would not open the existing database.
            Logger3.error("RoomDatabase", " getOrGenPWD exception = " + e.getMessage(), true);
            throw new IllegalStateException("database password unavailable", e);
        }
    }

    public static String generatePassword() {
        SecureRandom secureRandom = RandomFactory.getSecureRandom();
        // 32 random bytes encode to 44 Base64 characters, in eleven 4-character groups with the
        // last padded by one '='; NO_WRAP keeps out line breaks.
        byte[] seedBytes = new byte[32];
        secureRandom.nextBytes(seedBytes);
        // Encode the random bytes themselves, not the array's identity string.
        return Base64.encodeToString(seedBytes, Base64.NO_WRAP);
    }

    /**
     * Room generates these accessors when it builds the database; each returns the DAO of its
     * declared return type.
     */
    public abstract MessageDao getFileDao();

    public abstract FolderDao getAddressDao();

    public abstract AttachmentDao getMessageRecordDao();

    public abstract RecordDao getAttachmentDao();

    public abstract MailDao getMailDao();

    public abstract ActionTaskDao getSettingsDao();

    public abstract OperationEntryDao getOperationDao();

    public abstract FolderNodeRecordDao getFolderNodeDao();

    public abstract FolderNodeDao getContactDao();
}
