/*
 * Both methods wrap one start call, catching ActivityNotFoundException, thrown when no activity
 * matches the intent, and SecurityException, logging the message and returning false; true means
 * only that the call returned.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Starts activities without letting a missing target crash the caller: the failure is logged and
 * reported as false.
 */
public final class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    private ActivityLauncher() {
    }

    /**
     * Other runtime exceptions are not caught and still reach the caller.
     */
    public static boolean launch(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger3.error(TAG, "launch failed: " + e.getMessage(), true);
            return false;
        }
    }

    /**
     * The requestCode comes back in the caller's onActivityResult only when this returns true.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger3.error(TAG, "startActivityForResult failed: " + e.getMessage(), true);
            return false;
        }
    }
}
