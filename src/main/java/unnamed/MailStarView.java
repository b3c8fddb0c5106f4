package unnamed;

import java.util.List;

/**
 * The Star page: unstarred mails leave its list.
 */
public interface MailStarView extends MailHomeView {
    void onMoreMailCancelStar(List<Message2> entityMessages);
}
