package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-wide pool for short background work that belongs to no account.
 */
public final class BackgroundExecutors {
    private static final ExecutorService DEFAULT =
            Executors.newCachedThreadPool(ThreadFactories.newThreadFactory(null, "background"));

    private BackgroundExecutors() {
    }

    public static ExecutorService getDefault() {
        return DEFAULT;
    }
}
