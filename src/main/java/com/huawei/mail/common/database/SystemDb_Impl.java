package com.huawei.mail.common.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.EmailAccountDao;
import unnamed.EmailAccountDaoImpl;
import unnamed.ObjectStore;
import unnamed.OperationDao;
import unnamed.OperationDaoImpl;
import unnamed.SysSettingDaoImpl;
import unnamed.ah;
import unnamed.jh;
import unnamed.mh;
import unnamed.pg;
import unnamed.sh;
import unnamed.th;
import unnamed.vg;
import unnamed.yg;

/**
 * Each of the three DAO getters creates its DAO on first use and then returns that same instance
 * to every caller.
 */
public final class SystemDb_Impl extends SystemDb {

    /**
     * Volatile is needed by the unlocked first check in the getters, so that a thread sees either
     * null or a fully constructed DAO. The same applies to the two fields below.
     */
    public volatile EmailAccountDao accountDao;

    public volatile ObjectStore settingDao;

    public volatile OperationDao operationDao;

    // Builds the open helper that creates, opens and validates the schema.
    @Override
    public th a(pg config) {
        // The version passed here is 1. The first hash string passed after this delegate is the
        // same value that the create step writes into room_master_table. Keep the two equal
        // whenever the schema changes.
        final ah delegate = new ah(config, new ah.a(1) {

            // Creates all tables and records the schema identity hash.
            @Override
            public void a(sh database) {

                // Every column here must also appear in the expected layout checked below, with
                // the same type and nullability. Otherwise that check reports a mismatch. Unlike
                // the other two tables, id here has no NOT NULL. The expected entry for this id
                // passes false as its third argument to match.
                database.execSQL("CREATE TABLE IF NOT EXISTS `email_accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `address` TEXT NOT NULL, `nickname` TEXT, `user_db_file` TEXT, `login_type` INTEGER NOT NULL, `avatar` TEXT, `status` INTEGER NOT NULL, `supplier` TEXT, `server` TEXT, `refresh_interval` INTEGER NOT NULL, `default_address` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `reg_country` TEXT, `service_hash_name` TEXT, `local_hash_name` TEXT, `last_use_time` INTEGER NOT NULL, `exp_improve` INTEGER NOT NULL, `is_show_exp_improve` INTEGER NOT NULL, `load_ext_img` INTEGER NOT NULL, `send_with_nick_name` INTEGER NOT NULL, `is_tms_signed` INTEGER NOT NULL, `tms_req_times_tamp` INTEGER NOT NULL, `first_add_time` INTEGER NOT NULL, `site_domain` TEXT, `imap_server` TEXT, `trans_id` TEXT, `is_download_att_do_not_tips` INTEGER NOT NULL, `new_mail_remind_switch` INTEGER NOT NULL, `need_refresh_switch` INTEGER NOT NULL)");
                // This index is part of the expected layout below, so dropping it here without
                // also dropping it there fails the check.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_email_accounts_id` ON `email_accounts` (`id`)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `sys_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `setting_key` TEXT NOT NULL, `setting_value` TEXT, `setting_describe` TEXT, `name` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL)");
                // Only one row may exist per setting_key. Inserting a duplicate key violates this
                // unique index.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sys_setting_setting_key` ON `sys_setting` (`setting_key`)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `EntityOperation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT NOT NULL)");
                // Only one row may exist per address in EntityOperation.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EntityOperation_address` ON `EntityOperation` (`address`)");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps a single row, so running this again
                // overwrites the hash instead of adding a row.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9d014f03f13207a7dac0ceefa2b022dd')");
            }

            // Drops all tables and notifies the registered callbacks.
            @Override
            public void b(sh database) {

                database.execSQL("DROP TABLE IF EXISTS `email_accounts`");
                database.execSQL("DROP TABLE IF EXISTS `sys_setting`");
                database.execSQL("DROP TABLE IF EXISTS `EntityOperation`");
                // The callback list may be null, in which case nothing is notified. The size is
                // read once, so a callback added while the loop runs is not called this time.
                if (SystemDb_Impl.this.g != null) {
                    int size = SystemDb_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        yg.b callback = SystemDb_Impl.this.g.get(i);
                        callback.b(database);
                    }
                }
            }

            // Notifies the registered callbacks that the database was created.
            @Override
            public void c(sh database) {

                if (SystemDb_Impl.this.g != null) {
                    int size = SystemDb_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        yg.b callback = SystemDb_Impl.this.g.get(i);
                        callback.a(database);
                    }
                }
            }

            // Stores the opened database, sets up tracking and notifies the registered callbacks.
            @Override
            public void d(sh database) {

                // The database is stored first so that it is already set when the following call
                // and the callbacks run.
                SystemDb_Impl.this.a = database;
                SystemDb_Impl.this.a(database);
                if (SystemDb_Impl.this.g != null) {
                    int size = SystemDb_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        yg.b callback = SystemDb_Impl.this.g.get(i);
                        callback.c(database);
                    }
                }
            }

