package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An account's pool for waiting work.
 */
public class IdleThreadPool extends BaseThreadPool {
    public IdleThreadPool(String accountName) {
        // One thread; the queue is unbounded, so no task is refused.
        super(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                ThreadFactories.newThreadFactory(accountName, "PetalMail-Idle-Pool"));
    }
}
