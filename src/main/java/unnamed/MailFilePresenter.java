/*
 * Presenter of the File page. Its archive action undoes archiving: the checked mails run through
 * offline action 514 with cancelArchiveCallback. On success that callback hides loading, removes
 * the mails from the list, tells the File view and updates the empty view, hint and count. Swipes
 * use the same action and callback, deletion goes through the base class, and a star click also
 * stars that single mail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * File (archive) page presenter: its archive action takes the checked mails back to INBOX
 * (offline action 514).
 */
public class MailFilePresenter extends MailBasePresenter {
    private final MailFileContract fileView;

    /**
     * Shared by the archive button and swipes. Both outcomes hide the loading indicator first, so
     * loading ends whether the action succeeds or fails.
     */
    private final MailOfflineManager.OfflineCallback cancelArchiveCallback =
        new MailOfflineManager.OfflineCallback() {
            @Override
            public void onFailure(int i, String str) {
                Logger3.error("MailFilePresenter", "cancel archive fail: errorCode " + i, true);
                homeView.hideLoading();
                showHint(context.getString(StringIds.mail_hint_cancel_archive_fail));
            }

            @Override
            public void onSuccess(List<Message2> list, int i) {
                homeView.hideLoading();
                removeEntityMessages(list);
                fileView.onMoreMailCancelFile(list);
                setEmptyViewIsShow();
                showHint(context.getString(StringIds.mail_hint_cancel_archive));
                updateMsgCountTipView();
            }
        };

    public MailFilePresenter(MailFileContract view, HomeView homeView, String address) {
        super(view, homeView, address);
        this.fileView = view;
        // Fixes the page to the File folder once the base presenter is set up.
        setFolderName("File");
    }

    public void deleteMailFromServer() {
        deleteSelectedMail();
    }

    public void onArchiveMailFromServer() {
        // Gathers the checked mails into tempMessages; a copy of them is then handed to the
        // offline action.
        prepareCheckedMail();
        offlineManager.runOfflineActionFromDb(new ArrayList<>(tempMessages), 514, cancelArchiveCallback);
    }

    /**
     * A vendor account takes the swiped mail back to INBOX, another deletes it.
     */
    @Override
    public void onSlideFolderAction(int position) {
        archiveOrDeleteSlide(position, 514, cancelArchiveCallback);
    }

    @Override
    public void onStarClick(int position) {
        super.onStarClick(position);
        setStarMailSingle(position);
    }
}
