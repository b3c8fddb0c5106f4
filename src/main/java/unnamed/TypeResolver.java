/*
 * Maps a reflective Type to a value of type T.
 */
package unnamed;

import java.lang.reflect.Type;

public interface TypeResolver<T> {
    public T resolve(Type type);
}
