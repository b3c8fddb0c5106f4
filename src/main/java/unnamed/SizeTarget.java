package unnamed;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

@Deprecated
public abstract class SizeTarget<Z> extends BaseTarget<Z> {
  public final int width;
  public final int height;

  public SizeTarget() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * @param width Creates a request using the given width in pixels
   * @param height Creates a request using the given height in pixels
   */
  public SizeTarget(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Nothing to remove, because getSize answers at once and keeps no reference to the callback.
   */
  @Override
  public void removeCallback(SizeReadyCallback cb) {}

  @Override
  public final void getSize(SizeReadyCallback cb) {
    // The dimensions are fixed at construction, so an invalid pair throws on every call and the
    // callback is never invoked.
    if (!Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException(
          "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
              + " width: "
              + width
              + " and height: "
              + height
              + ", either provide dimensions in the constructor or call override()");
    }

    cb.onSizeReady(width, height);
  }
}
