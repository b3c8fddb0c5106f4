package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import androidx.core.util.Pools;

public final class FactoryPools {

  /** Returns a new non-thread safe pool of size 20 with list instances that will clear themselves before returning to the pool. */
  public static <T> Pools.Pool<List<T>> defaultListPool() {
    return listPool(20);
  }
  
  /** Returns a new non-thread safe pool of the given size with list instances that will clear themselves before returning to the pool. */
  public static <T> Pools.Pool<List<T>> listPool(int size) {
    return create(
        new Pools.SimplePool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Lists are cleared on release, so an acquired list never carries entries from its
            // last use.
            object.clear();
          }
        });
  }

  /** Returns a new non-thread safe pool of the given size that will use the given factory to construct new instances if no instances are available and supply {@link Poolable}'s that reset themselves before returning the pool. */
  public static <T extends Poolable> Pools.Pool<T> pool(int size, Factory<T> factory) {
    return pool(new Pools.SimplePool<T>(size), factory);
  }

  /** Returns a new non-thread safe (unless the given pool is thread safe) pool that will use the given factory to construct new instances if no instances are available and supply {@link Poolable}'s that reset themselves before returning the pool. */
  public static <T extends Poolable> Pools.Pool<T> pool(Pools.Pool<T> pool, Factory<T> factory) {
    // Poolable instances reset themselves, so the resetter does nothing.
    return create(pool, factory, FactoryPools.<T>noopResetter());
  }

  /** Returns a new non-thread safe (unless the given pool is thread safe) pool that will use the given factory to construct new instances if no instances are available and will reset instances before returning them to the pool. */
  public static <T> Pools.Pool<T> create(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new ManagedPool<>(pool, factory, resetter);
  }
  /**
   * A simple factory for instances to fill an {@link Pools.Pool}.
   *
   * @param <T> The type of object to construct.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * A simple interface to reset data before the object is returned to an {@link Pools.Pool}.
   *
   * @param <T> The type of data being reset.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /** An interface that allows a class to reset its own internal state before it is returned to an {@link Pools.Pool}. */
  public interface Poolable {
    /** Returns an {@link unnamed.ReleaseGuard} for verifying pooled objects are released exactly once. */
    ReleaseGuard getStateVerifier();
  }

  /**
   * Wraps a pool: creates an instance when the pool is empty, and resets instances on release.
   */
  @SuppressWarnings("WeakerAccess")
  public static final class ManagedPool<T> implements Pools.Pool<T> {
    public final Pools.Pool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public ManagedPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null from the pool means it is empty. So acquire returns null only if the factory does.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // The guard is marked not-released on acquire and released on release, letting it detect a
      // double release.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setReleased(true);
      }
      // Reset runs before the instance goes back. The underlying pool's answer is returned as is.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  public static <T> Resetter<T> noopResetter() {
    // The unchecked cast is harmless because the no-op resetter never touches its argument.
    return (Resetter<T>) NOOP_RESETTER;
  }

  private static final String TAG = "FactoryPools";

  public static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };
}
