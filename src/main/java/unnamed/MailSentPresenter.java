/*
 * Presenter for the Sent page. It sets its folder name to "Sent", sends server deletion through
 * deleteSelectedMail, and follows the base star handling with a single-mail star change.
 */
package unnamed;

/**
 * Sent page presenter.
 */
public class MailSentPresenter extends MailBasePresenter {
    public MailSentPresenter(MailSentView view, HomeView homeView, String address) {
        super(view, homeView, address);
        setFolderName("Sent");
    }

    public void onDeleteMailFromServer() {
        deleteSelectedMail();
    }

    @Override
    public void onStarClick(int position) {
        super.onStarClick(position);
        // Runs after the base class handling of the same position.
        setStarMailSingle(position);
    }
}
