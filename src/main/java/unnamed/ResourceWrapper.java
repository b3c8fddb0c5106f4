package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public final class ResourceWrapper
        implements Closeable, Flushable {

    /**
     * The wrapped stream is exposed through this public field.
     */
    public Stream stream;

}
