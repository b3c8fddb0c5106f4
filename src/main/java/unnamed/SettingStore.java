package unnamed;

import android.database.sqlite.SQLiteException;

import com.huawei.mail.common.database.PetalMailDB;

/**
 * Per-account store of the settings table. Failures are logged and give "".
 */
public class SettingStore {
    private static final String TAG = "SettingStore";

    public String address;

    public SettingStore(String address) {
        this.address = address;
    }

    /**
     * The stored value of the setting, or "" when it is not stored.
     */
    public String getValue(String key) {
        PetalMailDB db = ManagerProvider.getSecondaryManager().getAccountDbManager(address).getDatabase();
        if (db == null) {
            return "";
        }
        try {
            SyncConfig setting = db.getFolderNodeDao().query(key);
            return setting == null || setting.value == null ? "" : setting.value;
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "getValue SQLException", true);
            return "";
        }
    }
}
