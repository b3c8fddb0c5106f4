package unnamed;

import java.util.List;

/**
 * The INBOX page: archived mails leave its list.
 */
public interface MailInboxView extends MailHomeView {
    void onMoreMailFile(List<Message2> messagesFiles);
}
