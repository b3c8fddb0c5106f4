package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * Told which permissions are still missing; it explains them and asks the system for them.
     */
    public interface PermissionCallback {
        void onPermissionResult(String[] permissions, int requestCode);
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Hands the permissions not yet granted to the callback, or asks the system when there is none.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        String[] missingArray = missing.toArray(new String[0]);
        if (callback != null) {
            callback.onPermissionResult(missingArray, requestCode);
        } else {
            activity.requestPermissions(missingArray, requestCode);
        }
    }
}
