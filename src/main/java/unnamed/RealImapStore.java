/*
 * Pairs an IMAPStore with an account id and caches that account's folder list. syncFolder fetches
 * folders through the per-account FolderSync and replaces the cache only when the result is
 * non-empty, so an empty sync keeps the previous list. getFolderById then scans the cached list
 * linearly.
 */
package unnamed;

import com.sun.mail.imap.IMAPStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealImapStore {

    private static final String TAG = "RealImapStore";

    public IMAPStore store;

    public List<RealImapFolder> folders = new ArrayList<>();

    public String accountId;

    public RealImapStore(IMAPStore store, String accountId) {
        Logger3.info(TAG, "new RealImapStore", false);
        this.store = store;
        this.accountId = accountId;
    }

    public List<RealImapFolder> getFolders() {
        return this.folders;
    }

    public RealImapFolder getFolderById(String folderId) {
        List<RealImapFolder> folders = this.folders;
        // The size is computed only for the log line below.
        int size = folders == null ? 0 : folders.size();
        Logger3.info(TAG, "getFolderByID size: " + size, true);
        Iterator<RealImapFolder> it = this.folders.iterator();
        while (it.hasNext()) {
            RealImapFolder next = it.next();
            // Ids are compared case-insensitively, so "ab" matches "AB", and the first match in
            // list order is returned.
            if (next.getFolderId().equalsIgnoreCase(folderId)) {
                return next;
            }
        }
        Logger3.info(TAG, "getFolderByID not found: " + folderId, true);
        return null;
    }

    public IMAPStore getStore() {
        return this.store;
    }

    public boolean isConnected2() {
        // The null test short-circuits, so isConnected is never called on a missing store.
        return getStore() != null && getStore().isConnected();
    }

    public void syncFolder() {
        long currentTimeMillis = System.currentTimeMillis();
        List<RealImapFolder> list = FolderSync.getInstance(this.accountId).syncFolders(this.store);
        if (!ObjectUtils.isEmpty(list)) {
            this.folders = list;
        }
        // Logs the time the sync took in milliseconds.
        Logger3.info(TAG, "syncFolder " + (System.currentTimeMillis() - currentTimeMillis), true);
    }
}
