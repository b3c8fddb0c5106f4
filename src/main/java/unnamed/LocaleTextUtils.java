package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

/**
 * Text adjustments for languages whose labels run longer than the layout expects.
 */
public final class LocaleTextUtils {
    private LocaleTextUtils() {
    }

    /**
     * In the listed languages the text may wrap onto a second line instead of being cut.
     */
    public static void adjustForLocales(Context context, List<String> languages, TextView textView) {
        if (context == null || textView == null || languages == null) {
            return;
        }
        if (languages.contains(BaseUtil.getLanguageCode(context))) {
            textView.setSingleLine(false);
            textView.setMaxLines(2);
        }
    }
}
