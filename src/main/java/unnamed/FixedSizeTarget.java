package unnamed;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/**
 * Target with a size fixed at construction. getSize answers at once, so callbacks are never stored
 * and removeCallback has nothing to undo.
 */
public abstract class FixedSizeTarget<T> implements Target<T> {
  public final int width;
  public final int height;
  public Request request;

  /**
   * Uses {@link Integer#MIN_VALUE} (original size) for both {@code width} and {@code height}.
   */
  public FixedSizeTarget() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * @param width  The width in pixels of the desired resource.
   * @param height The height in pixels of the desired resource.
   */
  public FixedSizeTarget(int width, int height) {
    // Sizes are checked here because getSize passes them on unchanged. Integer.MIN_VALUE is the
    // default for both.
    if (!Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
          + " but given width: " + width + " and height: " + height);
    }
    this.width = width;
    this.height = height;
  }

  @Override
  public final void getSize(SizeReadyCallback cb) {
    cb.onSizeReady(width, height);
  }

  @Override
  public final void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public final Request getRequest() {
    return request;
  }

  @Override
  public final void removeCallback(SizeReadyCallback cb) {
    // We do no bookkeeping in this class, so do nothing.
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }
}
