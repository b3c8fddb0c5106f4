/*
 * Declares the steps of one HTTP exchange: writing okhttp Request headers, streaming the body
 * through an okio Sink, flushing, finishing, reading response headers, opening this package's
 * ResponseBody, and cancelling.
 */
package unnamed;

import java.io.IOException;
import okhttp3.Request;
import okhttp3.Response;
import okio.Sink;

public interface Exchange {
    Sink createRequestBody(Request request, long contentLength);

    void writeRequestHeaders(Request request) throws IOException;

    void flushRequest() throws IOException;

    void finishRequest() throws IOException;

    Response.Builder readResponseHeaders(boolean expectContinue)
            throws IOException;

    ResponseBody openResponseBody(Response response)
            throws IOException;

    void cancel();
}
