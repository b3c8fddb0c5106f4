package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.View;

import java.util.Locale;

/**
 * Click and image-URL checks used by the detail and compose screens, and the media scan of a saved image.
 */
public final class ClickDebouncer {
    private static final long FAST_CLICK_INTERVAL = 800L;

    private static long lastClickTime = 0L;

    private ClickDebouncer() {
    }

    /**
     * True when the same view is clicked again within the interval.
     */
    public static synchronized boolean isFastDoubleClick(View view, View lastView) {
        long now = System.currentTimeMillis();
        boolean isFast = view != null && view == lastView && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return isFast;
    }

    public static boolean isBase64Image(String url) {
        return url != null && url.toLowerCase(Locale.ROOT).startsWith("data:image/") && url.contains(";base64,");
    }

    /**
     * Lets the gallery find a saved image.
     */
    public static void notifyMediaScan(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }

    public static boolean isLegalImageUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("https://") || lower.startsWith("http://");
    }
}
