package unnamed;

/**
 * Holds the translation sessions of the detail screen while it is open.
 */
public class TranslateCacheManager {
    private static final TranslateCacheManager INSTANCE = new TranslateCacheManager();

    private TranslateCacheManager() {
    }

    public static TranslateCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        TranslateSessionCache.getInstance().clear();
    }
}
