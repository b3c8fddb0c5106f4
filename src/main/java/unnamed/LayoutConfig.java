package unnamed;

import android.content.Context;

/**
 * Screens with a roomier variant use it at the largest font sizes.
 */
public final class LayoutConfig {
    private static final float OVERSIZE_FONT_SCALE = 1.75f;

    private LayoutConfig() {
    }

    public static boolean useOversizeLayout() {
        Context context = AppContextHolder.getInstance().getContext();
        return context != null && context.getResources().getConfiguration().fontScale >= OVERSIZE_FONT_SCALE;
    }
}
