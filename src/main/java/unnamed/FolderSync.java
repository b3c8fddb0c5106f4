/*
 * Keeps a cached list of IMAP folders for each account and keeps the account's stored
 * server-folder list in step with it. A caller passes a connected IMAPStore to syncFolders. That
 * method lists the folder tree, filters it through the provider's FolderFilter set, caches the
 * result and hands it to updateServerFolders. That step runs on the account's folder executor,
 * compares the list with the stored folders by key and, if they differ, saves them and notifies
 * the listener. The provider name comes from the account record or from the store's host, and it
 * decides which filters apply.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class FolderSync {
    /**
     * Holds one FolderSync per account, created on first request by getInstance, which guards this
     * plain HashMap with the class lock.
     */
    public static Map<String, FolderSync> instances = new HashMap();
    public String account;
    public List<RealImapFolder> cachedFolders;
    /**
     * Wall-clock milliseconds of the last sync attempt on a connected store, stamped even when the
     * attempt fails; it starts at 0.
     */
    public long lastSyncTime;
    public ImapStoreManager.FoldersCallback listener;
    public String providerName;
    /**
     * Stored copy of the server folder list, taken from the account's database manager at
     * construction; updateServerFolders reads and rewrites it.
     */
    public FolderNodeStore serverFolders;

    public static synchronized FolderSync getInstance(String account) {
        FolderSync folderSync;
        synchronized (FolderSync.class) {
            if (!instances.containsKey(account)) {
                instances.put(account, new FolderSync(account));
            }
            folderSync = instances.get(account);
        }
        return folderSync;
    }

    public FolderSync(String account) {
        this.lastSyncTime = 0L;
        this.cachedFolders = new ArrayList();
        this.account = account;
        // The provider name is read before any store is known; listAllFolders reloads it if it is
        // still empty and may switch it to gmail from the store host.
        loadProviderName();
        this.serverFolders = ManagerProvider.getSecondaryManager().getAccountDbManager(this.account).getSearchStore();
    }

    /**
     * Appends each folder's toString followed by "; ", the last one included; an empty list gives
     * an empty string.
     */
    public final String toFolderString(List<RealImapFolder> folders) {
        StringBuilder builder = new StringBuilder();
        for (RealImapFolder folder : folders) {
            builder.append(folder.toString()).append("; ");
        }
        return builder.toString();
    }

    /**
     * Builds a nested JSON view of the folder tree for logging. Each folder goes under folderN,
     * with N counted from 0 within its level, and carries its name, full name and attributes. A
     * folder with \HasChildren also gets its children under level<level+1>, built recursively. For
     * example, INBOX and Work, where Work has child A, give {folder0:{…}, folder1:{…,
     * level1:{folder0:{…A…}}}}. An exception ends only the level where it occurs, which returns
     * what it built so far.
     */
    public final JSONObject folderTreeToJson(IMAPFolder[] folders, int level) {
        JSONObject root = new JSONObject();
        int i = 0;
        try {
            int length = folders.length;
            int i2 = 0;
            while (i2 < length) {
                IMAPFolder folder = folders[i2];
                JSONObject folderObj = new JSONObject();
                folderObj.put("name", folder.getName());
                folderObj.put("fullName", folder.getFullName());
                JSONArray jSONArray = new JSONArray();
                String[] attributes = folder.getAttributes();
                for (String str : attributes) {
                    jSONArray.put(str);
                }
                folderObj.put("attributes", jSONArray);
                if (FolderFilter.hasAttribute(folder, "\\HasChildren")) {
                    int level2 = level + 1;
                    IMAPFolder[] imapfolderArr = (IMAPFolder[]) folder.list();
                    folderObj.put("level" + level2, folderTreeToJson(imapfolderArr, level2));
                }
                root.put("folder" + i, folderObj);
                i2++;
                i++;
            }
        } catch (Exception e) {
            LogUtils.i("FolderSync", "printLog exception:" + e.getMessage(), BaseUtil.isTest);
        }
        return root;
    }

    public final void loadProviderName() {
        AccountCache info = AccountManager.getInstance().getAccountInfoByAddress(this.account);
        // Leaves providerName unchanged when the account lookup comes back empty.
        if (!StringUtils2.isEmpty(info)) {
            this.providerName = info.getSupplier();
        }
    }

    /**
     * Sets providerName to gmail only when the store's host equals the incoming host registered
     * for gmail; otherwise the earlier value stays.
     */
    public final void detectProviderByStore(IMAPStore store) {
        String host = store.getURLName().getHost();
        MailProvider mailProvider = ProviderRegistry.getProvider("gmail");
        if (mailProvider == null) {
            return;
        }
        String host2 = mailProvider.getServerConfig().getIncoming().getHost();
        if (host2 != null && host.equals(host2)) {
            this.providerName = "gmail";
            LogUtils.i("FolderSync", "initGmailSupplierByStore " + this.account, false);
        }
    }

    /**
     * Hands the current cache to the new listener at once, if it is non-empty, so the listener
     * need not wait for the next sync.
     */
    public synchronized void setListener(ImapStoreManager.FoldersCallback listener) {
        this.listener = listener;
        notifyListener(this.cachedFolders);
    }

    /**
     * Returns true only when both lists are non-empty, equal in size and hold the same keys with
     * the same counts. Each side is sorted by key, summary on one side and getKey on the other,
     * then compared position by position. For example, stored [Sent, INBOX] and local [INBOX,
     * Sent] both sort to [INBOX, Sent] and match, while [INBOX, INBOX] against [INBOX, Sent] fails
     * at index 1.
     */
    public final boolean foldersMatch(List<FileMetadata> serverData, List<RealImapFolder> localFolders) {
        if (StringUtils2.isEmpty(serverData) || StringUtils2.isEmpty(localFolders) || serverData.size() != localFolders.size()) {
            return false;
        }
        // Sorting copies leaves the callers' lists in their original order.
        List<FileMetadata> sortedServerFolders = new ArrayList<>(serverData);
        List<RealImapFolder> sortedLocalFolders = new ArrayList<>(localFolders);
        sortedServerFolders.sort((q1, q2) -> q1.summary.compareTo(q2.summary));
        sortedLocalFolders.sort((q1, q2) -> q1.getKey().compareTo(q2.getKey()));
        for (int i = 0; i < sortedServerFolders.size(); i++) {
            if (!sortedServerFolders.get(i).summary.equals(sortedLocalFolders.get(i).getKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A disconnected store gives an empty list rather than an exception; errors while listing
     * propagate as MessagingException.
     */
    public final synchronized List<RealImapFolder> listAllFolders(IMAPStore store) throws MessagingException {
        List<RealImapFolder> filteredFolders = new ArrayList<>();
        Folder top = store.getDefaultFolder();
        LogUtils.i("FolderSync", "listAllFolders getDefaultFolder.", true);
        if (store.isConnected()) {
            IMAPFolder[] list = (IMAPFolder[]) top.list();
            LogUtils.i("FolderSync", "listAllFolders list.", true);
            // The JSON tree, covering every subfolder, is built before LogUtils receives the flag.
            LogUtils.i("FolderSync", this.account + " listAllFolders info: " + folderTreeToJson(list, 0).toString(), BaseUtil.isTest);
            if (StringUtils2.isEmpty(this.providerName)) {
                loadProviderName();
            }
            // Runs after loadProviderName, so a gmail host match overrides the stored name before
            // the filters are chosen.
            detectProviderByStore(store);
            // Each filter for the provider picks folders from the top-level list, and their
            // results are appended in the order of the map's values.
            for (FolderFilter filter : FolderFilter.getFilters(this.providerName).values()) {
                filteredFolders.addAll(filter.listFolders(list));
            }
        } else {
            LogUtils.e("FolderSync", "listAllFolders store is not connected", true);
        }
        return filteredFolders;
    }

    /**
     * A non-empty cache of this store younger than 10 s is returned as is. A null, disconnected or
     * failing store also yields the previous cache.
     */
    public synchronized List<RealImapFolder> syncFolders(IMAPStore store) {
        LogUtils.i("FolderSync", "enter syncFolders:" + this.account, false);
        long startTime = System.currentTimeMillis();
        // The cache counts only for the same store object, compared by identity through its first
        // folder, so a new store object forces a fresh listing.
        if (!StringUtils2.isEmpty(this.cachedFolders) && this.cachedFolders.get(0).getStore() == store
                && System.currentTimeMillis() - this.lastSyncTime < 10000) {
            LogUtils.i("FolderSync", "use cache result," + this.account, false);
            notifyListener(this.cachedFolders);
            return this.cachedFolders;
        }
        if (StringUtils2.isEmpty(store)) {
            LogUtils.e("FolderSync", "store is null", true);
            return this.cachedFolders;
        } else if (!store.isConnected()) {
            LogUtils.e("FolderSync", "store is not connected", true);
            return this.cachedFolders;
        } else {
            // Starts empty, so that if listing throws, the finally block keeps the old cache
            // instead of replacing it.
            List<RealImapFolder> filteredFolders = new ArrayList<>();
            try {
                filteredFolders = listAllFolders(store);
                LogUtils.i("FolderSync", "start syncFolders," + filteredFolders.size(), true);
                // Returns at once; the comparison with stored folders and the save run later on
                // the folder executor.
                updateServerFolders(filteredFolders);
            } catch (MessagingException exception) {
                LogUtils.e("FolderSync", "syncFolders MessagingException:" + exception.getMessage(), true);
                // This server reply is posted as a connection-error event for the account; the old
                // cache is still returned.
                if (exception.getMessage() != null
                        && exception.getMessage().contains("BAD User is authenticated but not connected.")) {
                    EventBus.getInstance().post("ACTION_CONNECTED_IMAP_SERVER_ERROR", this.account, exception.getMessage());
                    LogUtils.e("FolderSync", "syncFolders MessagingException CONNECTED_IMAP_SERVER_ERROR.", true);
                }
            } catch (Exception e) {
                LogUtils.e("FolderSync", "syncFolders exception:" + e.getMessage(), true);
            } finally {
                // Stamped on failure as well, so after a failed attempt a non-empty earlier cache
                // from the same store is served for the next 10 s.
                this.lastSyncTime = System.currentTimeMillis();
                // An empty result never replaces the cache, so a listing that matches no filter
                // keeps the previous list.
                if (!StringUtils2.isEmpty(filteredFolders)) {
                    this.cachedFolders = filteredFolders;
                    LogUtils.i("FolderSync", this.account + " syncFolders result:" + toFolderString(filteredFolders), BaseUtil.isTest);
                }
                LogUtils.i("FolderSync", this.account + "finish syncFolders, cost:" + (System.currentTimeMillis() - startTime), false);
            }
            return this.cachedFolders;
        }
    }

    public final void notifyListener(List<RealImapFolder> folders) {
        if (!StringUtils2.isEmpty(folders) && this.listener != null) {
            this.listener.onFoldersLoaded(this.account, folders);
        }
    }

    public final void updateServerFolders(List<RealImapFolder> folders) {
        LogUtils.i("FolderSync", "updateServerFolders", true);
        Future submit = ManagerProvider.getSecondaryManager().getFolderCache(this.account).getFolderExecutor().submit(() -> {
            List<FileMetadata> serverData = this.serverFolders.getAllFolders();
            // Skips the write when the new list is empty or already matches the stored keys, so
            // the listener is notified here only after a real change.
            if (StringUtils2.isEmpty(folders) || foldersMatch(serverData, folders)) {
                LogUtils.i("FolderSync", "is serverFolder Empty: " + StringUtils2.isEmpty(folders), true);
                return;
            }
            // This local list hides the serverFolders field; conversion and saving still go
            // through this.serverFolders.
            List<FileMetadata> serverFolders = new ArrayList<>(folders.size());
            for (RealImapFolder folder : folders) {
                FileMetadata serverFolder = this.serverFolders.toServerFolder(folder);
                serverFolders.add(serverFolder);
            }
            this.serverFolders.saveServerFolders(serverFolders);
            // Runs on the executor thread, after the save has completed.
            notifyListener(folders);
        });
        LogUtils.i("FolderSync", "updateServerFolders, submit is null? " + (submit != null), true);
    }
}
