/*
 * Reports screen orientation and whether the device counts as a tablet. The tablet check is worked
 * out on the first call and cached in static fields, so later calls return the same answer even if
 * the configuration changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * DeviceUtils
 */
public class DeviceUtils {
    public static boolean initialized = false;
    public static boolean isPad = false;

    /**
     * isLandscape
     * @param context 参数
     * @return isLandscape
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * checkPad
     * @param context 参数
     * @return isPad
     */
    public static boolean checkPad(Context context) {
        if (initialized) {
            return isPad;
        }
        // The cached flag is set before the size check, so whatever the check below settles on is
        // the value every later call returns.
        isPad = context.getResources().getBoolean(BoolRes.config_is_pad);
        initialized = true;
        // The resource flag alone is not enough: a flagged device stays a pad only if its screen
        // size class is large or bigger, so a flagged phone-sized layout yields false.
        if (isPad) {
            int screenLayout = context.getResources().getConfiguration().screenLayout;
            isPad = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return isPad;
    }
}
