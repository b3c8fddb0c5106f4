/*
 * Passes the base pool thread counts 3 and 50, a 10-second timeout, a one-task queue and a thread
 * factory named with poolTag.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NetworkThreadPool extends BaseThreadPool {

    public NetworkThreadPool(String poolTag) {
        super(3, 50,
                10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1),
                ThreadFactories.newThreadFactory(poolTag, "PetalMail-" + "Network-Pool"));
    }

}
