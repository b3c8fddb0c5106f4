/*
 * Wraps any non-null object as a Glide cache key: equality and hash follow the wrapped object, and
 * the disk cache key is the bytes of its toString in the Key charset.
 */
package unnamed;

import java.security.MessageDigest;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

/** A key built from an arbitrary object. */
public final class ObjectKey implements Key {

  public final Object key;

  public ObjectKey(Object object) {
    Preconditions.checkNotNull(object);
    this.key = object;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Two objects with equal toString output share a disk cache entry even when equals says they
    // differ.
    messageDigest.update(key.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + key + '}';
  }
}
