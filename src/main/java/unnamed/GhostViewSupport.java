/*
 * Adds and removes a ghost view for a View, using GhostViewPlatform only on API level 28 and
 * GhostView on every other level, so both methods pick the same branch for a given device.
 */
package unnamed;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class GhostViewSupport {
    public static GhostViewImpl addGhostView(View view, ViewGroup viewGroup, Matrix matrix) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk == 28) {
            return GhostViewPlatform.addGhost(view, viewGroup, matrix);
        }
        return GhostView.addGhost(view, viewGroup, matrix);
    }

    public static void removeGhostView(View view) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk == 28) {
            GhostViewPlatform.removeGhost(view);
        } else {
            GhostView.removeGhost(view);
        }
    }
}
