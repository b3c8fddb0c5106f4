package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Guards against a second tap on the same view too soon after the last accepted one.
 */
public final class ClickGuard {
    private static long lastAcceptedTime = 0L;

    private ClickGuard() {
    }

    /**
     * True when {@code view} is {@code lastView} (the view whose tap was accepted last) and less than
     * {@code intervalMillis} have passed since that tap; a tap that is not rapid becomes the new "last accepted".
     */
    public static synchronized boolean isRapidClick(long intervalMillis, View view, View lastView) {
        long now = SystemClock.elapsedRealtime();
        if (view != null && view == lastView && now - lastAcceptedTime < intervalMillis) {
            return true;
        }
        lastAcceptedTime = now;
        return false;
    }
}
