/*
 * Presenter for the Spam page. Server deletion first gathers the checked mails and then asks the
 * view to confirm a complete delete, instead of deleting straight away.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Spam page presenter: deleting here deletes completely, after the user confirms.
 */
public class MailSpamPresenter extends MailBasePresenter {
    public MailSpamPresenter(MailSpamView view, HomeView homeView, String address) {
        super(view, homeView, address);
        setFolderName("Spam");
    }

    public void onDeleteMailFromServer() {
        // Fills tempMessages with the checked mails before the dialog is shown.
        collectCheckedMessages();
        // The dialog gets a copy, so later changes to tempMessages do not alter the list it was
        // given.
        mailView.showDeleteCompletelyMailDialog(new ArrayList<>(tempMessages), true);
    }

    @Override
    public void onStarClick(int position) {
        super.onStarClick(position);
        setStarMailSingle(position);
    }
}
