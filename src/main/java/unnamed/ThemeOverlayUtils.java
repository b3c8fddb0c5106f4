package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Helpers that wrap a Context with the materialThemeOverlay attribute, keeping any theme set on
 * the view on top.
 */
public class ThemeOverlayUtils {
    public static final int[] themeAttrs = {
        android.R.attr.theme,
        R.attr.theme
    };

    public static final int[] overlayThemeAttrs = {
        R.attr.materialThemeOverlay
    };

    /**
     * @param context the current {@link Context}
     * @param set the attributes used for inflating the resource
     * @return the theme resource or {@code 0} if not specified.
     */
    public static int getThemeResId(Context context, AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, themeAttrs);
        final int androidTheme = a.getResourceId(0, 0);
        final int appTheme = a.getResourceId(1, 0);
        a.recycle();

        // android:theme wins over the app theme attribute; 0 means neither is set.
        return androidTheme != 0 ? androidTheme : appTheme;
    }

    public static int getOverlayThemeResId(
            Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int overlayThemeResId;
        TypedArray a =
                context.obtainStyledAttributes(set, overlayThemeAttrs, defStyleAttr, defStyleRes);
        overlayThemeResId = a.getResourceId(0, 0);
        a.recycle();
        return overlayThemeResId;
    }

    public static Context wrapWithTheme(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayThemeResId = getOverlayThemeResId(context, attrs, defStyleAttr, defStyleRes);

        // Skipping a context that already carries the same overlay keeps nested views from
        // stacking it twice.
        boolean wasAlreadyWrapped =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResId;

        if (overlayThemeResId == 0 || wasAlreadyWrapped) {
            // If there isn't a materialThemeOverlay or the context already carries it, don't wrap the context.
            return context;
        }

        ContextThemeWrapper themeOverlayContext = new ContextThemeWrapper(context, overlayThemeResId);

        // Apply the theme set on the view itself on top of the overlay.
        int themeResId = getThemeResId(context, attrs);
        if (themeResId != 0) {
            // Forcing the style lets the view's own theme override values from the overlay.
            themeOverlayContext.getTheme().applyStyle(themeResId, true);
        }
        return themeOverlayContext;
    }

}
