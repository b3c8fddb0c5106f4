package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's logger. Every call names a tag, a message and whether the message may be printed:
 * a message passed with {@code false} (details meant for test builds) reaches the log only where
 * the tag is loggable at debug level. {@link #init} sets the prefix put before every tag.
 * Logger, MailLog, LogUtil and LogUtils are the same logger under the names other callers use.
 */
public class Logger3 {
    private static volatile String prefix = "";

    protected Logger3() {
    }

    public static void init(Context context, String tagPrefix) {
        prefix = tagPrefix == null ? "" : tagPrefix.trim();
    }

    private static void print(int priority, String tag, String msg, boolean isPrint) {
        String fullTag = prefix.isEmpty() ? String.valueOf(tag) : prefix + "-" + tag;
        if (isPrint || Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.println(priority, fullTag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg, boolean isPrint) {
        print(Log.DEBUG, tag, msg, isPrint);
    }

    public static void d(String tag, String msg, boolean isPrint) {
        debug(tag, msg, isPrint);
    }

    public static void info(String tag, String msg, boolean isPrint) {
        print(Log.INFO, tag, msg, isPrint);
    }

    public static void i(String tag, String msg, boolean isPrint) {
        info(tag, msg, isPrint);
    }

    public static void c(String tag, String msg, boolean isPrint) {
        info(tag, msg, isPrint);
    }

    public static void log(String tag, String msg, boolean isPrint) {
        info(tag, msg, isPrint);
    }

    public static void logInfo(String tag, String msg, boolean isPrint) {
        info(tag, msg, isPrint);
    }

    public static void warn(String tag, String msg, boolean isPrint) {
        print(Log.WARN, tag, msg, isPrint);
    }

    public static void w(String tag, String msg, boolean isPrint) {
        warn(tag, msg, isPrint);
    }

    public static void error(String tag, String msg, boolean isPrint) {
        print(Log.ERROR, tag, msg, isPrint);
    }

    public static void e(String tag, String msg, boolean isPrint) {
        error(tag, msg, isPrint);
    }

    public static void b(String tag, String msg, boolean isPrint) {
        error(tag, msg, isPrint);
    }

    public static void logError(String tag, String msg, boolean isPrint) {
        error(tag, msg, isPrint);
    }

    public static void logException(String tag, Throwable throwable, String msg, boolean isPrint) {
        error(tag, msg + ": " + throwable, isPrint);
    }

    public static void e(String tag, Throwable throwable, String msg, boolean isPrint) {
        logException(tag, throwable, msg, isPrint);
    }

    public static void error(String tag, Throwable throwable, String msg, boolean isPrint) {
        logException(tag, throwable, msg, isPrint);
    }
}
