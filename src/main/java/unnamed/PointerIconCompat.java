/*
 * Wraps a platform pointer icon as a plain Object so the class can be used on any SDK level.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconCompat {
    public Object pointerIcon;

    public PointerIconCompat(Object pointerIcon) {
        this.pointerIcon = pointerIcon;
    }

    public static PointerIconCompat createSystemIcon(Context context, int style) {
        // PointerIcon.getSystemIcon exists only from API 24 (N), so older devices must not reach
        // that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Object pointerIcon = PointerIcon.getSystemIcon(context, style);
            return new PointerIconCompat(pointerIcon);
        } else {
            // Below N the wrapper holds null, so callers of getPointerIcon must handle null.
            return new PointerIconCompat(null);
        }
    }

    public Object getPointerIcon() {
        return pointerIcon;
    }
}
