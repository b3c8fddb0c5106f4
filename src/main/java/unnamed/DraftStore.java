package unnamed;

import android.database.sqlite.SQLiteException;

import com.huawei.mail.common.database.PetalMailDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-account store of the folders table: each folder's unread and total counts, recounted from
 * the stored mails after every change, its sync time, its synced uid range and whether older mails
 * are all loaded (bottomState 1). Failures are logged and give null, 0 or -1.
 */
public class DraftStore {
    private static final String TAG = "DraftStore";

    public String address;

    public DraftStore(String address) {
        this.address = address;
    }

    public final PetalMailDB getDatabase() {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(address).getDatabase();
    }

    public String getCurrentAddress() {
        return address;
    }

    public Folder2 getFolder(String folderName) {
        PetalMailDB db = getDatabase();
        if (db == null || ObjectUtils.isEmpty(folderName)) {
            return null;
        }
        try {
            return db.getAddressDao().findByName(folderName);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "getFolder SQLException", true);
            return null;
        }
    }

    public List<Folder2> getFolderStats() {
        PetalMailDB db = getDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        try {
            return db.getAddressDao().getAll();
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "getFolderStats SQLException", true);
            return new ArrayList<>();
        }
    }

    /**
     * A new row for the folder with zero counts; it is stored by insertFolder or updateFolder.
     */
    public Folder2 createFolder(String folderName) {
        Folder2 folder = new Folder2();
        folder.folderName = folderName;
        folder.unreadCount = 0;
        folder.totalCount = 0;
        folder.bottomState = 0;
        folder.lastUpdated = System.currentTimeMillis();
        return folder;
    }

    public long insertFolder(Folder2 folder) {
        PetalMailDB db = getDatabase();
        if (db == null || folder == null) {
            return -1;
        }
        try {
            return db.getAddressDao().insert(folder);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "insertFolder SQLException", true);
            return -1;
        }
    }

    /**
     * Updates the stored row, or stores a folder that has no row yet.
     */
    public long updateFolder(Folder2 folder) {
        PetalMailDB db = getDatabase();
        if (db == null || folder == null) {
            return -1;
        }
        try {
            return folder.id == null ? db.getAddressDao().insert(folder) : db.getAddressDao().update(folder);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "updateFolder SQLException", true);
            return -1;
        }
    }

    /**
     * Recounts the folder's unread and total mails from the messages table.
     */
    public void refreshFolder(String folderName) {
        PetalMailDB db = getDatabase();
        if (db == null || ObjectUtils.isEmpty(folderName)) {
            return;
        }
        Folder2 folder = getFolder(folderName);
        if (folder == null) {
            folder = createFolder(folderName);
        }
        try {
            folder.totalCount = db.getFileDao().countByFolder(folderName);
            folder.unreadCount = db.getFileDao().countUnreadByFolder(folderName);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "refreshFolder SQLException", true);
            return;
        }
        updateFolder(folder);
    }

    /**
     * Recounts the folder after a sync stored its mails, and records the sync time.
     */
    public void markFolderSynced(String folderName) {
        refreshFolder(folderName);
        Folder2 folder = getFolder(folderName);
        if (folder != null) {
            folder.lastUpdated = System.currentTimeMillis();
            updateFolder(folder);
        }
    }

    /**
     * Marks that the folder's older mails are all loaded.
     */
    public void updateBottomState(String folderName) {
        setBottomState(folderName, 1);
    }

    /**
     * Clears the all-loaded mark when the folder's list is opened again.
     */
    public void resetFolderState(String folderName) {
        setBottomState(folderName, 0);
    }

    private void setBottomState(String folderName, int state) {
        PetalMailDB db = getDatabase();
        if (db == null || ObjectUtils.isEmpty(folderName)) {
            return;
        }
        try {
            db.getAddressDao().updateBottomState(state, folderName);
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "setBottomState SQLException", true);
        }
    }

    /**
     * The INBOX unread count.
     */
    public int getUnreadCount() {
        Folder2 inbox = getFolder("INBOX");
        return inbox == null || inbox.unreadCount == null ? 0 : inbox.unreadCount;
    }

    /**
     * The INBOX unread count and each folder's unread count.
     */
    public MsgCountInfo getMsgCountInfo() {
        HashMap<String, Integer> unreadCounts = new HashMap<>();
        for (Folder2 folder : getFolderStats()) {
            unreadCounts.put(folder.folderName, folder.unreadCount == null ? 0 : folder.unreadCount);
        }
        return new MsgCountInfo(address, getUnreadCount(), unreadCounts);
    }
}
