/*
 * Closes streams and readers while swallowing IOException and logging it through Logger3 instead;
 * each typed overload casts to Closeable and delegates to the first method, and a null argument is
 * ignored.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * IO helpers that close streams without throwing.
 */
public abstract class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger3.logError("IOUtil", "closeSecure IOException", true);
            }

        }
    }

    public static void closeQuietly(InputStream inputStream) {
        closeQuietly((Closeable)inputStream);
    }

    public static void closeQuietly(OutputStream outputStream) {
        closeQuietly((Closeable)outputStream);
    }

    public static void closeQuietly(Reader reader) {
        closeQuietly((Closeable)reader);
    }
}
