package unnamed;

import java.io.IOException;

/**
 * Every step may throw IOException except createRequestBody and cancel, which declare none.
 */
public interface Exchange {
    Sink createRequestBody(Request3 request, long contentLength);

    void writeRequestHeaders(Request3 request) throws IOException;

    void flushRequest() throws IOException;

    void finishRequest() throws IOException;

    Response2.ResponseBuilder readResponseHeaders(boolean expectContinue)
            throws IOException;

    ResponseBody openResponseBody(Response2 response)
            throws IOException;

    void cancel();
}
