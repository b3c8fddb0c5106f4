package unnamed;

import android.view.Window;
import android.view.WindowManager;

/**
 * Screens with a password keep their window secure (no screenshots, no preview in recents) while
 * they are in front.
 */
public class WindowFlagUtils {
    public static void applyWindowFlags(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void clearWindowFlags(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
