/*
 * Wraps a RealImapFolder and coordinates read-write opens so that one helper per folder full name
 * is registered in a shared static map. A READ_WRITE open takes a class-wide lock and looks for an
 * earlier helper with the same name. It waits up to three seconds on that helper's latch, closes
 * the helper if it is still open, then opens its own folder, makes a fresh latch and registers
 * itself. Closing a registered read-write helper counts down its latch, which releases that waiter
 * early, and then closes the underlying folder. READ_ONLY opens skip the map entirely.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

import jakarta.mail.MessagingException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImapFolderHelper {

    private static final String TAG = "ImapFolderHelper";

    public RealImapFolder realFolder;
    /**
     * Shared by all helpers and keyed by folder full name; it is created lazily under the class
     * lock in open, so it stays null until the first READ_WRITE open.
     */
    public static volatile ConcurrentHashMap<String, ImapFolderHelper> openFolders;
    /**
     * Replaced on each READ_WRITE open and counted down by close, so a later opener waiting in
     * open can continue before its three-second timeout.
     */
    public CountDownLatch closeLatch;
    public int id;
    /**
     * Counts from 0 and is read with incrementAndGet, so the first helper gets id 1; toString
     * appends the id to tell helpers for one folder apart.
     */
    public static AtomicInteger idCounter = new AtomicInteger(0);

    public ImapFolderHelper(RealImapFolder realFolder) {
        this.realFolder = realFolder;
        this.id = idCounter.incrementAndGet();
    }

    public void close() throws MessagingException {
        close(true);
    }

    public void open(String columns, int mode) throws MessagingException {
        if (ObjectUtils.isNull(realFolder)) {
            Logger3.error(TAG, "open realImapFolder is null.", true);
            return;
        }
        if (mode == IMAPFolder.READ_WRITE) {
            // Every READ_WRITE open in the process holds this class lock, including the wait
            // below, so read-write opens run one at a time.
            synchronized (ImapFolderHelper.class) {
            if (openFolders == null) {
                openFolders = new ConcurrentHashMap<>();
            }
            // Only one read-write helper per folder: wait for the previous one to close first
            if (openFolders.containsKey(getFullName2())) {
                ImapFolderHelper folder = openFolders.get(getFullName2());
                if (folder.isOpen()) {
                    try {
                        // Returns either when the earlier helper counts down or after three
                        // seconds; the result is ignored, because the isOpen check that follows
                        // decides whether to force-close.
                        folder.closeLatch.await(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Logger3.error(TAG, "InterruptedException occurred when await folder close : " + folder.getFullName2(), true);
                    }
                    if (folder.isOpen()) {
                        // Still open after the wait, so it is closed here with expunge true.
                        folder.close();
                    }
                }
                // Removed whether or not the earlier helper was open, which drops stale entries
                // whose folders were already closed.
                openFolders.remove(getFullName2());
            }
            // An already-open wrapped folder is reused as it is, without checking which mode it
            // was opened in.
            if (!realFolder.isOpen()) {
                realFolder.open(columns, mode);
                Logger3.info(TAG, "open isOpen: " + realFolder.isOpen(), true);
            }
            closeLatch = new CountDownLatch(1);
            // Registered only after the latch exists, so a later opener that finds this entry
            // always has a latch to await.
            openFolders.put(getFullName2(), this);
            }
        } else if (mode == IMAPFolder.READ_ONLY) {
            if (!realFolder.isOpen()) {
                realFolder.open(columns, mode);
                Logger3.info(TAG, "READ_ONLY open isOpen: " + realFolder.isOpen(), true);
            }
        } else {
            throw new MessagingException("FOLDER_MODE_ERROR");
        }

    }
    public RealImapFolder getRealFolder() {
        return realFolder;
    }

    public void close(boolean expunge) throws MessagingException {
        // getMode2 throws unless the folder is open, so close on an unopened or already-closed
        // helper fails here, before realFolder.close runs.
        if (getMode2() == IMAPFolder.READ_WRITE) {
            // No equals is declared here, so the match is by identity; a helper already replaced
            // in the map by a newer opener does not count down.
            if (openFolders.containsValue(this)) {
                closeLatch.countDown();
            }
        }
        realFolder.close(expunge);
    }

    public String getFullName2() {
        if (ObjectUtils.isNull(realFolder)) {
            Logger3.error(TAG, "getFullName realImapFolder is null.", true);
            return "";
        }
        return realFolder.getImapFolder().getFullName();
    }

    /**
     * Locks on the instance, not on the class lock that open uses.
     */
    public synchronized boolean isOpen() {
        if (ObjectUtils.isNull(realFolder)) {
            Logger3.error(TAG, "isOpen realImapFolder is null.", true);
            return false;
        }
        return realFolder.isOpen();
    }

    @Override
    public String toString() {
        if (ObjectUtils.isNull(realFolder)) {
            Logger3.error(TAG, "toString realImapFolder is null.", true);
            return "";
        }
        if (realFolder.getImapFolder() == null) {
            // Keeps the id in the output even when there is no IMAP folder, for example "null_3".
            return "null_" + id;
        }
        return realFolder.getImapFolder().getFullName() + "_" + id;
    }

    public IMAPFolder getImapFolder() {
        if (ObjectUtils.isNull(realFolder)) {
            Logger3.error(TAG, "getImapFolder realImapFolder is null.", true);
            return null;
        }
        return realFolder.getImapFolder();
    }

    public int getMode2() throws MessagingException {
        if (ObjectUtils.isNull(realFolder)) {
            Logger3.error(TAG, "getFullName realImapFolder is null.", true);
            throw new MessagingException("imapFolder is null");
        } else if (ObjectUtils.isNull(realFolder.getImapFolder())) {
            Logger3.error(TAG, "getFullName getImapFolder is null.", true);
            throw new MessagingException("getImapFolder is null");
        } else if (!realFolder.isOpen()) {
            Logger3.error(TAG, "getFullName Folder not open.", true);
            throw new MessagingException("Folder not open");
        } else {
            return realFolder.getImapFolder().getMode();
        }
    }

}
