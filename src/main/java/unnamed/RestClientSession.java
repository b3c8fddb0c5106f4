package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * One request as HttpRestCall sends it: method, URL, body and headers, and where the reply goes.
 */
public interface RestClientSession {
    String getMethod();

    String getUrl();

    String getBody() throws IOException;

    Map<String, String> getHeaders() throws ServerException;

    void reportResponse(PanshiResponse response);

    void onRequestFinished(PanshiResponse response);
}
