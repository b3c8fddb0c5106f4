package unnamed;

import java.util.ArrayList;

/**
 * Presenter of a server folder without a page of its own, Trash included: deleting from Trash
 * deletes completely, after the user confirms.
 */
public class MailCustomPresenter extends MailBasePresenter {
    public MailCustomPresenter(MailCustomContract view, HomeView homeView, String address) {
        super(view, homeView, address);
    }

    public String getAccountAddress() {
        return accountName;
    }

    public void setFolder(String folder) {
        setFolderName(folder);
    }

    public void onReadMailFromServer() {
        setReadMail();
    }

    public void onStarMailFromServer() {
        setStarMail();
    }

    public void deleteMailFromServer() {
        if ("Trash".equals(folderName)) {
            collectCheckedMessages();
            mailView.showDeleteCompletelyMailDialog(new ArrayList<>(tempMessages), true);
            return;
        }
        deleteSelectedMail();
    }

    @Override
    public void onStarClick(int position) {
        super.onStarClick(position);
        setStarMailSingle(position);
    }
}
