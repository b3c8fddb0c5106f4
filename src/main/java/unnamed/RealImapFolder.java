/*
 * Wraps one IMAP folder of an account, mapping the app's folder name to the server folder and
 * keeping its type, title and tree depth. The first constructor takes an already listed server
 * folder; the other two take the app's name and call resolveFolder, which looks it up in the
 * account's FolderSync cache, so names other than server names resolve correctly only once that
 * cache is filled. open and close then act on the resolved IMAPFolder, which stays null when
 * resolution fails.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;

/**
 * One IMAP folder of an account under the name the app uses for it ("INBOX", "Sent", "Custom:Work"),
 * with its type, its server name and its depth in the folder tree.
 */
public class RealImapFolder {
    private static final String TAG = "RealImapFolder";

    public IMAPFolder imapFolder;

    public String folderName;

    public String title;

    public FolderType folderType;

    public int level;

    public IMAPStore store;

    public Session session;

    public AccountCache accountConfig;

    public String accountAddress;

    /**
     * Defaults to read-only; the two name-based constructors set the mode they are given.
     */
    public int mode = Folder.READ_ONLY;

    /**
     * For a known server folder: displayName becomes the app's key, name the title, and the store
     * comes from the folder itself, while session and account stay null.
     */
    public RealImapFolder(IMAPFolder imapFolder, String displayName, String name, FolderType folderType, int level) {
        this.imapFolder = imapFolder;
        this.folderName = displayName;
        this.title = name;
        this.folderType = folderType;
        this.level = level;
        this.store = (IMAPStore) imapFolder.getStore();
    }

    public RealImapFolder(String folder, IMAPStore store, Session session, AccountCache accountConfig,
                          String accountAddress, int mode) {
        this.folderName = folder;
        this.store = store;
        this.session = session;
        this.accountConfig = accountConfig;
        this.accountAddress = accountAddress;
        this.mode = mode;
        resolveFolder();
    }

    /**
     * Fetches store and session from the account's mailbox manager and the account record by
     * address before resolving.
     */
    public RealImapFolder(String folder, String accountAddress, int mode) {
        this.folderName = folder;
        this.accountAddress = accountAddress;
        this.mode = mode;
        ImapStoreManager mailbox = ManagerProvider.getSecondaryManager().getMailbox(accountAddress);
        this.store = mailbox.getImapStore();
        this.session = mailbox.getSession();
        this.accountConfig = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress);
        resolveFolder();
    }

    /**
     * Finds the server folder behind the app's folder name in the account's synced folder list; a
     * name not listed there ("INBOX", or a folder not synced yet) is taken as the server name.
     */
    public final void resolveFolder() {
        // Strips the "Custom:" prefix: "Custom:Work" gives the server name and title "Work", while
        // "INBOX" passes through unchanged.
        String fullName = folderName.startsWith("Custom:") ? folderName.substring("Custom:".length()) : folderName;
        // Names without an entry in FolderNames count as CUSTOM.
        this.folderType = FolderNames.folderTypeByName.getOrDefault(folderName, FolderType.CUSTOM);
        this.title = fullName;
        for (RealImapFolder known : FolderSync.getInstance(accountAddress).cachedFolders) {
            // A synced match that has a server folder replaces the guess with its real full name,
            // type, title and depth; only the first match is used.
            if (folderName.equals(known.getFolderName()) && known.getImapFolder() != null) {
                fullName = known.getImapFolder().getFullName();
                this.folderType = known.getFolderType();
                this.title = known.getTitle();
                this.level = known.getCount();
                break;
            }
        }
        // Without a store imapFolder is not set, so a later open throws.
        if (store == null) {
            Logger3.error(TAG, "resolveFolder store is null " + folderName, true);
            return;
        }
        try {
            this.imapFolder = (IMAPFolder) store.getFolder(fullName);
        } catch (MessagingException e) {
            Logger3.error(TAG, "resolveFolder " + e.getMessage(), true);
        }
    }

    public IMAPFolder getImapFolder() {
        return imapFolder;
    }

    public String getName() {
        return folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderId() {
        return folderName;
    }

    public String getId() {
        return folderName;
    }

    public String getKey() {
        return folderName;
    }

    public String getTitle() {
        return title;
    }

    public FolderType getType() {
        return folderType;
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public void setFolderType(FolderType folderType) {
        this.folderType = folderType;
    }

    public void setDisplayName(String displayName) {
        this.folderName = displayName;
    }

    /**
     * The depth of the folder in the server's folder tree.
     */
    public int getCount() {
        return level;
    }

    public IMAPStore getStore() {
        return store;
    }

    public Session getSession() {
        return session;
    }

    public AccountCache getAccountConfig() {
        return accountConfig;
    }

    public void open() throws MessagingException {
        open(accountAddress, mode);
    }

    /**
     * An open folder stays open in the mode it has.
     */
    public void open(String accountAddress, int mode) throws MessagingException {
        // A null folder means resolveFolder had no store or failed, so open fails with the app's
        // folder name in the message.
        if (imapFolder == null) {
            throw new MessagingException("folder not found: " + folderName);
        }
        // JavaMail throws when open is called on a folder that is already open, hence the check.
        if (!imapFolder.isOpen()) {
            imapFolder.open(mode);
        }
    }

    public boolean isOpen() {
        return imapFolder != null && imapFolder.isOpen();
    }

    public boolean isOpenAndReady() {
        // Ready also requires the store to be connected; a folder without a store never counts as
        // ready.
        return isOpen() && store != null && store.isConnected();
    }

    /**
     * Closes the folder, expunging deleted messages.
     */
    public void close() {
        close(true);
    }

    public void close(boolean expunge) {
        // JavaMail throws when closing a folder that is not open, so this returns early.
        if (!isOpen()) {
            return;
        }
        try {
            imapFolder.close(expunge);
        } catch (MessagingException | IllegalStateException e) {
            Logger3.error(TAG, "close " + folderName + " " + e.getMessage(), true);
        }
    }

    /**
     * Closes the folder so that the next open sees the server's current state.
     */
    public void refresh(boolean expunge) {
        close(expunge);
    }

    /**
     * Closes the folder without expunging.
     */
    public void release() {
        close(false);
    }

    @Override
    public String toString() {
        return folderName + "(" + folderType + ", " + title + ", " + level + ")";
    }
}
