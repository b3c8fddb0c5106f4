/*
 * A single shared instance maps generated keys to session objects in a concurrent map. One screen
 * makes a key and stores its session under it, and another reads the session back by that key
 * until clear drops every entry.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps translation sessions by key, so that screens pass only the key in their intents.
 */
public class TranslateSessionCache {
    private static final TranslateSessionCache INSTANCE = new TranslateSessionCache();

    private final Map<String, Object> sessions = new ConcurrentHashMap<>();

    private final AtomicLong counter = new AtomicLong();

    private TranslateSessionCache() {
    }

    public static TranslateSessionCache getInstance() {
        return INSTANCE;
    }

    public String newSessionKey(Class<?> owner) {
        // Example: with owner TranslateSession the third key made is "TranslateSession_3"; the
        // counter is shared by all owners, so keys stay unique across classes.
        return owner.getSimpleName() + "_" + counter.incrementAndGet();
    }

    public void put(String key, Object session) {
        // A null key or session is silently ignored, since ConcurrentHashMap accepts neither.
        if (key != null && session != null) {
            sessions.put(key, session);
        }
    }

    public Object get(String key) {
        return key == null ? null : sessions.get(key);
    }

    public void clear() {
        sessions.clear();
    }
}
