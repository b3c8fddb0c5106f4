/*
 * Callback that receives a content id and its data handler, possibly throwing IOException.
 */
package unnamed;

import java.io.IOException;
import jakarta.activation.DataHandler;

public interface ResultCallback2 {
    void onResult(String contentId, DataHandler fileDataHandler) throws IOException;
}
