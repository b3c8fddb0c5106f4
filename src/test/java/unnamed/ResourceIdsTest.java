/*
 * Tests two helpers: TimeFormatter, which shows a time as a clock time today, "Yesterday" plus the
 * time, or a full date for older times, and ClickThrottle, which refuses a second click that comes
 * within its interval.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;

/**
 * The helpers that the screens format with and throttle clicks by.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timestampsFormatByDay() {
        Calendar time = Calendar.getInstance();
        // the clock that the app sees under Robolectric
        time.setTimeInMillis(ShadowSystem.currentTimeMillis());
        time.set(Calendar.HOUR_OF_DAY, 9);
        time.set(Calendar.MINUTE, 5);
        assertEquals("09:05", TimeFormatter.formatTimestamp(time.getTimeInMillis(), context));
        // One day back turns the same clock time into "Yesterday 09:05".
        time.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("Yesterday 09:05", TimeFormatter.formatTimestamp(time.getTimeInMillis(), context));
        // Moving to 4 March 2020 gives a date in year/month/day form.
        time.set(Calendar.YEAR, 2020);
        time.set(Calendar.MONTH, Calendar.MARCH);
        time.set(Calendar.DAY_OF_MONTH, 4);
        assertEquals("2020/03/04", TimeFormatter.formatTimestamp(time.getTimeInMillis(), context));
    }

    @Test
    public void clicksWithinTheIntervalAreRefused() {
        // The click timers are shared across the process, so they are reset first. The first click
        // is then allowed and an immediate second one falls inside the interval.
        ClickThrottle.resetClickTimers();
        assertTrue(ClickThrottle.isClickAllowed());
        assertFalse(ClickThrottle.isClickAllowed());
        ClickThrottle.resetClickTimers();
        assertTrue(ClickThrottle.isClickAllowed());
    }
}
