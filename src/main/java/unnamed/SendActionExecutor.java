package unnamed;

import com.sun.mail.imap.IMAPMessage;

import jakarta.mail.Flags;
import jakarta.mail.MessagingException;

/**
 * Deletes a message completely on the server (action bit 32): flagged deleted and expunged.
 */
public class SendActionExecutor extends ActionTaskExecutor {
    public SendActionExecutor(String accountAddress) {
        super(accountAddress);
    }

    @Override
    public void execute(ActionTask task, ActionTaskCallback callback) throws MessagingException {
        try {
            IMAPMessage message = findMessage(task);
            if (message != null) {
                message.setFlag(Flags.Flag.DELETED, true);
                message.getFolder().expunge();
            }
            // A message already gone from the server counts as deleted.
            callback.onSuccess(task);
        } finally {
            folderManager.closeAllFolders();
        }
    }
}
