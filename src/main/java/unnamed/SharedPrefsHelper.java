/*
 * Lazily opens one process-wide preferences file and offers string get and put helpers on top of
 * it. The first Context passed in decides where the file lives; later calls reuse the cached
 * instance whatever Context they pass.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the shared "aegis" {@link SharedPreferences}, kept in device protected storage where available.
 */
public class SharedPrefsHelper {

    public static SharedPreferences prefs;

    @NonNull
    public static synchronized SharedPreferences getPrefs(@NonNull Context context) {
        if (prefs == null) {
            // Build.VERSION_CODES.N is API 24; device-protected storage can be read before the
            // user first unlocks the device, while older levels fall back to the application
            // context.
            prefs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? context.createDeviceProtectedStorageContext().getSharedPreferences(
                            "aegis", Context.MODE_PRIVATE)
                    : context.getApplicationContext().getSharedPreferences(
                            "aegis", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @Nullable
    public static String getString2(String skey, String defValue, @NonNull Context context) {
        return getPrefs(context).getString(skey, defValue);
    }

    public static void putString2(String skey, String setkey, @NonNull Context context) {
        // apply updates the in-memory values at once but writes to disk asynchronously and reports
        // no failure.
        getPrefs(context).edit().putString(skey, setkey).apply();
    }
}
