/*
 * Forwards drawables from the DrawableListener callbacks onto the target view's overlay, adding on
 * one callback and removing on the other; the overlay is fetched once, at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class ViewOverlayWrapper implements DrawableListener{
    private final ViewOverlay overlay;

    public ViewOverlayWrapper(View target) {
        this.overlay=target.getOverlay();
    }

    @Override
    public void onDrawableAdded(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void onDrawableRemoved(Drawable drawable) {
        overlay.remove(drawable);
    }
}
