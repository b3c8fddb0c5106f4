/*
 * Logs messages under the "AppAuth" tag through a pluggable LogSink, filtering by Android log
 * priority. The static helpers all go through one lazily created shared instance backed by
 * AndroidLogSink, which forwards to android.util.Log. The minimum level is fixed once, in the
 * constructor, by probing the sink.
 */
package unnamed;

import android.util.Log;

public final class AppAuthLogger {
        public static AppAuthLogger instance;
        public final LogSink sink;
        public final int minLevel;

        public AppAuthLogger(LogSink sink) {
            java.util.Objects.requireNonNull(sink);
            this.sink = sink;
            // Walk down from the highest level to find the lowest level that is still loggable.
            int minLevel = 7;
            while (minLevel >= 2 && sink.isLoggable("AppAuth", minLevel)) {
                minLevel--;
            }
            this.minLevel = minLevel + 1;
        }

        /**
         * Drops messages below minLevel. String.format runs only when args are given, so a message
         * with a literal percent sign and no args prints as is; a throwable's stack trace is
         * appended after a newline.
         */
        public void log(int level, Throwable t2, String str, Object... args) {
            if (this.minLevel <= level) {
                if (args != null && args.length >= 1) {
                    str = String.format(str, args);
                }
                if (t2 != null) {
                    str = str + "\n" + this.sink.getStackTraceString(t2);
                }
                this.sink.println(level, "AppAuth", str);
            }
        }

        /**
         * Creates the shared logger on first call; later calls return that same instance, so its
         * sink and probed minLevel stay fixed.
         */
        public static synchronized AppAuthLogger getInstance() {
            AppAuthLogger current;
            synchronized (AppAuthLogger.class) {
                if (instance == null) {
                    instance = new AppAuthLogger(AndroidLogSink.getInstance());
                }
                current = instance;
            }
            return current;
        }

        public static void debug(String message, Object... args) {
            getInstance().log(3, null, message, args);
        }

        public static void debugThrowable(Throwable throwable, String message, Object... args) {
            getInstance().log(3, throwable, message, args);
        }

        public static void info(String message, Object... args) {
            getInstance().log(4, null, message, args);
        }

        public static void warn(String message, Object... args) {
            getInstance().log(5, null, message, args);
        }

        public static void error(String message, Object... args) {
            getInstance().log(6, null, message, args);
        }

        public static final class AndroidLogSink implements LogSink {
            public static final AndroidLogSink instance = new AndroidLogSink();

            public static AndroidLogSink getInstance() {
                return instance;
            }

            @Override
            public boolean isLoggable(String tag, int level) {
                return Log.isLoggable(tag, level);
            }

            @Override
            public String getStackTraceString(Throwable t) {
                return Log.getStackTraceString(t);
            }

            @Override
            public void println(int level, String tag, String msg) {
                Log.println(level, tag, msg);
            }
        }

        public interface LogSink {
            String getStackTraceString(Throwable throwable);

            boolean isLoggable(String tag, int level);

            void println(int level, String tag, String message);
        }
    }
