package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Keeps a screen upright on devices that can't show the app turned.
 */
public class ActivityHelper {
    public void update(Activity activity) {
        if (!BaseUtil.isLandscapeCapable(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
