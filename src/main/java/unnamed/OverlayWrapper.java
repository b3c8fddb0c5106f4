/*
 * Passes the AttachListener add and remove calls for drawables and views to the ViewGroupOverlay
 * of the group given to the constructor; items there are drawn above the group's children without
 * taking part in its layout.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class OverlayWrapper implements AttachListener {

  public final ViewGroupOverlay overlay;

  public OverlayWrapper(ViewGroup viewGroup) {
    overlay = viewGroup.getOverlay();
  }

  @Override
  public void add(Drawable drawable) {
    overlay.add(drawable);
  }

  @Override
  public void add(View view) {
    overlay.add(view);
  }

  @Override
  public void remove(Drawable drawable) {
    overlay.remove(drawable);
  }

  @Override
  public void remove(View view) {
    overlay.remove(view);
  }
}