            @Override
            public void e(sh database) {
            }

            @Override
            public void f(sh database) {

                jh.a(database);
            }

            // Compares the expected table layouts with the ones found in the database.
            @Override
            public ah.b g(sh database) {

                // The initial capacity is the column count, 29. The two tables below use 7 and 2
                // in the same way.
                final HashMap<String, mh.a> emailAccountMap = new HashMap(29);
                emailAccountMap.put("id", new mh.a("id", "INTEGER", false, 1, null, 1));
                emailAccountMap.put("address", new mh.a("address", "TEXT", true, 0, null, 1));
                emailAccountMap.put("nickname", new mh.a("nickname", "TEXT", false, 0, null, 1));
                emailAccountMap.put("user_db_file", new mh.a("user_db_file", "TEXT", false, 0, null, 1));
                emailAccountMap.put("login_type", new mh.a("login_type", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("avatar", new mh.a("avatar", "TEXT", false, 0, null, 1));
                emailAccountMap.put("status", new mh.a("status", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("supplier", new mh.a("supplier", "TEXT", false, 0, null, 1));
                emailAccountMap.put("server", new mh.a("server", "TEXT", false, 0, null, 1));
                emailAccountMap.put("refresh_interval", new mh.a("refresh_interval", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("default_address", new mh.a("default_address", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("uid", new mh.a("uid", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("reg_country", new mh.a("reg_country", "TEXT", false, 0, null, 1));
                emailAccountMap.put("service_hash_name", new mh.a("service_hash_name", "TEXT", false, 0, null, 1));
                emailAccountMap.put("local_hash_name", new mh.a("local_hash_name", "TEXT", false, 0, null, 1));
                emailAccountMap.put("last_use_time", new mh.a("last_use_time", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("exp_improve", new mh.a("exp_improve", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("is_show_exp_improve", new mh.a("is_show_exp_improve", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("load_ext_img", new mh.a("load_ext_img", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("send_with_nick_name", new mh.a("send_with_nick_name", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("is_tms_signed", new mh.a("is_tms_signed", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("tms_req_times_tamp", new mh.a("tms_req_times_tamp", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("first_add_time", new mh.a("first_add_time", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("site_domain", new mh.a("site_domain", "TEXT", false, 0, null, 1));
                emailAccountMap.put("imap_server", new mh.a("imap_server", "TEXT", false, 0, null, 1));
                emailAccountMap.put("trans_id", new mh.a("trans_id", "TEXT", false, 0, null, 1));
                emailAccountMap.put("is_download_att_do_not_tips", new mh.a("is_download_att_do_not_tips", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("new_mail_remind_switch", new mh.a("new_mail_remind_switch", "INTEGER", true, 0, null, 1));
                emailAccountMap.put("need_refresh_switch", new mh.a("need_refresh_switch", "INTEGER", true, 0, null, 1));
                final HashSet<mh.b> emailAccountForeignKeys = new HashSet(0);
                final HashSet<mh.d> emailAccountIndices = new HashSet(1);
                emailAccountIndices.add(new mh.d("index_email_accounts_id", true, Arrays.asList("id")));
                final mh emailAccountInfo = new mh("email_accounts", emailAccountMap, emailAccountForeignKeys, emailAccountIndices);
                final mh readEmailAccountInfo = mh.a(database, "email_accounts");

                // Tables are checked in order, and the first mismatch returns at once, so later
                // tables are not examined. The message carries both the expected and the found
                // layout.
                if (!emailAccountInfo.equals(readEmailAccountInfo)) {
                    return new ah.b(false, "email_accounts(com.huawei.mail.common.database.EntityAccounts).\n Expected:\n" + emailAccountInfo + "\n Found:\n" + readEmailAccountInfo);
                }

                final HashMap<String, mh.a> sysSettingMap = new HashMap(7);
                sysSettingMap.put("id", new mh.a("id", "INTEGER", true, 1, null, 1));
                sysSettingMap.put("setting_key", new mh.a("setting_key", "TEXT", true, 0, null, 1));
                sysSettingMap.put("setting_value", new mh.a("setting_value", "TEXT", false, 0, null, 1));
                sysSettingMap.put("setting_describe", new mh.a("setting_describe", "TEXT", false, 0, null, 1));
                sysSettingMap.put("name", new mh.a("name", "INTEGER", true, 0, null, 1));
                sysSettingMap.put("update_time", new mh.a("update_time", "INTEGER", true, 0, null, 1));
                sysSettingMap.put("last_update_time", new mh.a("last_update_time", "INTEGER", true, 0, null, 1));
                final HashSet<mh.b> sysSettingForeignKeys = new HashSet(0);
                final HashSet<mh.d> sysSettingIndices = new HashSet(1);
                sysSettingIndices.add(new mh.d("index_sys_setting_setting_key", true, Arrays.asList("setting_key")));
                final mh sysSettingInfo = new mh("sys_setting", sysSettingMap, sysSettingForeignKeys, sysSettingIndices);
                final mh readSysSettingInfo = mh.a(database, "sys_setting");

                if (!sysSettingInfo.equals(readSysSettingInfo)) {
                    return new ah.b(false, "sys_setting(com.huawei.mail.common.database.EntitySysSetting).\n Expected:\n" + sysSettingInfo + "\n Found:\n" + readSysSettingInfo);
                }

                final HashMap<String, mh.a> entityOperationMap = new HashMap(2);
                entityOperationMap.put("id", new mh.a("id", "INTEGER", true, 1, null, 1));
                entityOperationMap.put("address", new mh.a("address", "TEXT", true, 0, null, 1));
                final HashSet<mh.b> entityOperationForeignKeys = new HashSet(0);
                final HashSet<mh.d> entityOperationIndices = new HashSet(1);
                entityOperationIndices.add(new mh.d("index_EntityOperation_address", true, Arrays.asList("address")));
                final mh entityOperationInfo = new mh("EntityOperation", entityOperationMap, entityOperationForeignKeys, entityOperationIndices);
                final mh readEntityOperationInfo = mh.a(database, "EntityOperation");

                if (!entityOperationInfo.equals(readEntityOperationInfo)) {
                    return new ah.b(false, "EntityOperation(com.huawei.mail.common.database.EntityOperation).\n Expected:\n" + entityOperationInfo + "\n Found:\n" + readEntityOperationInfo);
                }
                // This is reached only when all three tables match their expected layouts.
                return new ah.b(true, null);
            }
        }, "9d014f03f13207a7dac0ceefa2b022dd", "d177df894190d006b30afcd8c08f8917");
        final th.b.a builder = th.b.a(config.b);
        builder.a(config.c);
        builder.a(delegate);
        final th.b configuration = builder.a();

        return config.a.create(configuration);
    }

    @Override
    public vg e() {
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        // No shadow tables or views are declared, so both maps stay empty. The names listed are
        // the same three tables built in the create step.
        return new vg(this, shadowTablesMap, viewTables, "email_accounts", "sys_setting", "EntityOperation");
    }

    /**
     * Returns the email account DAO. The unlocked read serves every call after the first. The
     * second null check inside the lock makes sure that concurrent first callers create only one
     * instance.
     */
    @Override
    public EmailAccountDao getConfigDao() {
        if (accountDao != null) {
            return accountDao;
        } else {
            synchronized(this) {
                if(accountDao == null) {
                    accountDao = new EmailAccountDaoImpl(this);
                }
                return accountDao;
            }
        }
    }

    /**
     * Same lazy creation as the account DAO, here for the operation DAO.
     */
    @Override
    public OperationDao getKeyDao() {
        if (operationDao != null) {
            return operationDao;
        } else {
            synchronized(this) {
                if(operationDao == null) {
                    operationDao = new OperationDaoImpl(this);
                }
                return operationDao;
            }
        }
    }

    /**
     * Same lazy creation as the account DAO, here for the system setting DAO.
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
