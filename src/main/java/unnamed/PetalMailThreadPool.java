/*
 * Passes BaseThreadPool the sizes 2 and 30, ten seconds, a one-slot queue and a named thread
 * factory.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PetalMailThreadPool extends BaseThreadPool {
    public PetalMailThreadPool(String str) {
        super(2, 30, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(1), ThreadFactories.newThreadFactory(str, "PetalMail-Core-Pool"));
    }
}
