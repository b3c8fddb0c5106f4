package unnamed;

import android.database.sqlite.SQLiteException;

import com.huawei.mail.common.database.PetalMailDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-account store of the folderNode table, the server's folder tree as FileMetadata rows:
 * summary is the app's folder name (server_id), title the server's name, width the FolderType
 * ordinal, height the depth. Failures are logged and give an empty list.
 */
public class FolderNodeStore {
    private static final String TAG = "FolderNodeStore";

    public String address;

    public FolderNodeStore(String address) {
        this.address = address;
    }

    public final PetalMailDB getDatabase() {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(address).getDatabase();
    }

    public List<FileMetadata> getAllFolders() {
        PetalMailDB db = getDatabase();
        if (db == null) {
            return new ArrayList<>();
        }
        try {
            return db.getContactDao().getAll();
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "getAllFolders SQLException", true);
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the stored tree with the given folders.
     */
    public void saveServerFolders(List<FileMetadata> folders) {
        PetalMailDB db = getDatabase();
        if (db == null || folders == null) {
            return;
        }
        try {
            db.runInTransaction(() -> {
                db.getContactDao().deleteAll();
                db.getContactDao().insertAll(folders);
            });
        } catch (SQLiteException e) {
            Logger3.error(TAG, e, "saveServerFolders SQLException", true);
        }
    }

    public FileMetadata toServerFolder(RealImapFolder folder) {
        FileMetadata node = new FileMetadata();
        node.summary = folder.getName();
        node.title = folder.getTitle();
        node.width = folder.getType().ordinal();
        node.height = folder.getCount();
        return node;
    }
}
