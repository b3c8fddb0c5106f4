/*
 * Adapts one HttpRequest to the RestClientSession calls: BaseRequest subclasses supply the URL and
 * headers through their own methods, the body is built once and cached, and the outcome and timing
 * of this attempt, numbered by retryIndex, go back into the request.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Wraps one HttpRequest for HttpRestCall: the request builds the URL, body and headers, and gets
 * the reply (or the failure) back to parse. A request without a body is sent as GET.
 */
public class RequestEnvelope implements RestClientSession {
    public final Context context;
    public final HttpRequest request;
    public final int retryIndex;
    public String body;

    public RequestEnvelope(Context context, HttpRequest request, int retryIndex) {
        this.context = context;
        this.request = request;
        this.retryIndex = retryIndex;
    }

    @Override
    public String getMethod() {
        try {
            // The method follows the body, so building the body here fills the cache; if building
            // fails the call falls back to POST.
            return TextUtils.isEmpty(getBody()) ? "GET" : "POST";
        } catch (IOException | RuntimeException e) {
            return "POST";
        }
    }

    @Override
    public String getUrl() {
        if (request instanceof BaseRequest) {
            return ((BaseRequest) request).getGlobalHostUrl(context);
        }
        return request.buildUrl(context);
    }

    @Override
    public String getBody() throws IOException {
        // Built once; a null from the request is rebuilt on the next call.
        if (body == null) {
            body = request.buildRequestBody();
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() throws ServerException {
        if (request instanceof BaseRequest) {
            return ((BaseRequest) request).getHeaders(context);
        }
        return request.getRequestHeaders(context);
    }

    @Override
    public void reportResponse(PanshiResponse response) {
        // On failure the request handles the exception and then records the error code;
        // processResponse runs only for replies without an exception.
        if (response.getException() != null) {
            request.handleException(response, response.getException());
            request.setResponseCode(response.getErrorCode());
            return;
        }
        request.processResponse(response);
    }

    @Override
    public void onRequestFinished(PanshiResponse response) {
        request.recordRequestTime(retryIndex, response);
    }
}
