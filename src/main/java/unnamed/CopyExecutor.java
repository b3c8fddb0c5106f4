package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An account's pool for local mail-list work.
 */
public class CopyExecutor extends BaseThreadPool {
    public CopyExecutor(String accountName) {
        // 2 threads; the queue is unbounded, so no task is refused.
        super(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                ThreadFactories.newThreadFactory(accountName, "PetalMail-Copy-Pool"));
    }
}
