/*
 * Reads one server message's UID, Message-ID, flags, user flags, dates and senders into the plain
 * values sync compares and stores. The message is fixed when the parser is built, and each getter
 * reads from it on its own, so they can be called in any order. Each getter catches
 * MessagingException and RuntimeException and returns a neutral value instead: -1 for the UID, 0
 * for flags and times, and an empty string for text.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

/**
 * Reads what sync compares and stores from a server message's envelope and flags. A header that
 * can't be read gives an empty value.
 */
public class MessageHeaderParser {
    private static final String TAG = "MessageHeaderParser";

    public final Message message;

    public MessageHeaderParser(Message message) {
        this.message = message;
    }

    /**
     * A failed lookup returns -1, which callers must tell apart from a real UID. The account
     * address is not read here.
     */
    public long getUid(String accountAddress, IMAPFolder folder) {
        try {
            return folder.getUID(message);
        } catch (MessagingException | RuntimeException e) {
            Logger3.error(TAG, "getUid " + e.getMessage(), true);
            return -1L;
        }
    }

    public String getMessageId() {
        try {
            // A message that is not a MimeMessage throws ClassCastException, which is caught as a
            // RuntimeException and gives an empty id.
            String id = ((MimeMessage) message).getMessageID();
            return id == null ? "" : id;
        } catch (MessagingException | RuntimeException e) {
            Logger3.error(TAG, "getMessageId " + e.getMessage(), true);
            return "";
        }
    }

    /**
     * The system flags as the messages table stores them: answered 1, deleted 2, draft 4,
     * flagged 8, recent 16, seen 32.
     */
    public int getFlags() {
        int result = 0;
        try {
            Flags flags = message.getFlags();
            // A flag's position in this array is its bit number. For example, a message that is
            // flagged (index 3) and seen (index 5) gives 8 | 32 = 40.
            Flags.Flag[] order = {Flags.Flag.ANSWERED, Flags.Flag.DELETED, Flags.Flag.DRAFT, Flags.Flag.FLAGGED,
                Flags.Flag.RECENT, Flags.Flag.SEEN};
            for (int i = 0; i < order.length; i++) {
                if (flags.contains(order[i])) {
                    result |= 1 << i;
                }
            }
        } catch (MessagingException | RuntimeException e) {
            Logger3.error(TAG, "getFlags " + e.getMessage(), true);
        }
        return result;
    }

    /**
     * The user flags, comma separated.
     */
    public String getExtraData() {
        try {
            return String.join(",", message.getFlags().getUserFlags());
        } catch (MessagingException | RuntimeException e) {
            Logger3.error(TAG, "getExtraData " + e.getMessage(), true);
            return "";
        }
    }

    /**
     * Always empty; no body text is read here.
     */
    public String getSnippet() {
        return "";
    }

    public long getReceivedTimestamp() {
        try {
            // A missing date gives 0 rather than an error, so callers cannot tell "no date" from a
            // read failure.
            return message.getReceivedDate() == null ? 0L : message.getReceivedDate().getTime();
        } catch (MessagingException | RuntimeException e) {
            return 0L;
        }
    }

    public long getSentTimestamp() {
        try {
            return message.getSentDate() == null ? 0L : message.getSentDate().getTime();
        } catch (MessagingException | RuntimeException e) {
            return 0L;
        }
    }

    /**
     * The senders as sync stores them ("name<address>").
     */
    public String parseSender() {
        try {
            // The From addresses are formatted with a null second argument.
            return AddressNickUtils.formatAddressesWithEmail(message.getFrom(), null);
        } catch (MessagingException | RuntimeException e) {
            Logger3.error(TAG, "parseSender " + e.getMessage(), true);
        }
        return "";
    }
}
