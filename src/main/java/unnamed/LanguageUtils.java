package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * The device language as a lower-case BCP-47 tag, e.g. "en-gb" or "zh-cn" (what the FAQ set-up wants).
 */
public final class LanguageUtils {
    private static final String DEFAULT_LANGUAGE = "en-gb";

    private LanguageUtils() {
    }

    /**
     * @return the default locale's language and country, e.g. "de-de"; only the language when no country is set
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        if (language == null || language.isEmpty()) {
            return DEFAULT_LANGUAGE;
        }
        return (country == null || country.isEmpty() ? language : language + "-" + country).toLowerCase(Locale.ROOT);
    }

    /**
     * @return the language used when the device language is not supported: "en-gb"
     */
    public static String getDefaultLanguage() {
        return DEFAULT_LANGUAGE;
    }

    public static boolean isRtl(Context context) {
        return LayoutDirectionUtils.isRtl(context);
    }
}
