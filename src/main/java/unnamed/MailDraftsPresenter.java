package unnamed;

/**
 * Drafts page presenter: deleted drafts are read again from the database before they go to the
 * offline queue, since the editor may have changed them.
 */
public class MailDraftsPresenter extends MailBasePresenter {
    public MailDraftsPresenter(MailDraftsContract view, HomeView homeView, String address) {
        super(view, homeView, address);
        setFolderName("Drafts");
    }

    public void deleteMailFromServer() {
        collectCheckedMessages();
        deleteMail();
    }

    @Override
    public void onSlideFolderAction(int position) {
        selectSlideMail(position);
        deleteMail();
    }
}
