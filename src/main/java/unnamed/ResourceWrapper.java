/*
 * Forwards close and flush to the public stream field, which must be set before either is called.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public final class ResourceWrapper
        implements Closeable, Flushable {

    public Stream stream;

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }
}
