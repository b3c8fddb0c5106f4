/*
 * Holds the per-account stores for one mail address and owns that account's database, named by
 * dbName. openDatabase opens the database lazily and caches it; if opening fails, it reports the
 * error, deletes the files and, if the account still exists, marks it for first loading and gets a
 * new instance. releaseDatabase queues a wipe of every table on the folder cache's executor, then
 * closes the database and removes its files, and clears the stored encryption password without
 * waiting for that work.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.huawei.mail.common.database.PetalMailDB;

import java.io.File;

/**
 * 邮箱账号自己的数据管理 petalmail数据库的dao管理器
 */
public class PetalMailDbManager {
    private static final String TAG = "PetalMailDbManager";

    /**
     * 邮箱地址
     */
    public String address;

    public DaoActionTaskImp mailStore;

    public AddressDao folderStore;

    public AttachmentStore attachmentStore;

    public MessageDaoImp messageStore;

    public OfflineTaskStore syncStore;

    public DraftStore draftStore;

    public MessageDaoImp contactStore;

    public SettingStore settingStore;

    public String dbName;

    public FolderNodeStore searchStore;

    public PetalMailDB database;

    public PetalMailDbManager(String address) {
        Logger3.i(TAG, "PetalMailDbManager" + " address " + AddressMasker.mask(address), true);
        this.address = address;
        mailStore = new DaoActionTaskImp(address);
        folderStore = new AddressDao(address);
        attachmentStore = new AttachmentStore(address);
        messageStore = new MessageDaoImp(address);
        syncStore = new OfflineTaskStore(address);
        draftStore = new DraftStore(address);
        // contactStore and messageStore are two separate MessageDaoImp instances built from the
        // same address.
        contactStore = new MessageDaoImp(address);
        settingStore = new SettingStore(address);
        // dbName is derived from the address and serves as the base for the .db, .db-shm and
        // .db-wal file names and as the key when the encryption password is cleared.
        dbName = AvatarUrlHasher.hash(address);
        searchStore = new FolderNodeStore(address);
    }

    public final void deleteDatabase() {
        // The wipe runs on this address's folder-cache executor, so deleteDatabase returns before
        // any table is cleared.
        ManagerProvider.getSecondaryManager().getFolderCache(address).getExecutor().execute(() -> {
            // openDatabase returns null only when address is null or PetalMailDB.getInstance
            // throws before an instance is cached.
            PetalMailDB petalMailDB = openDatabase();
            if (ObjectUtils.isNull(petalMailDB)) {
                Logger3.w(TAG, "petalMailDB == null", true);
                return;
            }
            try {
                petalMailDB.getAddressDao().deleteAll();
                petalMailDB.getFileDao().deleteAll();
                petalMailDB.getMessageRecordDao().deleteAll();
                petalMailDB.getOperationDao().deleteAll();
                petalMailDB.getMailDao().deleteAll();
                petalMailDB.getSettingsDao().deleteAll();
                petalMailDB.getAttachmentDao().deleteAll();
                petalMailDB.getFolderNodeDao().deleteAll();
                Logger3.i(TAG, " delete database finish", true);
            } catch (SQLiteException e) {
                Logger3.e(TAG, e, "SQLException", true);
            } catch (Exception e) {
                Logger3.e(TAG, e, "Other Exception", true);
            } finally {
                petalMailDB.close();
                deleteDbFiles(dbName);
            }
        });
    }

    /**
     * 删除数据库文件
     *
     * @param dbName db文件名
     */
    public final synchronized void deleteDbFiles(String dbName) {
        // This method is synchronized, so the executor's wipe and openDatabase's failure path
        // cannot delete files at the same time. The shm and wal side files are removed before the
        // main .db. Absent files are skipped, delete results are ignored, and any exception is
        // logged rather than rethrown.
        try {
            Context context = AppContextHolder.getInstance().getContext();
            // 删除文件
            File shmFile = context.getDatabasePath(dbName + ".db-shm");
            if (shmFile.exists()) {
                shmFile.delete();
            }
            File walFile = context.getDatabasePath(dbName + ".db-wal");
            if (walFile.exists()) {
                walFile.delete();
            }
            File dbFile = context.getDatabasePath(dbName + ".db");
            if (dbFile.exists()) {
                dbFile.delete();
            }
        } catch (Exception e) {
            Logger3.w(TAG, "Delete db file Exception in " + TAG + " " + e.getMessage(), true);
        }
    }

    public void releaseDatabase() {
        // With no address there is no database to clear, and deleteDatabase would pass null to the
        // folder-cache lookup.
        if (ObjectUtils.isNull(address)) {
            return;
        }
        deleteDatabase();
        // This runs right after the wipe is queued, so the password can be cleared before the
        // asynchronous deletion has finished.
        SysSettingStore.getInstance().clearDbEncryptPwd(dbName);
    }

    public DaoActionTaskImp getMailStore() {
        return mailStore;
    }

    public AddressDao getFolderStore() {
        return folderStore;
    }

    public AttachmentStore getAttachmentStore() {
        return attachmentStore;
    }

    public MessageDaoImp getMessageStore() {
        return messageStore;
    }

    public OfflineTaskStore getSyncStore() {
        return syncStore;
    }

    public DraftStore getDraftStore() {
        return draftStore;
    }

    public FolderNodeStore getSearchStore() {
        return searchStore;
    }

    public MessageDaoImp getContactStore() {
        return contactStore;
    }

    public SettingStore getSettingStore() {
        return settingStore;
    }

    /**
     * 获取当前的数据库实例，账号不存在时返回null
     */
    public PetalMailDB getDatabase() {
        // Unlike openDatabase, this returns null once the primary manager no longer knows the
        // account, even if an instance is still cached.
        if (ObjectUtils.isNull(ManagerProvider.getPrimaryManager().getAccountInfoByAddress(address))) {
            return null;
        }
        return openDatabase();
    }

    public final PetalMailDB openDatabase() {
        if (ObjectUtils.isNull(address)) {
            return null;
        }
        // After the first assignment, every later call gets the same instance back.
        if (database != null) {
            return database;
        }
        try {
            PetalMailDB defaultDb = PetalMailDB.getInstance(dbName);
            // The field is set before the readable connection is forced, so it already holds this
            // instance if getReadableDatabase throws.
            database = defaultDb;
            // Forces the database open now, so a failure surfaces here rather than on a later
            // query.
            defaultDb.getOpenHelper().getReadableDatabase();
        } catch (Exception e) {
            String errorMsg = "Open db file Exception in " + TAG + " " + e.getMessage();
            Logger3.w(TAG, errorMsg, true);
            AnalyticsEventBuilder builder = new AnalyticsEventBuilder("PETAL_MAIL_DB_FAIL");
            builder.setErrorDesc(errorMsg);
            ReportManager.getInstance().reportMaintenance(address, builder);
            // The files are deleted so that the instance obtained below starts from an empty
            // database, and the account is flagged for first loading.
            deleteDbFiles(dbName);
            AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(address);
            if (!ObjectUtils.isNull(accountSp)) {
                accountSp.setFirstLoading(true);
                database = PetalMailDB.getInstance(dbName);
            } else {
                Logger3.w(TAG, "accountSp is null.", true);
            }
        }
        return database;
    }
}
