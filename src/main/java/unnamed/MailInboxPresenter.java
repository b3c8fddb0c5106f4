/*
 * Presenter of the INBOX page. The read, star and delete buttons pass straight to the base class.
 * Archive collects the checked mails and runs offline action 513 with archiveCallback, which hides
 * loading, drops the mails from the list, tells the INBOX view and updates the empty view, hint
 * and count. Swipes reach the same action and callback through archiveOrDeleteSlide.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * INBOX page presenter: besides the common list actions, archiving moves the checked mails to the
 * File folder (offline action 513).
 */
public class MailInboxPresenter extends MailBasePresenter {
    private final MailInboxView inboxView;

    /**
     * Also used by swipes. A failure from either source hides loading and shows the archive-fail
     * hint, and nothing is removed from the list.
     */
    private final MailOfflineManager.OfflineCallback archiveCallback =
        new MailOfflineManager.OfflineCallback() {
            @Override
            public void onFailure(int i, String str) {
                Logger3.error("MailInboxPresenter", "archive fail: errorCode " + i, true);
                homeView.hideLoading();
                showHint(context.getString(StringIds.mail_hint_archive_fail));
            }

            @Override
            public void onSuccess(List<Message2> list, int i) {
                homeView.hideLoading();
                removeEntityMessages(list);
                inboxView.onMoreMailFile(list);
                setEmptyViewIsShow();
                showHint(context.getString(StringIds.petal_mail_home_archived_success));
                updateMsgCountTipView();
            }
        };

    public MailInboxPresenter(MailInboxView view, HomeView homeView, String address) {
        super(view, homeView, address);
        this.inboxView = view;
        setFolderName("INBOX");
    }

    public void onReadMailFormServer() {
        setReadMail();
    }

    public void onStarMailFormServer() {
        setStarMail();
    }

    public void onArchiveMailFormServer() {
        prepareCheckedMail();
        // A copy is passed so that tempMessages can change while the offline action runs without
        // altering that action's list.
        offlineManager.runOfflineActionFromDb(new ArrayList<>(tempMessages), 513, archiveCallback);
    }

    public void onDeleteMailFormServer() {
        deleteSelectedMail();
    }

    /**
     * A vendor account archives the swiped mail, another deletes it.
     */
    @Override
    public void onSlideFolderAction(int position) {
        archiveOrDeleteSlide(position, 513, archiveCallback);
    }

    @Override
    public void onStarClick(int position) {
        super.onStarClick(position);
        // The base click handling runs first; setStarMailSingle then acts on the same position.
        setStarMailSingle(position);
    }
}
