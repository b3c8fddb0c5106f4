package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Keeps the given section headers as written (no capitals) when the app runs in one of the given
 * languages or regions.
 */
public class TextFilterHelper {
    public static void setupTextFilters(Context context, List<String> languages, List<TextView> views) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (!languages.contains(locale.getLanguage().toLowerCase(Locale.ENGLISH))
                && !languages.contains(locale.getCountry().toLowerCase(Locale.ENGLISH))) {
            return;
        }
        for (TextView view : views) {
            if (view != null) {
                view.setAllCaps(false);
            }
        }
    }
}
