/*
 * Filters messages by a minimum level and fans each accepted one out to every registered appender.
 * A record supplies the header, built from pid, tag, level and thread. init should run before
 * logging so that the tag is set and each appender receives the context. The appender queue starts
 * with the shared default and is shared by all callers of this logger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Logger4 {
    public static final LoginProviderFactory DEFAULT_APPENDER =
            LogAppenderFactory.create();

    /**
     * A concurrent queue, so adding an appender while log iterates over it does not throw.
     */
    public final Queue<LoginProviderFactory> appenders = new LinkedBlockingQueue<>();

    public final int pid;

    /**
     * Minimum accepted level, compared with the android.util.Log priority constants.
     */
    public int level = Log.INFO;

    public String tag = "";

    public Logger4(int pid) {
        this.appenders.add(DEFAULT_APPENDER);
        this.pid = pid;
    }

    public final LogRecord newRecord(int level, String thread, String msg) {
        LogRecord record = new LogRecord(pid, tag, level, thread);
        record.setMessage(msg);
        return record;
    }

    /**
     * Appenders added after this call never get create, so register them before init.
     */
    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        for (LoginProviderFactory appender : this.appenders) {
            appender.create(context, this.tag);
        }
    }

    public void addAppender(LoginProviderFactory appender) {
        // Null and already-present appenders are ignored, so one appender never receives a message
        // twice.
        if (appender != null && !this.appenders.contains(appender)) {
            this.appenders.add(appender);
        }
    }

    public boolean isLoggable(int level) {
        // The comparison is inclusive. At the default INFO, WARN and INFO pass while DEBUG and
        // VERBOSE are dropped.
        return level >= this.level;
    }

    public void log(int level, String tag, String msg) {
        // For example, thread "main" and tag "Net" give "main|Net". This string feeds the record
        // header, not the appenders' tag argument.
        String threadInfo = Thread.currentThread().getName() + "|" + tag;
        if (isLoggable(level)) {
            LogRecord record = newRecord(level, threadInfo, msg);
            // Appenders get the full formatted line plus the raw level, tag and msg, and each
            // chooses what to write.
            String message = record.getHeader() + record.getMessage();
            for (LoginProviderFactory appender : this.appenders) {
                appender.register(message, level, tag, msg);
            }
        }
    }
}
