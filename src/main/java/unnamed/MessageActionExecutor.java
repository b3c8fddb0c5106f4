package unnamed;

import jakarta.mail.Flags;
import jakarta.mail.MessagingException;

/**
 * Stars (action bit 8) or unstars (bit 16) a message on the server.
 */
public class MessageActionExecutor extends ActionTaskExecutor {
    public MessageActionExecutor(String accountAddress) {
        super(accountAddress);
    }

    @Override
    public void execute(ActionTask task, ActionTaskCallback callback) throws MessagingException {
        setFlag(task, Flags.Flag.FLAGGED, (task.actionType & 8) == 8, callback);
    }
}
