package unnamed;

import java.util.List;

/**
 * The File (archive) page: mails taken out of the archive leave its list.
 */
public interface MailFileContract extends MailHomeView {
    void onMoreMailCancelFile(List<Message2> cancelFileMessages);
}
