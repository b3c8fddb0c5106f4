/*
 * Wraps the entityMessageRecord DAO of one account's database, which is found again from the
 * address on every call. Each method checks for a missing database and catches SQLiteException.
 * Reads then return a new empty list, and writes return -1, so a failure never reaches the caller.
 * Rows are keyed by message id together with received time.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import com.huawei.mail.common.database.PetalMailDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-account store of the entityMessageRecord table: one record for each stored mail, keyed by
 * message id and received time, that sync reads to find mails it already has. Failures are
 * logged and give an empty list or -1.
 */
public class OfflineTaskStore {
    private static final String TAG = "OfflineTaskStore";

    /**
     * Public and not final, so changing it makes later calls open a different account's database.
     */
    public String address;

    public OfflineTaskStore(String address) {
        this.address = address;
    }

    /**
     * May return null when the account has no open database, so every method checks for null
     * before using it.
     */
    public final PetalMailDB getDatabase() {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(address).getDatabase();
    }

    public List<EntityFolderMessage> getAllTasks() {
        PetalMailDB db = getDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        try {
            return db.getAttachmentDao().getAll();
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "getAllTasks SQLException", true);
            return new ArrayList<>();
        }
    }

    public List<EntityFolderMessage> getEntityFolderMessages(String messageId) {
        PetalMailDB db = getDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        try {
            return db.getAttachmentDao().getByMessageId(messageId);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "getEntityFolderMessages SQLException", true);
            return new ArrayList<>();
        }
    }

    /**
     * Returns the count from the DAO, or -1 when there is no database or SQLite fails. A result of
     * 0 means no row matched, which is not a failure.
     */
    public int removeTask(String messageId, long receivedTimestamp) {
        PetalMailDB db = getDatabase();
        if (db == null) {
            return -1;
        }
        try {
            return db.getAttachmentDao().deleteByMessageIdAndTimestamp(messageId, receivedTimestamp);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "removeTask SQLException", true);
            return -1;
        }
    }

    /**
     * Moves the stored record to the given folder name. Only the row that matches both the message
     * id and the received time is changed.
     */
    public int updateFolderName(String messageId, long receivedTimestamp, String folderName) {
        PetalMailDB db = getDatabase();
        if (db == null) {
            return -1;
        }
        try {
            return db.getAttachmentDao().updateFolder(messageId, receivedTimestamp, folderName);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "updateFolderName SQLException", true);
            return -1;
        }
    }
}
