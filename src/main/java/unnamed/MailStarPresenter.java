/*
 * Presenter for the Star page. After a batch or single star change, the affected mails are removed
 * from the presenter's list and handed to the view through onMoreMailCancelStar. A swipe is
 * treated as a star click.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Star page presenter: mails whose star is taken away leave the list.
 */
public class MailStarPresenter extends MailBasePresenter {
    private final MailStarView starView;

    public MailStarPresenter(MailStarView view, HomeView homeView, String address) {
        super(view, homeView, address);
        this.starView = view;
        setFolderName("Star");
    }

    @Override
    public void onStarMailFromServer() {
        setStarMail();
        // markStar is the inherited field read once setStarMail has run. When it is false, the
        // mails in tempMessages are copied, removed from the list and reported to the view.
        if (!markStar) {
            // The copy keeps the reported list fixed even if tempMessages changes later.
            List<Message2> unstarred = new ArrayList<>(tempMessages);
            removeEntityMessages(unstarred);
            starView.onMoreMailCancelStar(unstarred);
        }
    }

    public void onDeleteMailFromServer() {
        deleteSelectedMail();
    }

    /**
     * The swiped mail's star is taken away.
     */
    @Override
    public void onSlideFolderAction(int position) {
        onStarClick(position);
    }

    @Override
    public void onStarClick(int position) {
        super.onStarClick(position);
        // Checked after the base handling, so an out-of-range position still reaches
        // super.onStarClick before this method returns.
        if (isInvalidPosition(position)) {
            return;
        }
        Message2 message = allMessages.get(position);
        setStarMailSingle(position);
        // isFlagged is read after setStarMailSingle has run. When it is true, the mails in
        // tempMessages are dropped from the list and passed to the view.
        if (message.isFlagged()) {
            List<Message2> unstarred = new ArrayList<>(tempMessages);
            removeEntityMessages(unstarred);
            starView.onMoreMailCancelStar(unstarred);
        }
    }
}
