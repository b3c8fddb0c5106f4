/*
 * Caches the IMAP folder objects of one account by folder name and opens them on request.
 * getImapFolders resolves the names and creates any missing folder objects from the store, session
 * and account info. With no names given, it uses every folder of the live store, or the folder
 * sync's cached list when there is no live store. getFolder opens one folder in the manager's
 * mode. closeFolder and closeAllFolders close folders and drop them from the cache, so a later
 * lookup builds a new object.
 */
package unnamed;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The folders of one account opened over one IMAP store connection, by the app's folder names.
 */
public class MailFolderManager {
    public String accountAddress;

    public int mode;

    public ImapStoreManager storeManager;

    /**
     * Keyed by the app's folder name; an entry stays until it is closed through this manager.
     */
    public final Map<String, RealImapFolder> folders = new ConcurrentHashMap<>();

    /**
     * Folders opened read-write over the account's mailbox.
     */
    public MailFolderManager(String accountAddress) {
        this(accountAddress, Folder.READ_WRITE, ManagerProvider.getSecondaryManager().getMailbox(accountAddress));
    }

    public MailFolderManager(String accountAddress, int mode, ImapStoreManager storeManager) {
        this.accountAddress = accountAddress;
        this.mode = mode;
        this.storeManager = storeManager;
    }

    /**
     * The folder, opened in this manager's mode.
     */
    public RealImapFolder getFolder(String folderName) throws MessagingException {
        // The name is passed explicitly, so getImapFolders always returns an entry for it,
        // creating the folder object if none is cached.
        RealImapFolder folder = getImapFolders(folderName).get(folderName);
        // Opening happens on every call, even for a cached folder; closing is left to closeFolder
        // or closeAllFolders.
        folder.open(accountAddress, mode);
        return folder;
    }

    /**
     * The given folders, or all folders of the account when none is given; they are not opened.
     */
    public Map<String, RealImapFolder> getImapFolders(String... folderNames) {
        Map<String, RealImapFolder> result = new LinkedHashMap<>();
        String[] names = folderNames;
        if (names == null || names.length == 0) {
            // Connects first so the folder list can be read from the live store; when no real
            // store exists, the synced cache supplies the names.
            storeManager.initOrConnect();
            RealImapStore realStore = storeManager.getRealStore();
            List<RealImapFolder> all = realStore == null ? FolderSync.getInstance(accountAddress).cachedFolders
                : realStore.getFolders();
            names = new String[all.size()];
            for (int i = 0; i < all.size(); i++) {
                names[i] = all.get(i).getFolderName();
            }
        }
        for (String name : names) {
            RealImapFolder folder = folders.get(name);
            if (folder == null) {
                folder = new RealImapFolder(name, storeManager.getImapStore(), storeManager.getSession(),
                    ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress), accountAddress, mode);
                folders.put(name, folder);
            }
            result.put(name, folder);
        }
        return result;
    }

    public void closeFolder(RealImapFolder folder) {
        if (folder != null) {
            folder.close();
            // Removal is by value because the caller holds the folder, not its name; one matching
            // entry is dropped.
            folders.values().remove(folder);
        }
    }

    public void closeAllFolders() {
        for (RealImapFolder folder : folders.values()) {
            folder.close();
        }
        // Cleared after closing so that later lookups create fresh folder objects.
        folders.clear();
    }
}
