package unnamed;

import android.content.Context;
import android.os.UserManager;

/**
 * The device's lock state.
 */
public class LockScreenUtils {
    /**
     * @return whether the user has not unlocked the device since it started (the app's storage is
     * still closed)
     */
    public static boolean isLocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && !userManager.isUserUnlocked();
    }
}
