/*
 * Abstract sink that writes a ResultByteArray, with a static slot for a shared instance.
 */
package unnamed;

import java.io.IOException;

public abstract class ResponseWriter {
    public static ResponseWriter instance;

    public abstract void write(ResultByteArray result) throws IOException;
}
