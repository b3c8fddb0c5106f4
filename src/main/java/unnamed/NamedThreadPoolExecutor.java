package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small pool whose threads carry the given name.
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {
    public NamedThreadPoolExecutor(String name) {
        super(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                ThreadFactories.newThreadFactory(null, name));
    }
}
