/*
 * Answers a request without sending it: it reports connection acquisition to the chain's event
 * listener, then returns a bodiless 200 HTTP/2 response for that request instead of passing it
 * further down the chain.
 */
package unnamed;

import java.io.IOException;

public final class MockResponseInterceptor implements Interceptor2 {
    public final HttpCall call;

    public MockResponseInterceptor(HttpCall call) {
        this.call = call;
    }

    @Override
    public Response2 intercept(Interceptor2.Chain chain) throws IOException {
        InterceptorChain realChain = (InterceptorChain) chain;
        Request3 request = realChain.request();
        realChain.eventListener().connectionAcquired(this.call, request);
        Response2.Builder result = new Response2.Builder();
        result.protocol(Protocol.HTTP_2);
        result.code(200);
        result.request(request);
        return result.build();
    }
}
