package unnamed;

import android.os.Build;

public class AndroidVersionUtil {

    /**
     * if Android SDK version at least KitKat
     *
     * @return true if Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
     */
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
