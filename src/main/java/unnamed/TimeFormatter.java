/*
 * Formats mail timestamps for display and throttles repeated actions through the shared static
 * lastActionTime. formatTimestamp picks a clock time for today, a localized yesterday label plus
 * time, or a date that includes the year only outside the current year.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
    public static long lastActionTime;

    /**
     * Prefers field2, falls back to field1, and returns 0 when ObjectUtils.isEmpty reports both
     * empty.
     */
    public static long firstValid(Long field1, Long field2) {
        if (!ObjectUtils.isEmpty(field2)) {
            return field2;
        } else if (!ObjectUtils.isEmpty(field1)) {
            return field1;
        } else {
            return 0;
        }
    }

    /**
     * Formats a timestamp as a clock time for today, "yesterday" plus time for yesterday,
     * otherwise as a date (with year if not in the current year).
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(long timestamp, Context context) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(System.currentTimeMillis());
        if (isToday(timestamp)) {
            return formatTime(context, timestamp);
        }
        // Adding one day (86400000 ms) moves a time from yesterday onto today, so yesterday at
        // 22:00 becomes today at 22:00.
        if (isToday(timestamp + 86400000L)) {
            return formatYesterday(context, timestamp);
        }
        return new SimpleDateFormat((calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) ? "yyyy/MM/dd" : "MM/dd").format(calendar1.getTime());
    }

    public static String formatTime(Context context, long timestamp) {
        return formatClock(timestamp);
    }

    /**
     * Only successful calls update lastActionTime: after a success at 5000 ms, a call at 5800
     * fails and one at 6001 passes.
     */
    public static boolean isRateLimitPassed() {
        long l = System.currentTimeMillis();
        if (l - lastActionTime > 1000L) {
            lastActionTime = l;
            return true;
        } else {
            return false;
        }
    }

    public static boolean isToday(long timestamp){
        return DateUtils.isToday(timestamp);
    }

    public static String formatClock(long timestamp){
        return new SimpleDateFormat("HH:mm").format(new Date(timestamp));
    }

    public static String formatDateAndTime(Context context,long timestamp) {
        // A null context yields an empty string instead of a date.
        if (context == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, timestamp, 65556) + " " + formatClock(timestamp);

    }

    /**
     * context must be non-null here, since its resources supply the label.
     */
    public static String formatYesterday(Context context, long timestamp) {
        return new StringBuilder(context.getResources().getString(StringIds.mail_yesterday)).append(" ").append(formatTime(context, timestamp)).toString();
    }
}
