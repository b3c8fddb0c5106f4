/*
 * Handles the two buttons of the dialog that clears an account. Cancel only closes the dialog.
 * Confirm closes it, drops it from AccountInvalidManager.openDialogs, logs the account out through
 * AccountCacheCleaner, and has the manager carry on with the current account in the given
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.mail.core.view.CustomDialog;

/**
 * The button of the "account removed" dialog: the account's data leaves the device, then the app
 * goes on with another account or starts afresh.
 */
public class ClearDialogListener implements CustomDialog.CustomDialogListener {
    private final AccountInvalidManager manager;

    private final String deleteAddress;

    private final boolean isExistAnotherAccount;

    private final Activity activity;

    public ClearDialogListener(AccountInvalidManager manager, String deleteAddress, boolean isExistAnotherAccount,
        Activity activity) {
        this.manager = manager;
        this.deleteAddress = deleteAddress;
        this.isExistAnotherAccount = isExistAnotherAccount;
        this.activity = activity;
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        Logger3.info("AccountInvalidManager", "clear account, another account " + isExistAnotherAccount, true);
        dialog.dismiss();
        // Removing it here keeps the shared list of open dialogs from holding one that is already
        // dismissed.
        AccountInvalidManager.openDialogs.remove(dialog);
        AccountCacheCleaner.getInstance().logout(deleteAddress);
        manager.handleCurrentAccount(activity);
    }
}
