package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and density conversions. Where UiUtil or UiUtils already measures a value, the call
 * is handed to it.
 */
public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return UiUtils.dipToPx(context, dp);
    }

    public static int dipToPx(Context context, float dip) {
        return UiUtils.dipToPx(context, dip);
    }

    public static int dp2px(Context context, float dp) {
        return UiUtils.dipToPx(context, dp);
    }

    /**
     * Rounds a dimension that is already in pixels.
     */
    public static int toPx(Context context, float px) {
        return (int) (px + 0.5F);
    }

    public static int getStatusBarHeight(Context context) {
        return UiUtil.getStatusBarHeight(context);
    }

    public static int getActionBarHeight(Context context) {
        return UiUtil.getActionBarHeight(context);
    }

    /**
     * @return {width, height} of the display in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public static int[] getScreenWh(Context context) {
        return getScreenSize(context);
    }

    /**
     * 0 while the screen shows this app alone, 1 in multi-window mode.
     */
    public static int getDisplayState(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode() ? 1 : 0;
    }
}
