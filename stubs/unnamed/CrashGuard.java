/*
 * Stand-in for the crash-protection library (not identifiable, not served on any registry): it
 * hands every exception that no thread catches to the app's callback.
 */
package unnamed;

import android.app.Application;

public class CrashGuard {
    public static void register(Application application, CrashCallback callback) {
        Thread.setDefaultUncaughtExceptionHandler(callback::onUncaughtException);
    }
}
