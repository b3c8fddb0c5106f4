/*
 * Performs the network exchange for one request at the end of an interceptor chain. It writes the
 * request headers and, if there is one, the body, then reads the response headers and attaches a
 * response body, reporting each phase to the chain's event listener. Requests with Expect:
 * 100-continue read headers before the body and may skip sending it, and a stray 100 response is
 * read past once. The StreamAllocation stops new streams when the body was skipped on a
 * non-multiplexed connection or the response asks to close, and 204 or 205 responses that carry
 * content are rejected.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class RetryInterceptor implements Interceptor2 {
    /**
     * When true, a 101 response gets an empty body in place of the exchange's body stream, leaving
     * the connection to the upgrade.
     */
    public final boolean forWebSocket;

    public RetryInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override public Response2 intercept(Chain chain) throws IOException {
        InterceptorChain realChain = (InterceptorChain) chain;
        Exchange exchange = realChain.getExchange();
        StreamAllocation streamAllocation = realChain.getStreamAllocation();
        PoolEntry connection = (PoolEntry) realChain.connection();
        Request3 request = realChain.request();

        // Taken before the headers are written and stored as sentRequestAtMillis on the response.
        long sentRequestMillis = System.currentTimeMillis();

        realChain.eventListener().requestHeadersStart(realChain.call());
        exchange.writeRequestHeaders(request);
        realChain.eventListener().requestHeadersEnd(realChain.call(), request);

        Response2.ResponseBuilder responseBuilder = null;
        // A body is only considered for methods that permit one and when the request carries a
        // non-null body.
        if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null) {
            // With an "Expect: 100-continue" header, read the response headers before sending the
            // body; if a response arrives here, the request body is never transmitted.
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                exchange.flushRequest();
                realChain.eventListener().responseHeadersStart(realChain.call());
                responseBuilder = exchange.readResponseHeaders(true);
            }

            // Write the request body if the "Expect: 100-continue" expectation was met.
            if (responseBuilder == null) {
                realChain.eventListener().requestBodyStart(realChain.call());
                long contentLength = request.body().contentLength();
                CountingSink requestBodyOut =
                        new CountingSink(exchange.createRequestBody(request, contentLength));
                BufferedSink bufferedRequestBody = Okio.buffer(requestBodyOut);

                request.body().writeTo(bufferedRequestBody);
                // Closing the buffer pushes the remaining bytes through the counting sink, so
                // bytesWritten is complete before requestBodyEnd reports it.
                bufferedRequestBody.close();
                realChain.eventListener()
                        .requestBodyEnd(realChain.call(), requestBodyOut.bytesWritten);
            } else if (!connection.isMultiplexed()) {
                // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1
                // connection from being reused.
                streamAllocation.noNewStreams();
            }
        }

        // Runs in every case, including when an early response meant the body was skipped.
        exchange.finishRequest();

        // Headers were only read already on the Expect path that produced a response.
        if (responseBuilder == null) {
            realChain.eventListener().responseHeadersStart(realChain.call());
            responseBuilder = exchange.readResponseHeaders(false);
        }

        responseBuilder
                .request(request)
                .protocol(streamAllocation.connection().route())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis());

        Response2 response = responseBuilder.build();

        int code = response.code();
        if (code == 100) {
            // server sent a 100-continue even though we did not request one.
            // try again to read the actual response
            responseBuilder = exchange.readResponseHeaders(false);

            responseBuilder
                    .request(request)
                    .protocol(streamAllocation.connection().route())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis());

            response = responseBuilder.build();
            code = response.code();
        }

        realChain.eventListener()
                .responseHeadersEnd(realChain.call(), response);

        if (forWebSocket && code == 101) {
            // Connection is upgrading: attach an empty, non-null response body.
            response = response.newBuilder().body(ThreadFactoryUtils.EMPTY_RESPONSE).build();
        } else {
            response = response.newBuilder()
                    .body(exchange.openResponseBody(response))
                    .build();
        }

        if ("close".equalsIgnoreCase(response.headers().get("Connection"))
                || "close".equalsIgnoreCase(response.header("Connection"))) {
            streamAllocation.noNewStreams();
        }

        // For example, a 204 with Content-Length 12 throws ProtocolException, while a length of
        // zero or less passes.
        if ((code == 204 || code == 205) && response.body().contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.body().contentLength());
        }

        return response;
    }

    /**
     * Forwards writes to the delegate and totals byteCount across calls for the request-body
     * event.
     */
    public static final class CountingSink extends ForwardingSink {
        public long bytesWritten;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override public void write(Buffer2 source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Counted only after the delegate's write returns, so a write that throws adds
            // nothing.
            bytesWritten += byteCount;
        }
    }
}
