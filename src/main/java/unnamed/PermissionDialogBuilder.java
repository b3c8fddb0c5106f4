/*
 * Builds, but does not show, an alert dialog whose positive button opens this app's system details
 * screen after a permission was refused; the caller must check for null and call show.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Builds the dialog shown after a permission was refused for good: it leads to the app's settings.
 */
public final class PermissionDialogBuilder {
    private static final String TAG = "PermissionDialogBuilder";

    private PermissionDialogBuilder() {
    }

    public static AlertDialog.Builder build(final Activity activity) {
        // A finishing activity cannot host a new dialog window, hence null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
        builder.setTitle(R.string.permission_application);
        builder.setMessage(R.string.petal_mail_permission_denied_settings);
        builder.setNegativeButton(R.string.petal_mail_dialog_cancel, null);
        builder.setPositiveButton(R.string.petal_mail_go_to_settings, (dialog, which) -> {
            // The "package" URI picks this app's own details page in system settings.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger3.error(TAG, "no settings screen", true);
            }
        });
        return builder;
    }
}
