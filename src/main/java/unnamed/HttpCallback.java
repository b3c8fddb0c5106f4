/*
 * Receives the outcome of an HttpCall: an IOException on failure, or the okhttp Response.
 */
package unnamed;

import java.io.IOException;
import okhttp3.Response;

public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, Response response)
            throws IOException;
}
