package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories for the app's pools. Each thread is named after its pool and the account it
 * works for (masked), with a running number; the threads are daemons, so no idle pool keeps the
 * process alive.
 */
public final class ThreadFactories {
    private ThreadFactories() {
    }

    /**
     * The text with line breaks replaced, so one log call stays one line.
     */
    public static String formatForLog(String text) {
        return text == null ? "" : text.replace('\r', '_').replace('\n', '_');
    }

    /**
     * True for the placeholder a reply without content reads as (see PanshiResponse).
     */
    public static boolean isErrorContent(String content) {
        return "network error".equals(content);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static ThreadFactory newThreadFactory(String account, String poolName) {
        final String prefix = ObjectUtils.isEmpty(account)
                ? poolName + "-" : poolName + "-" + AddressMasker.mask(account) + "-";
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
