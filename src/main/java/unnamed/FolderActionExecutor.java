package unnamed;

import jakarta.mail.Flags;
import jakarta.mail.MessagingException;

/**
 * Marks a message read (action bit 2) or unread (bit 4) on the server.
 */
public class FolderActionExecutor extends ActionTaskExecutor {
    public FolderActionExecutor(String accountAddress) {
        super(accountAddress);
    }

    @Override
    public void execute(ActionTask task, ActionTaskCallback callback) throws MessagingException {
        setFlag(task, Flags.Flag.SEEN, (task.actionType & 2) == 2, callback);
    }
}
