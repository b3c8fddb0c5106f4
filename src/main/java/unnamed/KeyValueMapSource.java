package unnamed;

import java.util.Map;

/**
 * Data source that return key-value map.
 *
 */
public interface KeyValueMapSource {
    /**
     * Both loaders take the package name whose map is wanted.
     */
    Map<String, String> loadConfigMap(String paramPackageName);

    Map<String, String> loadFallbackConfigMap(String paramPackageName);
}
