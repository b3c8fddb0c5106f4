package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IMAP store connections of one account: a fixed set for the sync workers and one leased per
 * thread key for single requests.
 */
public class FolderList {
    private static final int STORE_COUNT = 4;

    public String account;

    public final List<MailStoreManager> storeManagers = new ArrayList<>();

    public final ConcurrentHashMap<String, ImapStoreManager> leasedStores = new ConcurrentHashMap<>();

    public FolderList(String account) {
        this.account = account;
        for (int i = 0; i < STORE_COUNT; i++) {
            storeManagers.add(new ImapStoreManager(account));
        }
    }

    public List<MailStoreManager> getStoreManagers() {
        return storeManagers;
    }

    public ImapStoreManager getStoreManager() {
        return (ImapStoreManager) storeManagers.get(0);
    }

    /**
     * The connected store leased under this key, connecting it on first use.
     */
    public RealImapStore getImapStore(String account, String key) {
        ImapStoreManager storeManager = leasedStores.computeIfAbsent(key, k -> new ImapStoreManager(account));
        storeManager.initOrConnect();
        return storeManager.getRealStore();
    }

    public void releaseStore(String account, String key) {
        ImapStoreManager storeManager = leasedStores.remove(key);
        if (storeManager != null) {
            storeManager.freeConnection();
        }
    }
}
