package unnamed;

import android.content.Context;

/**
 * Looks up the app's boolean configs by name; 0 where the app has none.
 */
public class ResourceUtil {
    public static int getResourceIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "bool", context.getPackageName());
    }
}
