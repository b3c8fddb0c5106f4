package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An account's general background pool (AccountExecutors.getExecutor).
 */
public class MoveExecutor extends BaseThreadPool {
    public MoveExecutor(String accountName) {
        // 4 threads; the queue is unbounded, so no task is refused.
        super(4, 4, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                ThreadFactories.newThreadFactory(accountName, "PetalMail-Account-Pool"));
    }
}
