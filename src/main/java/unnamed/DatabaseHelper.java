/*
 * Gives one process-wide DatabaseHelper through double-checked locking and opens SystemDb lazily
 * under the instance lock. On top of that it hands out DAOs, mirrors an account's cached settings
 * into an email_accounts row, and reads and writes string settings by key. The account and setting
 * methods call getDatabase first, return false or "" when it gives null, and catch any exception
 * from the DAO calls.
 */
package unnamed;

import com.huawei.mail.common.database.SystemDb;

/**
 * Owner of the app-wide database SystemDb (ManagerProvider.getTertiaryManager()): the accounts
 * mirror, the key/value app settings and the operation accounts. The database is opened on first
 * use and kept open; a failed open is logged and gives null.
 */
public class DatabaseHelper {
    private static final String TAG = "DatabaseHelper";

    private static final String DB_NAME = "petalmail_system";

    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile DatabaseHelper instance;

    /**
     * Null until the first successful open, and null again after a failed one, so the next
     * getDatabase call retries the open.
     */
    private SystemDb database;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two threads cannot both open the database on first use.
     */
    public synchronized SystemDb getDatabase() {
        if (database == null) {
            try {
                database = SystemDb.getInstance(DB_NAME);
                // Asking for the writable database makes the open, and any failure in it, happen
                // here rather than at the first query.
                database.getOpenHelper().getWritableDatabase();
            } catch (Exception e) {
                Logger3.error(TAG, e, "open SystemDb failed", true);
                database = null;
            }
        }
        return database;
    }

    /**
     * Unlike the other accessors this does not go through getDatabase; OperationDaoImpl keeps its
     * own instance.
     */
    public OperationDaoImpl getOperationDao() {
        return OperationDaoImpl.getInstance();
    }

    public EmailAccountDao getAccountDao() {
        SystemDb db = getDatabase();
        // Null when the database could not be opened, so callers must check before use.
        return db == null ? null : db.getConfigDao();
    }

    /**
     * Copies the account's settings into its email_accounts row, adding the row when the address
     * has none.
     */
    public boolean setDaoAccounts(String address) {
        // Both the cached account and the database are needed; if either is missing the method
        // returns false without writing anything.
        AccountCache account = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(address);
        SystemDb db = getDatabase();
        if (db == null || account == null) {
            Logger3.warn(TAG, "setDaoAccounts: no database or account", true);
            return false;
        }
        try {
            // The stored row's rowId is carried over, or null for an address with no row, so the
            // insert is keyed to the existing row for this address.
            AccountSettings stored = db.getConfigDao().getByAddress(address);
            AccountSettings row = new AccountSettings();
            row.rowId = stored == null ? null : stored.rowId;
            row.name = address;
            row.address = account.getNickName();
            row.protocol = account.getLocalHashName() + ".db";
            row.port = account.getLoginKey();
            row.host = account.getAvatar();
            row.type = account.getStatus();
            row.folderPath = account.getSupplier();
            row.serverUrl = account.getSmtpServer();
            row.lastSyncTime = account.getSyncFrequency();
            // syncState records whether this address is the current account: 1 if so, 0 otherwise.
            row.syncState = address.equals(ManagerProvider.getPrimaryManager().getCurrentAddress()) ? 1 : 0;
            row.createdTime = account.getUid();
            row.uid = account.getRegCountry();
            row.signature = account.getServiceHashName();
            row.avatarUrl = account.getLocalHashName();
            row.updateTime = account.getLastUseTime();
            row.starred = account.isExpImproveStatus();
            row.deleted = account.isShowExpImproveStatus();
            row.unread = account.isLoadExtImg();
            row.sent = account.isSendWithNickname();
            row.pinned = account.isTermsSigned();
            row.size = account.getTmsRequestTime();
            row.expireTime = account.getFirstAddTime();
            row.subject = account.getSiteDomain();
            row.sender = account.getImapServer();
            row.recipient = account.getTransId();
            row.isDefault = account.isDownloadAttDoNotTips();
            row.isSynced = account.isNewMailRemindSwitch();
            row.isHidden = account.isNeedRefreshNickName();
            // True only when insert returns a positive row id.
            return db.getConfigDao().insert(row) > 0;
        } catch (Exception e) {
            Logger3.error(TAG, e, "setDaoAccounts failed", true);
            return false;
        }
    }

    /**
     * Stores the value's text under the key in sys_setting, replacing an earlier value.
     */
    public boolean saveDaoSysSetting(String key, Object value) {
        SystemDb db = getDatabase();
        if (db == null || ObjectUtils.isEmpty(key)) {
            return false;
        }
        try {
            // One timestamp is used for both time fields, so a new row's updateTime and
            // lastUpdateTime are equal.
            long now = System.currentTimeMillis();
            SysSetting setting = db.getStatusDao().findByKey(key);
            if (setting == null) {
                setting = new SysSetting();
                setting.settingKey = key;
                setting.updateTime = now;
                // String.valueOf stores a null value as the text "null" and other values through
                // toString; getDaoSysSetting returns that text unchanged.
                setting.settingValue = String.valueOf(value);
                setting.lastUpdateTime = now;
                db.getStatusDao().store(setting);
                return true;
            }
            setting.settingValue = String.valueOf(value);
            setting.lastUpdateTime = now;
            // An existing row keeps its updateTime; only the value and lastUpdateTime change, and
            // a positive return from the DAO counts as success.
            return db.getStatusDao().indexOf(setting) > 0;
        } catch (Exception e) {
            Logger3.error(TAG, e, "saveDaoSysSetting failed", true);
            return false;
        }
    }

    /**
     * The stored text of the setting, or "" when it is not stored.
     */
    public String getDaoSysSetting(String key) {
        SystemDb db = getDatabase();
        if (db == null) {
            return "";
        }
        try {
            SysSetting setting = db.getStatusDao().findByKey(key);
            // A row whose value is null reads the same as a missing row.
            return setting == null || setting.settingValue == null ? "" : setting.settingValue;
        } catch (Exception e) {
            Logger3.error(TAG, e, "getDaoSysSetting failed", true);
            return "";
        }
    }
}
