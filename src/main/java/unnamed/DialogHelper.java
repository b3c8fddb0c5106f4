/*
 * Keeps at most one consent dialog in the static field. Each show dismisses the previous dialog
 * first, and dismiss both closes it and drops the reference so a finished activity is not held.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The first-use consent dialog of the translation feature. Agreeing is stored on the current
 * account and then handed to the caller's listener.
 */
public final class DialogHelper {
    private static AlertDialog dialog;

    private DialogHelper() {
    }

    public static void showTranslateFirstUseDialog(Activity activity, DialogInterface.OnClickListener listener) {
        // A null or finishing activity gets no dialog, since its window is being torn down.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
        builder.setTitle(R.string.petal_mail_translate_mail);
        builder.setMessage(R.string.petal_mail_translate_first_use_tips);
        builder.setNegativeButton(R.string.petal_mail_dialog_cancel, null);
        // The agreement is saved on the account before the caller's listener runs, so the listener
        // already sees it; with no current account, only the listener runs.
        builder.setPositiveButton(R.string.petal_mail_translate_agree, (dialogInterface, which) -> {
            AccountCache account = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
            if (account != null) {
                account.setAgreeTranslateFirstUse(true);
            }
            if (listener != null) {
                listener.onClick(dialogInterface, which);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
