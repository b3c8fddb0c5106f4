package unnamed;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;

import java.util.Map;

/**
 * The app's cloud calls as the vendor rest client runs them: GET or POST of a text body.
 */
public interface RestClient {
    Submit<String> get(String url, Map<String, String> headers);

    Submit<String> get(String url, Map<String, String> headers, ClientConfiguration configuration);

    Submit<String> post(String url, Map<String, String> headers, String body);

    Submit<String> post(String url, Map<String, String> headers, String body, ClientConfiguration configuration);
}
