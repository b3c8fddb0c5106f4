package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**A resource wrapping an {@link BitmapDrawable}. */
public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
  public final Resources resources;
  public final Resource<Bitmap> bitmapResource;

  /**
   * A static factory method that returns the given {@link Resource} wrapped as a
   * {@link BitmapDrawableResource} if the given {@link Resource} is not {@code null}, or null if
   * the given Resource is null.
   *
   * <p>This factory method should be preferred over the public constructor when the {@link
   * Resource} may be null.
   *
   * @param resources The resources to use to load the {@link android.graphics.drawable.Drawable}.
   * @param bitmapResource The {@link Resource} containing a {@link Bitmap} to wrap.
   */
  public static Resource<BitmapDrawable> create(
      Resources resources, Resource<Bitmap> bitmapResource) {
    // Null input yields null instead of failing the constructor's not-null checks.
    if (bitmapResource == null) {
      return null;
    }
    return new BitmapDrawableResource(resources, bitmapResource);
  }

  public BitmapDrawableResource(
      Resources resources, Resource<Bitmap> bitmapResource) {
    Preconditions.checkNotNull(resources);
    this.resources = resources;
    Preconditions.checkNotNull(bitmapResource);
    this.bitmapResource = bitmapResource;
  }

  @Override
  public Class<BitmapDrawable> getResourceClass() {
    return BitmapDrawable.class;
  }

  @Override
  public BitmapDrawable get() {
    // Each call builds a new drawable, but all of them share the one wrapped bitmap.
    return new BitmapDrawable(resources, bitmapResource.get());
  }

  @Override
  public int getSize() {
    // Size and recycling are those of the wrapped bitmap resource; the drawable wrapper
    // contributes nothing.
    return bitmapResource.getSize();
  }

  @Override
  public void recycle() {
    bitmapResource.recycle();
  }

  @Override
  public void initialize() {
    // prepare is forwarded only when the wrapped resource is Recyclable; otherwise this does
    // nothing.
    if (bitmapResource instanceof Initializable) {
      ((Initializable) bitmapResource).initialize();
    }
  }
}
