/*
 * Runnable that builds and shows a non-cancelable error dialog whose only button exits the app
 * through ExitDialogClickListener. Title, message and button text come from resource ids, and
 * nothing is shown if the activity is already finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;

public class ShowErrorDialogTask implements Runnable {

    public final MailAgreementUtil util;

    public final Activity activity;

    public final int titleId;

    public final int msgId;

    public final int btnTextId;

    public ShowErrorDialogTask(MailAgreementUtil util, Activity activity, int titleId, int msgId, int btnTextId) {
        this.util = util;
        this.activity = activity;
        this.titleId = titleId;
        this.msgId = msgId;
        this.btnTextId = btnTextId;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
        // A titleId of 0 means the dialog has no title; the message and button ids are always
        // applied.
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.setMessage(msgId);
        builder.setPositiveButton(btnTextId, new ExitDialogClickListener(this));
        // Not cancelable, so back press and outside taps do not close it and the exit button is
        // the only way out.
        builder.setCancelable(false);
        builder.setOnDismissListener(util.dismissListener);
        if (!activity.isFinishing()) {
            AlertDialog dialog = builder.create();
            UiUtil.setFullScreenImmersive(dialog.getWindow().getDecorView());
            UiUtil.setDialogBottom(dialog);
            if (activity instanceof DialogCallbacks) {
                ((DialogCallbacks) activity).addManagedDialog(dialog);
            }

            UiUtil.setDialogCutoutMode(dialog);
            dialog.show();

            // The positive button exists only after show(), so its background has to be set
            // afterwards.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setBackground(ResourceUtils.getDrawable(activity, DrawableResources.sns_btn_click_bg));
        }
    }
}
