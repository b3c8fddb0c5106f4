package unnamed;

import android.content.DialogInterface;

/**
 * A closed mailbox-full dialog no longer counts among the open dialogs; it is kept to be shown
 * again.
 */
public class MailSpaceDismissListener implements DialogInterface.OnDismissListener {
    private final AccountInvalidManager manager;

    public MailSpaceDismissListener(AccountInvalidManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AccountInvalidManager.openDialogs.remove(manager.mailSpaceDialog);
    }
}
