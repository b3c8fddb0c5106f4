package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Layout direction and language of the UI.
 */
public class LayoutDirectionUtils {
    public static boolean isRtl(Context context) {
        return UiUtil.isRtl(context);
    }

    /**
     * @return the UI language, e.g. "zh" or "en"
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
