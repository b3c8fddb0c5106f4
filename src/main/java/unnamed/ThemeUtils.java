package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The theme the vendor's web pages are asked to use: "dark" while the system is in night mode,
 * else the default "blue".
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static String getThemeName(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES ? "dark" : "blue";
    }

    public static boolean isDarkMode(Context context) {
        return "dark".equals(getThemeName(context));
    }

    public static boolean isBlueTheme(Context context) {
        return "blue".equals(getThemeName(context));
    }
}
