package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Web browser helpers.
 */
public class BrowserUtils {
    /**
     * @return whether an app on the device opens web pages
     */
    public static boolean hasBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * @return the query parameter of a hierarchical uri, or null
     */
    public static String getQueryParameter(Uri uri, String name) {
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter(name);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
