/*
 * Supplies worker thread pools for request tasks: a shared instance with three threads and an
 * unbounded queue, held by InstanceHolder, or a separately named pool.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RequestAgentPool extends BaseThreadPool {

    public RequestAgentPool() {
        // Three core threads; further tasks wait in the queue.
        super(3, 3, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), "PetalMail-RequestAgent-Pool");
    }

    /**
     * Starts at one core thread, allows up to three, and builds thread names from both given
     * names.
     */
    public RequestAgentPool(String name) {
        super(1, 3, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), ThreadFactories.newThreadFactory(name, "PetalMail-RequestAgent-Pool"));
    }

    public static RequestAgentPool getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final RequestAgentPool INSTANCE = new RequestAgentPool();

        public static RequestAgentPool getInstance() {
            return INSTANCE;
        }
    }
}
