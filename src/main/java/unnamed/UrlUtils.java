package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * The host of the URL, or "" when it cannot be parsed.
     */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
