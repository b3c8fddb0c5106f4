package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An account's pool for appending mail to folders.
 */
public class AppendExecutor extends BaseThreadPool {
    public AppendExecutor(String accountName) {
        // One thread; the queue is unbounded, so no task is refused.
        super(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                ThreadFactories.newThreadFactory(accountName, "PetalMail-Append-Pool"));
    }
}
