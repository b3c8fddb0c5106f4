package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the address each host last answered from.
 */
public enum DomainIpRecorder {
    INSTANCE;

    private final ConcurrentHashMap<String, String> hostIps = new ConcurrentHashMap<>();

    public void record(String host, String ip) {
        if (host != null && ip != null) {
            hostIps.put(host, ip);
        }
    }
}
