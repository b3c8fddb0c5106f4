/*
 * A shared, stateless KeyValueMapSource that gives no primary config map (null) and a fallback map
 * whose only entry is client_id set to the given clientId.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public class DefaultAuthParams implements KeyValueMapSource {
    public static final DefaultAuthParams INSTANCE = new DefaultAuthParams();

    @Override // unnamed.KeyValueMapSource
    public Map<String, String> loadConfigMap(String clientId) {
        return null;
    }

    @Override // unnamed.KeyValueMapSource
    public Map<String, String> loadFallbackConfigMap(String clientId) {
        return Collections.singletonMap("client_id", clientId);
    }
}
