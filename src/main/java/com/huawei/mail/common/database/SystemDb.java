/*
 * Opens the app-wide encrypted Room database at version 1 with no migrations, using the same
 * SQLCipher key flow as the per-account database. The key is kept in SysSettingStore as a single
 * encrypted value that getDbEncryptPwd reads without any name. dbName is still passed to
 * AuthStateCrypto on both encrypt and decrypt, so the same name must be used each time.
 */
package com.huawei.mail.common.database;

import android.text.TextUtils;
import android.util.Base64;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.security.SecureRandom;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

import unnamed.AppContextHolder;
import unnamed.AuthStateCrypto;
import unnamed.EmailAccountDao;
import unnamed.Logger3;
import unnamed.ObjectStore;
import unnamed.OperationDao;
import unnamed.RandomFactory;
import unnamed.SysSettingStore;

/**
 * 系统级数据库
 */
public abstract class SystemDb extends RoomDatabase {

    public static RoomDatabase.Builder<SystemDb> addMigrates(RoomDatabase.Builder<SystemDb> builder) {
        Logger3.info("SystemDb", "no migrate, db version: 1", true);
        return builder;
    }

    /**
     * Unlike the account database, main-thread queries are not enabled, so Room rejects queries
     * run on the main thread.
     */
    public static synchronized SystemDb getInstance(String dbName) {
        Logger3.info("SystemDb", "Start to get database instance for db: " + dbName, false);
        RoomDatabase.Builder<SystemDb> builder = Room.databaseBuilder(AppContextHolder.getInstance().getContext(),
                SystemDb.class, dbName + ".db");
        String password = getOrGenPassword(dbName);
        char[] passwordChars = password.toCharArray();
        byte[] passBytes = SQLiteDatabase.getBytes(passwordChars);
        SupportFactory factory = new SupportFactory(passBytes);
        builder.openHelperFactory(factory);
        addMigrates(builder);
        Logger3.info("SystemDb", "end to get database instance for db: " + dbName, false);
        return (SystemDb) builder.build();
    }

    /**
     * There is no try/catch here, so a failure from SysSettingStore or AuthStateCrypto reaches
     * getInstance's caller unchanged.
     */
    public static String getOrGenPassword(String accountHashName) {
        String dbEncryptPwd = SysSettingStore.getInstance().getDbEncryptPwd();
        if (TextUtils.isEmpty(dbEncryptPwd)) {
            String password = generatePassword();
            String encrypted = AuthStateCrypto.encrypt(accountHashName, password);
            SysSettingStore.getInstance().saveDbEncryptPwd(encrypted);
            return password;
        } else {
            return AuthStateCrypto.decrypt(accountHashName, dbEncryptPwd);
        }
    }

    public static String generatePassword() {
        SecureRandom secureRandom = RandomFactory.getSecureRandom();
        // As in the account database, 32 random bytes become a 44-character Base64 key.
        byte[] seedBytes = new byte[32];
        secureRandom.nextBytes(seedBytes);
        // Encode the random bytes themselves, not the array's identity string.
        return Base64.encodeToString(seedBytes, Base64.NO_WRAP);
    }

    public abstract EmailAccountDao getConfigDao();

    public abstract ObjectStore getStatusDao();

    public abstract OperationDao getKeyDao();
}
