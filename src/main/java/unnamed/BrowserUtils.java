package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

    /**
     * @return the top-level members of a JSON object as text; empty when the text is no JSON object
     */
    public static Map<String, String> parseJsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json == null ? "" : json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            Logger3.error("BrowserUtils", "parseJsonToMap JSONException", true);
        }
        return map;
    }
}
