package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.login.welcome.PetalMailLoginActivity;

/**
 * login dialogs class
 */
public class LoginDialogs {

    /**
     * Shows a dialog that cannot be cancelled, on the UI thread. Its only button passes the reason
     * to loginCallback.onFailed and then finishes the activity with RESULT_CANCELED. A title or
     * message of 0 is left out.
     */
    public static void showErrorDialog(PetalMailLoginActivity activityCfg, final int titleStr, final int messageStr, final int positiveStr, final LoginCallback loginCallback, final int reason) {
        Logger3.log("login-LoginDialog", " showErrorDialog. ", true);
        activityCfg.runOnUiThread(() -> {
                final AlertDialog.Builder autoLoginDialogBuilder = new AlertDialog.Builder(activityCfg, UiUtil.getDialogThemeId(activityCfg));
                if (titleStr != 0) {
                    autoLoginDialogBuilder.setTitle(titleStr);
                }
                if (messageStr != 0) {
                    autoLoginDialogBuilder.setMessage(messageStr);
                }
                autoLoginDialogBuilder.setPositiveButton(positiveStr, (dialog, which) -> {
                        Logger3.log("login-LoginDialog", " showErrorDialog. errorReason = " + reason, true);
                        // The callback runs before dismiss and finish, so it still sees a live
                        // activity.
                        loginCallback.onFailed(reason, null);
                        dialog.dismiss();
                        activityCfg.setResult(Activity.RESULT_CANCELED);
                        activityCfg.finish();
                    });
                // Not cancelable, so Back cannot close the dialog without the callback and finish.
                autoLoginDialogBuilder.setCancelable(false);
                AlertDialog authDialog = autoLoginDialogBuilder.create();
                UiUtil.setDialogCutoutMode(authDialog);
                authDialog.show();
                // getButton returns a button only after show(), so this line must stay after it.
                authDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ResourceUtils.getDrawable(activityCfg, DrawableResources.sns_btn_click_bg));
            });
    }

    /**
     * common error dialog
     *
     * @param activityCfg main activity object instance
     * @param reason      error reason
     * @param loginCallback      login call back instance
     */
    public static void showCommonErrorDialog(PetalMailLoginActivity activityCfg, int reason, LoginCallback loginCallback) {
        Logger3.log("login-LoginDialog", " showCommonErrorDialog errorReason = " + reason, true);
        // No title is shown, only the common "unable to get data" message.
        showErrorDialog(activityCfg, 0, StringIds.petal_mail_common_unable_get_data, StringIds.mail_common_known, loginCallback, reason);
    }

    /**
     * show birthday dialog
     *
     * @param activityCfg main activity object instance
     * @param loginCallback      login call back instance
     */
    public static void showCancelBirthdayDialog(PetalMailLoginActivity activityCfg, LoginCallback loginCallback) {
        Logger3.log("login-LoginDialog", " showCancelSetBirthdayDialog errorReason = 10000004", true);
        // The dialog has no title. Its reason reaches loginCallback.onFailed unchanged.
        showErrorDialog(activityCfg, 0, StringIds.petal_mail_no_birthday, StringIds.mail_common_known, loginCallback, 10000004);
    }

    /**
     * wrong age refuse login dialog
     *
     * @param activityCfg main activity object instance
     * @param loginCallback      login call back instance
     */
    public static void showChildRefuseDialog(PetalMailLoginActivity activityCfg, LoginCallback loginCallback) {
        Logger3.log("login-LoginDialog", " showChileRefuseLoginDialog errorReason = 10000008", true);
        showErrorDialog(activityCfg, StringIds.mail_children_account, StringIds.mail_children_account_dialog_message, StringIds.mail_common_known, loginCallback, 10000009);
    }

    /**
     * country unsupport dialog
     *
     * @param activityCfg main activity object instance
     * @param loginCallback      login call back instance
     */
    public static void showCountryUnsupportedDialog(PetalMailLoginActivity activityCfg, LoginCallback loginCallback) {
        Logger3.log("login-LoginDialog", " showCountryCannotSupportDialog errorReason = 10000007", true);
        showErrorDialog(activityCfg, StringIds.mail_children_account, StringIds.mail_cannot_login, StringIds.mail_common_known, loginCallback, 10000007);
    }

    /**
     * account invalid dialog
     *
     * @param activityCfg main activity object instance
     * @param loginCallback    login call back instance
     */
    public static void showInvalidAccountDialog(PetalMailLoginActivity activityCfg, LoginCallback loginCallback) {
        Logger3.log("login-LoginDialog", " showCommonErrorDialog errorReason = 10000008", true);
        // Reports reason 10000008 to the callback when the button is pressed.
        showErrorDialog(activityCfg, StringIds.mail_children_account, StringIds.mail_account_invalid, StringIds.mail_common_known, loginCallback, 10000008);
    }

    /**
     * no network dialog
     *
     * @param activityCfg main activity object instance
     * @param loginCallback    login call back instance
     */
    public static void showNoNetworkDialog(PetalMailLoginActivity activityCfg, LoginCallback loginCallback) {
        Logger3.log("login-LoginDialog", " showNoNetworkDialog ", true);
        // Reports reason 10000000 to the callback when the button is pressed.
        showErrorDialog(activityCfg, StringIds.mail_children_account, StringIds.petal_mail_dialog_network_error, StringIds.mail_common_known, loginCallback, 10000000);
    }
}
