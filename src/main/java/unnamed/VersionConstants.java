package unnamed;

import android.os.Build;

public interface VersionConstants {

    /**
     * SDK version is at least 27
     */
    boolean isAtLeastApi27 = Build.VERSION.SDK_INT >= 27;
}
