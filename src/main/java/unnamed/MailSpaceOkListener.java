package unnamed;

import android.content.DialogInterface;

/**
 * The "got it" button of the mailbox-full dialog: it only closes the dialog.
 */
public class MailSpaceOkListener implements DialogInterface.OnClickListener {
    private final AccountInvalidManager manager;

    public MailSpaceOkListener(AccountInvalidManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger3.info("AccountInvalidManager", "mail space dialog known", true);
        dialog.dismiss();
    }
}
