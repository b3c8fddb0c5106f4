package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An account's pool for syncing messages by UID.
 */
public class UidExecutor extends BaseThreadPool {
    public UidExecutor(String accountName) {
        // 4 threads; the queue is unbounded, so no task is refused.
        super(4, 4, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                ThreadFactories.newThreadFactory(accountName, "PetalMail-Sync-Pool"));
    }
}
