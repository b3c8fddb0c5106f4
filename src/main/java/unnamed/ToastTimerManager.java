package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Feeds a progress value from 0 to 100 (or from 100 down to 0 when counting down) to a listener on the
 * main thread, one step every {@link #STEP_MILLIS} ms. HwRemindView drives its sending progress bar with it.
 */
public final class ToastTimerManager {
    private static final long STEP_MILLIS = 50L;
    private static final int MAX = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;
    private boolean countdown;
    private int value;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            value = countdown ? value - 1 : value + 1;
            if (listener != null) {
                listener.onTick(value);
            }
            if ((countdown && value <= 0) || (!countdown && value >= MAX)) {
                running = false;
                return;
            }
            handler.postDelayed(this, STEP_MILLIS);
        }
    };

    private ToastTimerManager() {
    }

    public static ToastTimerManager create() {
        return new ToastTimerManager();
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void setCountdown(boolean countdown) {
        this.countdown = countdown;
    }

    /**
     * Starts again from the beginning (0, or 100 when counting down); a run in progress is restarted.
     */
    public void runTimer() {
        cancel();
        value = countdown ? MAX : 0;
        running = true;
        if (listener != null) {
            listener.onTick(value);
        }
        handler.postDelayed(tick, STEP_MILLIS);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Receives each progress value.
     */
    public interface TimerListener {
        void onTick(int value);
    }
}
