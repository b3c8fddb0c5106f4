/*
 * Presenter for a folder page whose name is set at runtime through setFolder. Deleting checks for
 * Trash: there the checked mails go to a confirm dialog, and elsewhere they go through the base
 * class's delete. A swipe in Trash runs offline action 518 with recoverCallback. A swipe in any
 * other folder goes to archiveOrDeleteSlide with action 513.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a server folder without a page of its own, Trash included: deleting from Trash
 * deletes completely, after the user confirms.
 */
public class MailCustomPresenter extends MailBasePresenter {
    /**
     * Used by every Trash swipe. On success the returned mails leave the presenter's list and the
     * view deletes tempMessages, so tempMessages must still hold that selection when the callback
     * runs.
     */
    private final MailOfflineManager.OfflineCallback recoverCallback =
        new MailOfflineManager.OfflineCallback() {
            @Override
            public void onFailure(int i, String str) {
                Logger3.error("MailCustomPresenter", "recover fail: errorCode " + i, true);
                showHint(context.getString(StringIds.mail_recover_trash_mail_failure_toast));
            }

            @Override
            public void onSuccess(List<Message2> list, int i) {
                removeEntityMessages(list);
                mailView.deleteMailList(tempMessages);
                setEmptyViewIsShow();
                showHint(context.getString(StringIds.mail_recover_trash_mail_success_toast));
                updateMsgCountTipView();
            }
        };

    public MailCustomPresenter(MailCustomContract view, HomeView homeView, String address) {
        super(view, homeView, address);
    }

    public void setFolder(String folder) {
        setFolderName(folder);
    }

    public void deleteMailFromServer() {
        if ("Trash".equals(folderName)) {
            collectCheckedMessages();
            // The dialog gets a copy, so later changes to tempMessages leave its list unchanged.
            mailView.showDeleteCompletelyMailDialog(new ArrayList<>(tempMessages), true);
            return;
        }
        deleteSelectedMail();
    }

    /**
     * Trash recovers the swiped mail; in another folder a vendor account archives it, another deletes it.
     */
    @Override
    public void onSlideFolderAction(int position) {
        if ("Trash".equals(folderName)) {
            selectSlideMail(position);
            // Copied for the same reason; 518 is the offline action whose outcome recoverCallback
            // handles.
            offlineManager.runOfflineActionFromDb(new ArrayList<>(tempMessages), 518, recoverCallback);
        } else {
            // The archived label is stored as the move target before the slide action starts; 513
            // is also the INBOX page's archive action.
            moveToFolderName = context.getString(StringIds.petal_mail_home_archived);
            archiveOrDeleteSlide(position, 513, moveCallback);
        }
    }

    @Override
    public void onStarClick(int position) {
        super.onStarClick(position);
        setStarMailSingle(position);
    }
}
