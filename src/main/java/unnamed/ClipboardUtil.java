package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    /**
     * False when there is no text or no clipboard.
     */
    public static boolean copyToClipboard(String text) {
        Context context = AppContextHolder.getInstance().getContext();
        ClipboardManager clipboard = context == null ? null
                : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || text == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
