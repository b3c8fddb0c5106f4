package unnamed;

import android.app.Activity;

/**
 * Told when a screen that may turn changes its orientation.
 */
public interface OrientationListener {
    void onOrientationChanged(Activity activity);
}
