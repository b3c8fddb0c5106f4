/*
 * Runs when the positive button of the dialog from ShowErrorDialogTask is pressed, shutting the
 * app down after reporting the exit and dismissing the task's progress dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.huawei.mail.base.BaseActivity;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {

    public final ShowErrorDialogTask task;

    public ExitDialogClickListener(ShowErrorDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger3.info("AgreementUtil", "onClick Dialog. ", true);
        ReportManager.getInstance().reportAppExit();
        task.util.dismissProgressDialog(task.activity);
        // Activities that do not implement DialogCallbacks get no onExitApp call; shutdown goes
        // ahead either way.
        if (task.activity instanceof DialogCallbacks) {
            ((DialogCallbacks) task.activity).onExitApp();
        }

        ActivityStackManager.getInstance().finishAll();
        BaseActivity.exitApp();
    }
}
