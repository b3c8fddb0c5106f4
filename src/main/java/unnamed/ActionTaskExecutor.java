package unnamed;

import android.util.Pair;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import jakarta.mail.Flags;
import jakarta.mail.MessagingException;

/**
 * Replays one kind of queued action task on the account's IMAP server, through folders opened
 * read-write.
 */
public abstract class ActionTaskExecutor {
    public String accountAddress;

    public MailFolderManager folderManager;

    public ActionTaskExecutor(String accountAddress) {
        this.accountAddress = accountAddress;
        if (!ObjectUtils.isEmpty(accountAddress)) {
            this.folderManager = new MailFolderManager(accountAddress);
        }
    }

    public abstract void execute(ActionTask task, ActionTaskCallback callback) throws MessagingException;

    /**
     * The task's message on the server, found by UID, else by Message-ID and received time in its
     * folder and then in the other folders; its folder is left open read-write. Null when not found.
     */
    public final IMAPMessage findMessage(ActionTask task) throws MessagingException {
        Pair<IMAPMessage, String> found = SearchMailUtils.searchIMAPMessageFromServer(task.messageId,
            task.uid == null ? -1L : task.uid, task.receivedTimestamp == null ? 0L : task.receivedTimestamp,
            task.serverFolderName, accountAddress, folderManager);
        if (found == null || found.first == null) {
            return null;
        }
        IMAPFolder folder = folderManager.getFolder(found.second).getImapFolder();
        return (IMAPMessage) folder.getMessageByUID(folder.getUID(found.first));
    }

    /**
     * Sets or clears a flag of the task's message and reports the result.
     */
    public final void setFlag(ActionTask task, Flags.Flag flag, boolean value, ActionTaskCallback callback)
        throws MessagingException {
        try {
            IMAPMessage message = findMessage(task);
            if (message == null) {
                callback.onFailed(task, -4, "message not found");
                return;
            }
            message.setFlag(flag, value);
            callback.onSuccess(task);
        } finally {
            folderManager.closeAllFolders();
        }
    }
}
