/*
 * Static helpers that read extras from an Activity's launch Intent, resolve a resource id, hide
 * the window title and launch an Intent for a URI. Each logs problems through Logger3 and returns
 * a fallback or does nothing, rather than throwing for the cases it handles.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ActivityUtils {
    /**
     * Returns the id unchanged when context is null or when ResourceUtils.resolve throws anything,
     * so a failed lookup falls back to the caller's own id.
     */
    public static int resolveOrDefault(Context context, int id) {
        if (context == null) {
            return id;
        }
        int copyId = id;
        try {
            return ResourceUtils.resolve(context, id);
        } catch (Exception e) {
            Logger3.error("ActivityUtils", e.getMessage(), true);
            return copyId;
        }
    }

    /**
     * Falls back to an empty string when the activity, its Intent or its extras are missing; when
     * extras exist but lack the key, Bundle.getString yields null, not an empty string.
     */
    public static String getStringExtra(Activity activity, String key) {
        Activity weakActivity = (Activity) new WeakReference<>(activity).get();
        if (weakActivity == null) {
            Logger3.error("ActivityUtils", "getStringExtrasFromIntent weakActivity is null. ", true);
            return "";
        }
        Intent intent = weakActivity.getIntent();
        if (intent == null) {
            Logger3.error("ActivityUtils", "getStringExtrasFromIntent getIntent is null.", true);
            return "";
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            return extras.getString(key);
        }
        Logger3.error("ActivityUtils", "getStringExtrasFromIntent getExtras is null.", true);
        return "";
    }

    /**
     * Same lookup as getStringExtra, but each missing step, and an absent key, yields null.
     */
    public static Serializable getSerializableExtra(Activity activity, String key) {
        Activity weakActivity = (Activity) new WeakReference<>(activity).get();
        if (weakActivity == null) {
            Logger3.error("ActivityUtils", "getSerializableExtrasFromIntent weakActivity is null. ", true);
            return null;
        }
        Intent intent = weakActivity.getIntent();
        if (intent == null) {
            Logger3.error("ActivityUtils", "getSerializableExtrasFromIntent getIntent is null.", true);
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            return extras.getSerializable(key);
        }
        Logger3.error("ActivityUtils", "getSerializableExtrasFromIntent getExtras is null.", true);
        return null;
    }

    /**
     * Android rejects requestWindowFeature once content has been set, so this must run before
     * setContentView; that exception is logged rather than rethrown.
     */
    public static void hideTitleBar(Activity activity) {
        if (activity != null) {
            try {
                activity.requestWindowFeature(1);
            } catch (Exception e) {
                Logger3.error("ActivityUtils", e.getMessage(), true);
            }
        }
    }

    /**
     * ActivityNotFoundException (nothing handles the action and URI) and NullPointerException (for
     * example a null context or uri) are logged; any other exception still propagates to the
     * caller.
     */
    public static void startUriIntent(Context context, String action, String uri) {
        try {
            Intent intent = new Intent(action);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger3.error("ActivityUtils", "startUriIntent ActivityNotFoundException: " + e.getMessage(), true);
        } catch (NullPointerException e) {
            Logger3.error("ActivityUtils", "startUriIntent NullPointerException: " + e.getMessage(), true);
        }
    }
}
