/*
 * Singleton holding the app's one RestClient, which turns a URL, optional headers and an optional
 * body into a GET or POST Submit of the rest client library. Calls without a configuration use a
 * shared one whose connect and read timeouts are both CONNECT_TIMEOUT.
 */
package unnamed;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;

import java.util.Map;

/**
 * Holds the one RestClient of the app, built over the vendor rest client with a default timeout.
 */
public final class RestClientManager {
    private static final RestClientManager INSTANCE = new RestClientManager();

    /**
     * Serves as the read timeout too; getConnectTimeout returns the same value.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private final ClientConfiguration defaultConfiguration =
            new ClientConfiguration.Builder().connectTimeout(CONNECT_TIMEOUT).readTimeout(CONNECT_TIMEOUT).build();

    private final RestClient restClient = new RestClient() {
        @Override
        public Submit<String> get(String url, Map<String, String> headers) {
            // The short forms delegate to the full ones with defaultConfiguration, so a
            // configuration passed by the caller replaces the default entirely rather than merging
            // with it.
            return get(url, headers, defaultConfiguration);
        }

        @Override
        public Submit<String> get(String url, Map<String, String> headers, ClientConfiguration configuration) {
            return new Submit<>(build(url, headers).get().build(), configuration);
        }

        @Override
        public Submit<String> post(String url, Map<String, String> headers, String body) {
            return post(url, headers, body, defaultConfiguration);
        }

        @Override
        public Submit<String> post(String url, Map<String, String> headers, String body,
                ClientConfiguration configuration) {
            return new Submit<>(build(url, headers).post(body).build(), configuration);
        }
    };

    public static RestClientManager getInstance() {
        return INSTANCE;
    }

    public RestClient getRestClient() {
        return restClient;
    }

    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    /**
     * Copies each header entry onto a new builder for the URL; a null map adds none, and the
     * caller picks the method and builds the request.
     */
    private static Request.Builder build(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder;
    }
}
