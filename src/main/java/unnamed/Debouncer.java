/*
 * Each submit cancels the waiting delivery and posts a new one on the main looper, so only the
 * last value of a burst arrives, and it arrives on the main thread. With the 200 ms default,
 * values submitted at 0 ms and 150 ms reach listeners once, at 350 ms, carrying the second value.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the last submitted value to its listeners once no new value has come for the delay.
 */
public class Debouncer {
    private static final long DEFAULT_DELAY_MS = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener added during a delivery does not disturb the loop already
     * running.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final long delayMs;
    private Runnable pending;

    public interface Listener {
        void onDebounce(String value);
    }

    private Debouncer(long delayMs) {
        this.delayMs = delayMs;
    }

    public static Debouncer create() {
        return new Debouncer(DEFAULT_DELAY_MS);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void submit(final String value) {
        cancel();
        pending = () -> {
            for (Listener listener : listeners) {
                listener.onDebounce(value);
            }
        };
        handler.postDelayed(pending, delayMs);
    }

    public synchronized void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
